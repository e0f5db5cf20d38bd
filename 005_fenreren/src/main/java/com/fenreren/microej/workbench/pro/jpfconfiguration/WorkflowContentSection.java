/*
 * Builds a form section with two image links, one for choosing the XPF and one for choosing
 * modules. Both links open the editor's content page, where the XPF and the module tree are
 * edited. The markup is assembled once by FormTextHelper when the class loads.
 */
package com.fenreren.microej.workbench.pro.jpfconfiguration;

import com.fenreren.microej.workbench.pro.ProImagesConstants;
import com.fenreren.microej.workbench.std.tools.FormLayoutFactory;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;

public class WorkflowContentSection extends SectionPart implements IHyperlinkListener {

	/**
	 * Href and image key for the XPF link; it must be the same in the markup, in setImage and in
	 * linkActivated.
	 */
	private static final String XPF = "xpf";
	/**
	 * Href and image key for the modules link, matched the same way.
	 */
	private static final String MODULES = "modules";
	private static final String SELECT_XPF = FormTextHelper.newImageListItemWithLinkAndText(XPF, JPFConfigurationMessages.EnvironmentTitle, JPFConfigurationMessages.WorkflowContentSelectXPF);
	private static final String SELECT_MODULES = FormTextHelper.newImageListItemWithLinkAndText(MODULES, JPFConfigurationMessages.FragmentsTitle, JPFConfigurationMessages.WorkflowContentSelectModules);
	/**
	 * Both list items are placed in a single form, with the XPF item first.
	 */
	private static final String CONTENT_TEXT = FormTextHelper.newForm(SELECT_XPF + SELECT_MODULES);

	private final JPFEditor editor;
	
	public WorkflowContentSection(Composite parent, FormToolkit toolkit, int style, JPFEditor editor) {
		super(parent, toolkit, style);
		
		this.editor = editor;
		
		createSection(getSection(), toolkit);
	}

	private void createSection(Section section, FormToolkit toolkit) {
		
		section.setText(JPFConfigurationMessages.WorkflowContentTitle);
		
		section.setLayout(FormLayoutFactory.createClearTableWrapLayout(true, 2));
		TableWrapData data = new TableWrapData(256);
		section.setLayoutData(data);
		section.setDescription(JPFConfigurationMessages.WorkflowContentDescription);

		Composite client = toolkit.createComposite(section);
		client.setLayout(FormLayoutFactory.createSectionClientTableWrapLayout(false, 1));
		section.setClient(client);
		toolkit.paintBordersFor(client);
				
		FormText createFormText = toolkit.createFormText(client, true);
		// Tags are parsed so the items and links render; plain URLs are not expanded.
		createFormText.setText(CONTENT_TEXT,  true, false);
		createFormText.setImage(XPF, ProImagesConstants.getImage("xpfLogo.png"));
		// Each key gets its own image; an unknown key in the markup would show no icon.
		createFormText.setImage(MODULES,ProImagesConstants.getImage( "xpfpLogo.png"));
		
		createFormText.addHyperlinkListener(this);
	}
	
	
	@Override
	public void linkActivated(HyperlinkEvent event) {
		
		String href = (String) event.getHref();		
		// Both links lead to the same page, so they share a single branch; any other href is
		// ignored.
		if (XPF.equals(href) || MODULES.equals(href)) {
			editor.showContentPage();
		}
	}

	@Override
	public void linkEntered(HyperlinkEvent e) {
	}

	@Override
	public void linkExited(HyperlinkEvent e) {
	}
}
