/*
 * Backs the launch dialog tab that edits a configuration's project name and main class.
 * createApplicationEditor builds the text fields and browse buttons. initializeFromIntern copies
 * the stored values into them, performApply writes them back, and isValid checks them against the
 * workspace. setDefaults fills a new configuration from the current workbench selection. Edits and
 * browse results ask the dialog to refresh. The widget fields are null until
 * createApplicationEditor runs, so the methods that read them need the controls built first;
 * getSelectedProject handles the case where they are not.
 */
package com.fenreren.microej.workbench.std.launch.tabs;

import com.fenreren.microej.workbench.std.ImagesConstants;
import com.fenreren.microej.workbench.std.launch.application.AbstractApplicationTabGroup;
import com.fenreren.microej.workbench.std.launch.application.MicroEJLaunchConfigurationConstants;
import com.fenreren.microej.workbench.std.launch.application.MicroEJLaunchConfigurationDelegate;
import com.fenreren.microej.workbench.std.launch.application.MicroEJLaunchConfigurationMessages;
import com.fenreren.microej.workbench.std.tools.LaunchToolBox;
import com.fenreren.microej.workbench.std.tools.SWTToolBox;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaModel;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.ITypeRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.internal.debug.ui.launcher.MainMethodSearchEngine;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.ui.dialogs.SelectionDialog;

public class MainTab extends	AbstractApplicationTab	implements	MicroEJLaunchConfigurationConstants {

	/** The project Text. */
	private Text fProjText;
	
	/** The main type Text. */
	private Text fMainTypeText;
	
	/** The Project selection Button. */
	private Button fProjButton;

	/** Widget listener. */
	private final WidgetListener fListener = new WidgetListener();
	
	
	/**
	 * Constructor.
	 * @param abstractApplicationGroup owner
	 */
	public MainTab(AbstractApplicationTabGroup abstractApplicationGroup) {
		super(abstractApplicationGroup);
	}

	/**
	 * @see AbstractLaunchConfigurationTab#getName()
	 */
	@Override
	public String	getName()	{
		return MicroEJLaunchConfigurationMessages.MainTabName;
	}

	/**
	 * @see AbstractLaunchConfigurationTab#getImage()
	 */
	@Override
	public Image getImage()	{
		return	ImagesConstants.getImage("main.gif");
	}

	/**
	 * @see AbstractApplicationTab#createApplicationEditor(Composite)
	 */
	@Override
	protected void createApplicationEditor(Composite parent)	{
		// The parent's font is set on the project group and its widgets, and passed to
		// SWTToolBox.createComposite for the type group.
		final Font font = parent.getFont();
		
		// Configuration settings
		//=======================
		// Javai launch configuration
		Group projectGroup = new Group(parent, SWT.NONE);
		projectGroup.setText(MicroEJLaunchConfigurationMessages.MainTabProjectGroup);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		projectGroup.setLayoutData(gd);
		GridLayout layout = new GridLayout();
		// Two columns: the project text fills the first and its browse button sits in the second.
		layout.numColumns = 2;
		projectGroup.setLayout(layout);
		projectGroup.setFont(font);
		//project
		fProjText = new Text(projectGroup, SWT.SINGLE | SWT.BORDER);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		fProjText.setLayoutData(gd);
		fProjText.setFont(font);
		// The shared listener makes each edit of the project name ask the launch dialog to
		// refresh.
		fProjText.addModifyListener(fListener);
		fProjButton = createPushButton(projectGroup, MicroEJLaunchConfigurationMessages.MainTabProjectBrowse, null);
		// Clicks reach WidgetListener.widgetSelected, which recognises fProjButton as the source
		// and opens the project chooser.
		fProjButton.addSelectionListener(fListener);

		Group selectTypesGroup = SWTToolBox.createGroup(parent, MicroEJLaunchConfigurationMessages.MainTabSelectTypeGroup, 2, 1, GridData.FILL_HORIZONTAL);
		Composite comp = SWTToolBox.createComposite(selectTypesGroup, font, 2, 2, GridData.FILL_BOTH, 0, 0);
		
		// Main class
		//===========
		fMainTypeText = SWTToolBox.createSingleText(comp, 1);
		fMainTypeText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				updateLaunchConfigurationDialog();
			}
		});
		Button fSearchMainType = createPushButton(comp, MicroEJLaunchConfigurationMessages.MainTabSelectTypeBrowse, null);
		fSearchMainType.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// Not used.
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				IType[] types;
				try {
					// Single selection is requested. A JavaModelException from the type search
					// leaves the field unchanged.
					types = selectType(false);
				} catch (JavaModelException e1) {
					return;
				}
				// Null means the dialog was cancelled or gave no result. Otherwise the first
				// type's fully qualified name, e.g. com.example.Main, fills the field, and its
				// modify listener refreshes the dialog.
				if (types != null) {
					fMainTypeText.setText(types[0].getFullyQualifiedName());
				}
			}
		});
	}
	
	/**
	 * @see AbstractApplicationTab#	initializeFromIntern(ILaunchConfiguration)
	 */
	@Override
	public void	initializeFromIntern(ILaunchConfiguration configuration)	{
		// Setting the text fires the modify listeners, so loading a configuration also refreshes
		// the dialog.
		fProjText.setText(MicroEJLaunchConfigurationDelegate.getProjectName(configuration));
		fMainTypeText.setText(MicroEJLaunchConfigurationDelegate.getMainClass(configuration));
	}

	/**
	 * @see AbstractApplicationTab#performApply(ILaunchConfigurationWorkingCopy)
	 */
	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration)	{
		final String projectName = fProjText.getText();
		MicroEJLaunchConfigurationDelegate.setProjectName(configuration, projectName);
		MicroEJLaunchConfigurationDelegate.setMainClass(configuration, fMainTypeText.getText());

    // Besides the two fields, every apply marks the launch as terminable.
    configuration.setAttribute(IJavaLaunchConfigurationConstants.ATTR_ALLOW_TERMINATE, true);
	}

	/**
	 * Update project name and main class with selection.
	 * @see AbstractApplicationTab#setDefaults(ILaunchConfigurationWorkingCopy)
	 */
	@Override
	public void	setDefaults(ILaunchConfigurationWorkingCopy	configuration)	{
		// With no selected resource the configuration is left untouched.
		IResource currentSelection = LaunchToolBox.getCurrentlySelectedResource();
		if (currentSelection == null) { // 'currentSelection' may be an IProject type
			return;
		}
		
		IProject project;
		IType selectedType;
		if (currentSelection instanceof IProject) {
				project = (IProject) currentSelection;
				final IJavaElement[] javaElements = getJavaElements(project);
				final MainMethodSearchEngine engine = new MainMethodSearchEngine();
				// The main-method search covers the project's source folders and its application
				// libraries.
				int constraints =	IJavaSearchScope.SOURCES;
				constraints	|= IJavaSearchScope.APPLICATION_LIBRARIES;
				IJavaSearchScope scope = SearchEngine.createJavaSearchScope(javaElements,	constraints);
				IType[] mainTypes = engine.searchMainMethods(new NullProgressMonitor(), scope, true);
				// A main type is chosen only when exactly one is found. With zero or several, e.g.
				// two classes with main, only the project name is set.
				if (mainTypes.length==1) {
					selectedType = mainTypes[0];
				} else {
					selectedType = null;
				}
		}
		else {
			// Any other resource must be a file ending in the first Java-like extension that
			// resolves to a compilation unit; otherwise nothing is set.
			if(!currentSelection.getName().endsWith(JavaCore.getJavaLikeExtensions()[0])) {
				return;
			}
			final IJavaElement element = JavaCore.create(currentSelection);
			if ((element == null) || (element.getElementType() != IJavaElement.COMPILATION_UNIT)) {
				return;
			}
			
			// must be a Java file                    				
			selectedType = ((ITypeRoot) element).findPrimaryType();
			project = currentSelection.getProject();
		}

		// project is set on both branches, so only the main class depends on a type being found.
		MicroEJLaunchConfigurationDelegate.setProjectName(configuration, project.getName());
		if(selectedType != null) {
			MicroEJLaunchConfigurationDelegate.setMainClass(configuration, selectedType.getFullyQualifiedName());
			final String configName = selectedType.getElementName();
			// The configuration takes the type's simple name, passed through the dialog's
			// generateName so it does not clash with existing configuration names.
			configuration.rename(getLaunchConfigurationDialog().generateName(configName));
		}
	}

	/**	 
	 * Return IJavaElement of given element or itself if already a IJavaElement.
	 * @see IAdaptable
	 * @param object elem to decode.
	 * @return IJavaElement corresponding to that object.
	 */
	protected IJavaElement[] getJavaElements(Object object) {
		// The result holds zero or one element. It is empty when the object is not adaptable or
		// has no Java element adapter.
		List<IJavaElement> list = new ArrayList<IJavaElement>(1);
		if (object instanceof IAdaptable) {
			IAdaptable adaptable = (IAdaptable)object;
			Object adapter = adaptable.getAdapter(IJavaElement.class);
			IJavaElement javaElement = (IJavaElement)adapter;
			if (javaElement != null) {
				// A nested member is replaced by its declaring type; a top-level type has no
				// declaring type and is kept as is.
				if (javaElement instanceof IMember) {
					IType type = ((IMember)javaElement).getDeclaringType();
					if (type != null) {
						javaElement = type;
					}
				}
				list.add(javaElement);
			}
		}
	
		return list.toArray(new IJavaElement[list.size()]);
	}

	/**
	 * Validate user selection and set error messages.
	 * @return true iff project name and main type are valid.
	 */
	@Override
	public boolean isValid(ILaunchConfiguration config) {
		// Checks run in order, project then type, and the first failure sets its message and
		// returns false.
		IWorkspaceRoot root	= ResourcesPlugin.getWorkspace().getRoot();

		final String project = fProjText.getText();
		if(project == null) {
			setErrorMessage(MicroEJLaunchConfigurationMessages.MainTabErrorInvalidJavaProject);
			return false;
		}
		// The name is looked up relative to the workspace root, so a project name like app
		// resolves to that project's resource.
		final IResource projRes = root.findMember(project);
		if(projRes == null) {
			setErrorMessage(MicroEJLaunchConfigurationMessages.MainTabErrorInvalidJavaProject);
			return false;
		}
		IJavaElement element = JavaCore.create(projRes);
		// The resource must map to a Java project, not just any workspace resource.
		if(element == null || element.getElementType() != IJavaElement.JAVA_PROJECT) {
			setErrorMessage(MicroEJLaunchConfigurationMessages.MainTabErrorInvalidJavaProject);
			return false;
		}
		IJavaProject javaProject = (IJavaProject) element;

		final String type = fMainTypeText.getText();
		if (type == null) {
			setErrorMessage(MicroEJLaunchConfigurationMessages.MainTabErrorUnknownTypeInProject);
			return false;
		}
		try {
			// findType searches by fully qualified name through the project, and a found type
			// clears any earlier error message.
			IType t = javaProject.findType(type);
			if(t != null) {
				setErrorMessage(null);
				return true;
			}
		} 
		catch	(JavaModelException	e){
			;
		}
		setErrorMessage(MicroEJLaunchConfigurationMessages.MainTabErrorUnknownTypeInProject);
		return false;
	}

	/**
	 * Create a java model.
	 * @return A handle-only IJavaModel, or null if error.
	 */
	private IJavaModel getJavaModel() {
		// The model is handle-only, so creating it does not check that any project exists.
		return JavaCore.create(getWorkspaceRoot());
	}

	/**
	 * Return the workspace root.
	 * @return A model workspace root.
	 */
	protected IWorkspaceRoot getWorkspaceRoot() {
		return ResourcesPlugin.getWorkspace().getRoot();
	}

	/**
	 * Allow conversion of String project name to IJavaProject.
	 * @return IJavaProject The selected project from selected project widget.
	 */
	protected IJavaProject getJavaProject() {
		// A blank or whitespace-only name gives null. Otherwise a handle is returned that may name
		// a project that does not exist.
		String projectName = fProjText.getText().trim();
		if (projectName.length() < 1) {
			return null;
		}
		return getJavaModel().getJavaProject(projectName);
	}

	public String getSelectedProject() {
		// fProjText stays null until createApplicationEditor runs, so the project of the current
		// workbench selection is used instead.
		if(fProjText == null) {
			// tab page was not built and no project had been selected
			IResource selection = LaunchToolBox.getCurrentlySelectedResource();
			if(selection == null) {
				return null;
			}
			return selection.getProject().getName();
		} else {
			return fProjText.getText();
		}
	}

	/**
	 * Allow user to select a project.
	 * @return IJavaProject
	 */
	private IJavaProject chooseJavaProject() {
		final ILabelProvider labelProvider = new JavaElementLabelProvider(JavaElementLabelProvider.SHOW_DEFAULT);
		final	ElementListSelectionDialog dialog = new ElementListSelectionDialog(getShell(), labelProvider);
		dialog.setTitle(MicroEJLaunchConfigurationMessages.MainTabProjectDialogTitle);
		dialog.setMessage(MicroEJLaunchConfigurationMessages.MainTabProjectDialogMessage);
		try {
			// Every Java project in the workspace is offered, and a model failure is rethrown
			// unchecked.
			dialog.setElements(JavaCore.create(ResourcesPlugin.getWorkspace().getRoot()).getJavaProjects());
		} catch (JavaModelException jme) {
			throw new RuntimeException(jme);
		}
		// The project named in the text field is preselected when the field is not blank.
		IJavaProject javaProject = getJavaProject();
		if (javaProject != null) {
			dialog.setInitialSelections(new Object[]{ javaProject });
		}
		// Only OK returns a project. Cancel gives null, which handleProjectButtonSelected treats
		// as no change.
		if (dialog.open() == Dialog.OK) {
			return (IJavaProject) dialog.getFirstResult();
		} 
		return null;
	}
	
	/**
	 * Type selection.
	 * @return the selected type(s).
	 * @throws JavaModelException if a problem occurred during the search.
	 */
	public IType[] selectType(boolean multipleSelectionAllowed) throws JavaModelException {
		// build and open the dialog
		Shell parent = getShell();
		// Types are searched across the whole workspace, not only the chosen project, so isValid
		// can still reject a type that the project cannot find.
		SelectionDialog dialog = JavaUI.createTypeDialog(parent, new ProgressMonitorDialog(parent),
								SearchEngine.createWorkspaceScope(),
								256,
								multipleSelectionAllowed);
		dialog.setTitle(MicroEJLaunchConfigurationMessages.MainTabSelectTypeDialogTitle);
		dialog.setMessage(MicroEJLaunchConfigurationMessages.MainTabSelectTypeDialogTitle);
		// Cancel and a null result both return null, which callers must check.
		if (dialog.open() == Window.CANCEL) {
			return null;
		}

		// return the selected object(s)
		Object[] results = dialog.getResult();
		if (results == null) {
			return null;
		} else {
			int nbTypes = results.length;
			IType[] types = new IType[nbTypes];
			// The dialog's objects are copied into an IType array of the same length as the
			// selection.
			System.arraycopy(results, 0, types, 0, nbTypes);
			return types;
		}
	}

	/**
	 * Call back method after 'browse' project button is clicked.
	 */
	protected void	handleProjectButtonSelected()	{
		IJavaProject project = chooseJavaProject();
		if (project == null) {
			return;
		}

		String projectName = project.getElementName();
		// Setting the text fires the modify listener, which refreshes the dialog.
		fProjText.setText(projectName);
	}
	
	/**
	 * Private class to listen to text modify and do some verifications.
	 */
	private	class WidgetListener	implements ModifyListener,SelectionListener	{
		/**
		 * The project text and browse button share this listener. Text edits refresh the dialog; a
		 * selection from fProjButton opens the chooser, and any other source just refreshes.
		 */
		@Override
		public void modifyText(ModifyEvent e) {
			updateLaunchConfigurationDialog();
		}
		
		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
			;
		}
			
		@Override
		public void widgetSelected(SelectionEvent e) {
			Object source = e.getSource();
			if(source == fProjButton) {
				handleProjectButtonSelected();
			} else {
				updateLaunchConfigurationDialog();
			}
		}
	}
}
