package com.fenreren.microej.workbench.std.launch.tabs;

import com.fenreren.microej.tools.TreeViewerUtilities;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.ImagesConstants;
import com.fenreren.microej.workbench.std.ext.JPFExtensionAPI;
import com.fenreren.microej.workbench.std.launch.AbstractMicroEJTabGroup;
import com.fenreren.microej.workbench.std.launch.application.MicroEJLaunchConfigurationMessages;
import com.fenreren.microej.workbench.std.launch.application.MicroEJLaunchSelectedConfiguration;
import com.fenreren.microej.workbench.std.launch.ext.CategoryPage;
import com.fenreren.microej.workbench.std.launch.ext.JPFExtensionRoot;
import com.fenreren.microej.workbench.std.launch.support.CategoriesContentProvider;
import org.eclipse.jface.layout.PixelConverter;
import com.fenreren.microej.workbench.std.tools.SWTToolBox;

import java.util.Hashtable;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Sash;

/**
 * Launch configuration tab for the extension settings, organized as a tree of category pages.
 *
 */

public class ExtensionTab extends LaunchTab {
	
	/**
	 * the category pages tree for extension configuration
	 */
	public TreeViewer categories;

	/**
	 * the container for the extensions configuration tabs
	 */
	private Composite GlobalContainer;

	/**
	 * this one is created for each extension tab widget to fit available space and to allow
	 * sash move
	 */
	private Composite contentRoot;
	
	/**
	 * the last category page displayed
	 */
	private CategoryPage currentCategoryPage;
	/**
	 * the last page control displayed
	 */
	private Control currentPage;

	/**
	 * the extension for the current platform selection
	 */
	public JPFExtensionRoot extensionModelRoot;


	/**
	 * the map between the model CategoryPage object and its respective SWT control
	 */
	private Hashtable<CategoryPage, Control> categoryPageToControl;

	/**
	 * the configuration for which the pages were last built
	 */
	private SelectedConfiguration lastSelectedConfiguration;
	
	/**
	 * the provider of the JPFExtensionAPI
	 */
	protected IExtensionProvider extensionProvider;

	public ExtensionTab(AbstractMicroEJTabGroup tabGroup, IExtensionProvider extensionProvider){
		super(tabGroup);
		this.extensionProvider= extensionProvider;
		lastSelectedConfiguration= tabGroup.executionTab.newSelectedConfiguration();
	}

	public ExtensionTab(MicroEJLaunchSelectedConfiguration configSettings) {
		super(null);
		this.lastSelectedConfiguration= configSettings;
	}

	public ExtensionTab() {
		super(null);
	}

	/**
	 * the width of the last category page tree 
	 */
	private static int lastTreeWidthHint= 0; 

	@Override
	public void createControl(Composite parent) {
		// The hint is shared by all instances. A value of 0 means it has not been set yet, and it
		// then defaults to 30 characters in the parent's font.
		if (lastTreeWidthHint == 0) {
			PixelConverter con= new PixelConverter(parent);
			lastTreeWidthHint= con.convertWidthInCharsToPixels(30);
		}
		Font font= parent.getFont();
		Composite rootComposite= new Composite(parent, SWT.NONE);


		// Create main page structure (4 columns)
		GridLayout topLayout= new GridLayout(4, false);
		topLayout.marginHeight= 0;
		topLayout.marginWidth= 0;
		topLayout.verticalSpacing= 0;
		topLayout.horizontalSpacing= 0;
		rootComposite.setFont(font);
		rootComposite.setLayout(topLayout);
		GridData gridData= new GridData(GridData.FILL_BOTH);
		rootComposite.setLayoutData(gridData);

		// create category page tree
		categories= createCategories(rootComposite);

		// create a 'slidable' sash between the category tree and the
		// description text
		createSash(rootComposite, categories.getControl());
		
		// create a vertical separator bar between these elements and the
		// global container
		Label versep= new Label(rootComposite, SWT.SEPARATOR | SWT.VERTICAL);
		versep.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));

		// This container is only a placeholder until cleanPages disposes it and recreates it with
		// contentRoot inside.
		GlobalContainer= SWTToolBox.createCompositeGrid(rootComposite, 1, false);
		setControl(rootComposite);
	}

	/**
	 * Creates the widgets for showing a list of category pages.
	 * 
	 * @param parent the parent of all the created widgets
	 * @return the listwidget with category pages
	 */
	private TreeViewer createCategories(final Composite parent) {
		TreeViewer tree= new TreeViewer(parent, SWT.NONE);
		TreeViewerUtilities.doubleClickAutoExpand(tree);
		tree.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				ISelection s= tree.getSelection();
				// An empty selection is ignored, so the page shown stays as it is.
				if (s.isEmpty()) {
					return;
				}
				IStructuredSelection ss= (IStructuredSelection)s;
				final CategoryPage category= (CategoryPage)ss.getFirstElement();
				BusyIndicator.showWhile(getShell().getDisplay(), new Runnable() {
					@Override
					public void run() {
						showPage(category);
					}
				});
			}
		});
		tree.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				CategoryPage option= (CategoryPage)element;
				return option.name;
			}
		});
		Control control= tree.getControl();
		GridData gd= new GridData(SWT.FILL, SWT.FILL, false, true);
		gd.widthHint= lastTreeWidthHint;
		control.setLayoutData(gd);
		tree.setContentProvider(new CategoriesContentProvider());
		// initialize that the tree shows the root category pages
		tree.setInput(this);
		return tree;
	}

	/**
	 * Create the controls for the category pages similarly to {@link createCategories}.
	 * @param extensionModelRoot
	 * @param parent
	 */
	private void createPages(JPFExtensionRoot extensionModelRoot, Composite parent) {
		this.categoryPageToControl= new Hashtable<CategoryPage, Control>();
		CategoryPage[] rootCategories= extensionModelRoot.rootCategoryPage.subCategoryPages;
		// Pages are created from last to first, and every page at every depth gets its own
		// scrolled composite directly under parent. The nesting exists only in the model and the
		// tree.
		int i= rootCategories.length;
		while (--i >= 0) {
			createPage(rootCategories[i], parent);
		}
		
		// resize once
		this.GlobalContainer.getShell().layout(false, true);
	}

	private void createPage(CategoryPage page, Composite parent) {
		// The page control is registered under its model page before the scroll composite is
		// finalized.
		ScrolledComposite c= SWTToolBox.createScrolledComposite(parent);
		Composite pageComposite= SWTToolBox.createCompositeGrid(c, 1, true);
		c.setContent(pageComposite);
		page.createControl(this, pageComposite); 
		this.categoryPageToControl.put(page, c);
		SWTToolBox.finalizeInitScrollComposite(c, pageComposite);
		CategoryPage[] subCategories= page.subCategoryPages;
		int i= subCategories.length;
		while (--i >= 0) {
			createPage(subCategories[i], parent);
		}
	}

	/**
	 * Shows the given page (or if <code>null</code> none) in the page container
	 * area.
	 */
	private void showPage(CategoryPage page) {

		Composite container= this.contentRoot;
		// Every child of contentRoot is hidden first, so at most one page is visible afterwards. A
		// null page leaves all of them hidden.
		Control[] curChildren= container.getChildren();
		for (int i= 0; i < curChildren.length; i++) {
			curChildren[i].setVisible(false);
		}
		if (page == null) {
			this.currentPage= null;
			this.currentCategoryPage= null;
		} else {
			Control control= getControl(page);
			this.currentPage= control;
			this.currentCategoryPage= page;
			// The page is sized directly to contentRoot's client area.
			Rectangle rect= container.getClientArea(); // size the page to the available client area
			Point containerSize= new Point(rect.width, rect.height);
			control.setSize(containerSize);
			control.setVisible(true);
		}
	}

	public void selectPage(CategoryPage page) {
		// Setting the selection fires the tree's selection listener, which shows the page under a
		// busy cursor. Passing true also scrolls the item into view.
		this.categories.setSelection(new StructuredSelection(page), true);
		this.categories.getControl().setFocus();
	}
	

	/**
	 * Gets the control associated with a tree page.
	 * @return the control of the page
	 */
	private Control getControl(CategoryPage page) {
		return this.categoryPageToControl.get(page);
	}
	
	@Override
	public String getName() {
		return MicroEJLaunchConfigurationMessages.JPFExtensionTabName;
	}
	
	@Override
	public Image getImage() {
		return ImagesConstants.getImage("generation.gif");  //$NON-NLS-1$
	}
	
	/**
	 * Dispose the composite of each category option page.
	 * Must be called before extensionModelRoot changed
	 */
	private void cleanPages() {
		// createControl must already have run, because the root composite returned here is the
		// parent. The new GlobalContainer is added as the root's last child, so it takes the
		// fourth grid column again.
		Composite panel= (Composite)getControl();
		this.GlobalContainer.dispose();
		this.GlobalContainer= SWTToolBox.createComposite(panel, panel.getFont(), 1, 0, GridData.FILL_BOTH);
		this.contentRoot= new Composite(this.GlobalContainer, SWT.NONE);
		GridData conentRootData= new GridData(SWT.FILL, SWT.FILL, true, true);
		this.contentRoot.setLayout(new PageLayout());
		this.contentRoot.setLayoutData(conentRootData);
		this.extensionModelRoot= null;
		this.categoryPageToControl= null;
		this.currentCategoryPage= null;
		this.currentPage= null;
	}
	

	@Override
	public void initializeFromIntern(ILaunchConfiguration configuration) {
		// The pages are rebuilt only when the execution tab's selection differs from the one they
		// were last built for; otherwise the existing widgets are reused and only their values are
		// reloaded.
		SelectedConfiguration currentConfig= getTabGroup().executionTab.getSelectedConfiguration();
		boolean invalidSelection= !currentConfig.isValid();
		JPFExtensionRoot newExtensionModelRoot= null;
		boolean rebuildCategoriesTree= false;
		CategoryPage lastPageSelected= null; 

		// Check what is done: 
		// 1. create pages controls if the extension selected change
		// 2. populate pages controls
		
		if (currentConfig.isSame(this.lastSelectedConfiguration)) {
			newExtensionModelRoot= this.extensionModelRoot;
			// platform selection remains the same, not need to clean the old UI of the pages
		} else {
			rebuildCategoriesTree= true;
			// The old page is remembered only by its name, because the new model holds different
			// CategoryPage objects.
			lastPageSelected= this.currentCategoryPage;
			// The old pages are disposed even when the new selection is invalid, so pages from the
			// previous selection are never left on screen.
			cleanPages();
			if (! invalidSelection) {
				JPFExtensionAPI extension= this.extensionProvider.getExtension(currentConfig);
				if (extension != null) {
					JPFExtensionRoot modelRoot= extension.getExtensionTab();
					if (modelRoot != null) {
						createPages(modelRoot);
						newExtensionModelRoot= modelRoot;
					}
				}
			}
			// This is recorded even when no extension or model root was found, so a later call
			// with the same selection does not retry the build.
			this.lastSelectedConfiguration= currentConfig;
		}

		if (! invalidSelection && newExtensionModelRoot != null) {
			// valid configuration, and extension UI initialized
			initializePages(newExtensionModelRoot, configuration); // update UI using the launch configuration settings
			// When reached through LaunchTab.initializeFrom, the dialog update is still held back
			// by initializingTab.
			updatePageState(); // if a sub page is in error, its parent page might need to change its state if certain error is filtered (because there is nothing to do)
		}
		
		// This stays null for an invalid selection or a missing extension, which makes
		// performApply write nothing and isValid accept the tab.
		this.extensionModelRoot= newExtensionModelRoot; // update the root "cache" (used by performApply)
		this.categories.refresh(true);
		
		// rebuild the category pages tree if the platform selection changed 
		if (rebuildCategoriesTree && newExtensionModelRoot != null) {
			// Only the root pages and their direct children are expanded after a rebuild.
			this.categories.expandToLevel(2); // expand the first two levels
			CategoryPage selection= null;
			if (lastPageSelected != null) {
				// Only visible pages are searched, so a page hidden in the new model falls back to
				// the first visible root page.
				selection= getPageInHierarchy(lastPageSelected.name, newExtensionModelRoot.rootCategoryPage, true);
				// selection is null if the page is not displayed because of empty/not completed dependencies in the parent hierarchy
			}
			if (selection == null) {
				CategoryPage[] subPages= newExtensionModelRoot.rootCategoryPage.getVisibleSubCategoryPages();
				if (subPages.length > 0) {
					selection= subPages[0];
				}
			}
			if (selection != null) {
				selectPage(selection);
			}
		}

	}

	/**
	 * Create page UI using the extensionModelRoot models. Call also showPage(null)
	 */
	public void createPages(JPFExtensionRoot extensionModelRoot) {
		createPages(extensionModelRoot, this.contentRoot);
		showPage(null); // to ensure every control are visible or not (after a page init, some other page controls may already have been set to visible)
	}

	/**
	 * initialize each controls with the values of the launch configuration. Do not call updatePageState()
	 * @param extensionRoot
	 * @param configuration
	 */
	public void initializePages(JPFExtensionRoot extensionRoot, ILaunchConfiguration configuration) {
		// While this flag is set, updatePageState does nothing, so calls made while values are
		// loaded into the widgets do not refresh the dialog. The finally block clears it even if
		// loading fails.
		this.isInInitializeFrom= true;
		try {
			extensionRoot.initializeFrom(this, new CompositeOptionValueProvider(configuration));
		} catch (CoreException e) {
			Activator.log(e);
		} finally {
			this.isInInitializeFrom= false;
		}
	}

	/**
	 * Steps must run in this order: cleanPages needs the control from createControl, and
	 * createPages needs the contentRoot from cleanPages. All tree levels are expanded.
	 */
	public void initializeFrom(Composite parent, JPFExtensionRoot extensionModelRoot, ILaunchConfiguration configuration) {
		this.extensionModelRoot= extensionModelRoot;
		createControl(parent);
		cleanPages();
		this.extensionModelRoot= extensionModelRoot; // cleanPages resets it; performApply and isValid read it
		createPages(extensionModelRoot);
		initializePages(extensionModelRoot, configuration);
		updatePageState();
		this.categories.expandToLevel(TreeViewer.ALL_LEVELS);
	}

	/**
	 * Return the model page with the name 'name' within the subpages of 'page' (including itself).
	 * If onlyInVisible is true, returns null if the page is not visible for the current selected platform,
	 * else its returns the page found in the entire hierarchy
	 * @param name
	 * @param page
	 * @param onlyInVisible
	 * @return the found page or null
	 */
	private static CategoryPage getPageInHierarchy(String name, CategoryPage page, boolean onlyInVisible) {
		// The search is depth-first and includes page itself. When names repeat, the first match
		// in pre-order wins. page and its name must not be null.
		if (page.name.equals(name)) {
			return page;
		} else {
			CategoryPage[] rootCategories= onlyInVisible? page.getVisibleSubCategoryPages() : page.subCategoryPages;
			for (int i= 0; i < rootCategories.length; i++) {
				CategoryPage subPage= getPageInHierarchy(name, rootCategories[i], onlyInVisible);
				if (subPage != null) {
					return subPage;
				}
			}
			return null;
		}
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		if (this.extensionModelRoot == null)
			return;

		// copy back the values to the launch configuration
		this.extensionModelRoot.rootCategoryPage.performApply(configuration);
	}
	
	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
	}
	

	/**
	 * updates the current page status, if it's not in an update...
	 */
	public void updatePageState() {
		if (this.isInInitializeFrom)
			return;
		updateLaunchConfigurationDialog();
	}

	@Override
	public boolean isValid(ILaunchConfiguration config) {
		// The message is cleared first. An error on the page shown takes priority over the root
		// page's error.
		setErrorMessage(null);

		if (this.extensionModelRoot == null) {
			return true;
		}
		
		if (this.currentCategoryPage != null) {
			String errormsg= this.currentCategoryPage.getErrorMessage();
			if (errormsg != null) {
				setErrorMessage(errormsg);
				return false;
			}
		}
		String errormsg= this.extensionModelRoot.rootCategoryPage.getErrorMessage();
		if (errormsg != null) {
			setErrorMessage(errormsg);
			return false;
		}
		return true;
	}

	private boolean isInInitializeFrom;

	
	/**
	 * Creates a moveable sash between the category tree and the rest of the category pages description.
	 * @param treeControl the control of the category tree resized by the sash
	 * @return the created sash
	 */
	protected Sash createSash(final Composite composite, final Control treeControl) {
		final Sash sash= new Sash(composite, SWT.VERTICAL);
		GridData gd= new GridData(GridData.FILL_VERTICAL);
		sash.setLayoutData(gd);

		Display display= composite.getDisplay();
		sash.setBackground(display.getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		sash.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event e) {
				// Intermediate drag events are ignored, and the width changes only when the sash
				// is released. For example, if the sash sits at x=200 and is released at x=260,
				// shift is 60 and a width hint of 240 becomes 300.
				if (e.detail == SWT.DRAG) {
					return;
				}
				int shift= e.x - sash.getBounds().x;
				GridData data= (GridData) treeControl.getLayoutData();
				int newWidth= data.widthHint + shift;
				data.widthHint= newWidth;
				// The new width is kept in the static field, so tabs created later start with it.
				lastTreeWidthHint= newWidth;
				composite.layout(true);
			}
		});
		return sash;
	}

	/**
	 * This returns the selection the pages were last built for, which can differ from the
	 * execution tab's current one.
	 */
	public SelectedConfiguration getCurrentConfiguration() {
		return this.lastSelectedConfiguration;
	}

}
