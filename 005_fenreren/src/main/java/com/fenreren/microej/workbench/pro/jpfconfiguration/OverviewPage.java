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
 * JPF overview page: the platform properties on the left, the workflow (content, configuration)
 * and the export on the right.
 */
public class OverviewPage extends FormPage implements InformationElement
{
	/** The ID of this page. */
	public static final String PAGE_ID = "overview"; //$NON-NLS-1$

	/** The editor holding this page. */
	private final JPFEditor editor;
	/** Section editing the platform properties. */
	private JPFPropertiesSection propertiesSection;

	/**
	 * Creates the overview page for the given editor.
	 *
	 * @param editor the editor which contains this page
	 */
	public OverviewPage(JPFEditor editor)
	{
		super(editor, PAGE_ID, JPFConfigurationMessages.OverviewPageTitle);
		this.editor = editor;
	}

	@Override
	protected void createFormContent(IManagedForm managedForm)
	{
		super.createFormContent(managedForm);

		ScrolledForm form = managedForm.getForm();
		FormToolkit toolkit = managedForm.getToolkit();

		toolkit.decorateFormHeading(form.getForm());
		form.setImage(ProImagesConstants.getImage("jpfLogo.png")); //$NON-NLS-1$
		form.setText(JPFConfigurationMessages.OverviewPageTitle);

		Composite body = form.getBody();
		body.setLayout(FormLayoutFactory.createFormTableWrapLayout(true, 2));

		Composite left = toolkit.createComposite(body);
		left.setLayout(FormLayoutFactory.createFormPaneTableWrapLayout(false, 1));
		left.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));

		propertiesSection = new JPFPropertiesSection(left, toolkit, Section.TITLE_BAR | Section.DESCRIPTION, editor.getModel());
		managedForm.addPart(propertiesSection);

		Composite right = toolkit.createComposite(body);
		right.setLayout(FormLayoutFactory.createFormPaneTableWrapLayout(false, 1));
		right.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));

		managedForm.addPart(new WorkflowContentSection(right, toolkit, Section.TITLE_BAR | Section.DESCRIPTION, editor));
		managedForm.addPart(new WorkflowConfigurationSection(right, toolkit, Section.TITLE_BAR | Section.DESCRIPTION, editor));
		managedForm.addPart(new ExportSection(right, toolkit, Section.TITLE_BAR | Section.DESCRIPTION, editor, editor.getModel(), editor.getEditorInput()));
	}

	@Override
	public void update()
	{
		// The sections exist only once createFormContent() has run.
		if (propertiesSection != null)
		{
			propertiesSection.update();
		}
	}

	@Override
	public String validate()
	{
		if (propertiesSection == null)
		{
			return null;
		}
		return propertiesSection.validate();
	}
}
