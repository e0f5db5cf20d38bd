package com.fenreren.microej.workbench.pro.jpfconfiguration;

import com.fenreren.microej.workbench.pro.ProImagesConstants;
import com.fenreren.microej.workbench.std.tools.FormLayoutFactory;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;

/**
 * JPF fragments management page.
 */
public class ContentPage extends FormPage implements InformationElement
{
	/** The ID of this page. */
	public static final String PAGE_ID = "fragments"; //$NON-NLS-1$
	
	/** The model of the JPF Configuration file. */
	private final Model model;		
	/** Section to select the supported MicroEJ environment of this XPF. */
	private EnvironmentSection environmentSection;
	/** Section to select the modules composing this XPF. */
	private ModulesSection modulesSection;
	/** Section which display the information of the selected module. */
	private ElementDetailsSection detailsSection;
	/** Section which display the information of the content of the selected module. */
	private ElementContentSection contentSection;
	
	/**
	 * Creates the fragments management page for the given editor.
	 * 
	 * @param editor the editor which contains this page
	 */
	public ContentPage(JPFEditor editor) 
	{
		super(editor, PAGE_ID, JPFConfigurationMessages.FragmentsPageTitle);
		
		// All sections share this editor model.
		model = editor.getModel();
	}
	
	@Override
	protected void createFormContent(IManagedForm managedForm) 
	{		
		// Called first, so the form and toolkit exist before the sections are added.
		super.createFormContent(managedForm);
		
		ScrolledForm form = managedForm.getForm();
		FormToolkit toolkit = managedForm.getToolkit();
		
		toolkit.decorateFormHeading(form.getForm());
		form.setImage(ProImagesConstants.getImage("xpfLogo.png")); //$NON-NLS-1$
		form.setText(JPFConfigurationMessages.FragmentsPageTitle);
		
		Composite body = form.getBody();
		body.setLayout(FormLayoutFactory.createFormTableWrapLayout(true, 1));
		
		// Environment selection
		environmentSection = new EnvironmentSection(body, toolkit, Section.TITLE_BAR | Section.DESCRIPTION, model);
		// Adding each section as a part lets the managed form track its dirty and refresh state.
		managedForm.addPart(environmentSection);
	
		// Containers for modules list and modules information
		Composite modules = toolkit.createComposite(body);
		// Two columns: the modules list on the left and the details of the selection on the right.
		modules.setLayout(FormLayoutFactory.createFormTableWrapLayout(true, 2));
		
		// Left panel for modules list
		// Selection of the fragments to add in the JPF
		Composite left = toolkit.createComposite(modules);
		left.setLayout(FormLayoutFactory.createFormPaneTableWrapLayout(false, 1));
		TableWrapData data = new TableWrapData(256);
		left.setLayoutData(data);
		
		modulesSection = new ModulesSection(left, toolkit, Section.TITLE_BAR | Section.DESCRIPTION, model);
		managedForm.addPart(modulesSection);
		
		// Right panel for modules information
		Composite right = toolkit.createComposite(modules);
		right.setLayout(FormLayoutFactory.createFormPaneTableWrapLayout(false, 1));
		data = new TableWrapData(256);
		right.setLayoutData(data);
		
		// Infos on the selected fragment
		detailsSection = new ElementDetailsSection(right, toolkit, Section.TITLE_BAR | Section.DESCRIPTION);
		managedForm.addPart(detailsSection);
		
		// Content of the selected fragment
		contentSection = new ElementContentSection(right, toolkit, Section.TITLE_BAR | Section.DESCRIPTION);
		managedForm.addPart(contentSection);
		
		// Register the listeners
		modulesSection.addSelectionListener(detailsSection);
		// A single selection in the modules list updates both the details and the content
		// sections.
		modulesSection.addSelectionListener(contentSection);
		
		// Initialize the environment section content & listeners
		environmentSection.initialize();
	}
	
	@Override
	public void update() 
	{
		// Sections stay null until createFormContent() has run, so update() may be called before
		// the page is built.
		if (environmentSection != null)
		{
			environmentSection.update();
		}
		if (modulesSection != null)
		{
			modulesSection.update();
		}
	}
	
	@Override
	public String validate() 
	{
		// Validation relies on the environment section
		return environmentSection.validate();
	}
}
