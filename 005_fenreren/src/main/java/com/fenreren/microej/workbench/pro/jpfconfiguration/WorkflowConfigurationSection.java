/*
 * Builds a form section that explains the workflow configuration as rich text and holds one image
 * link keyed "configuration". Activating that link finds the edited file and its folder and
 * selects them in every view of the active page that can take a selection. The markup strings are
 * assembled once by FormTextHelper when the class loads. The constructor builds the widgets at
 * once, so the editor it stores has to be ready by the time a link is clicked.
 */
package com.fenreren.microej.workbench.pro.jpfconfiguration;

import com.fenreren.microej.workbench.pro.ProImagesConstants;
import com.fenreren.microej.workbench.std.tools.FormLayoutFactory;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.part.ISetSelectionTarget;

public class WorkflowConfigurationSection extends SectionPart implements IHyperlinkListener {

	/**
	 * Used both as the link's href and as the image key in the markup, so linkActivated can tell
	 * this link apart and setImage can attach the icon.
	 */
	private static final String CONFIGURATION = "configuration";
	
	private static final String CONFIGURATION_LINK_TEXT = FormTextHelper.newImageListItemWithLink(CONFIGURATION, JPFConfigurationMessages.WorkflowConfigurationConfiguration);
	private static final String PROPERTIES_ITEM_TEXT = FormTextHelper.newListItem(JPFConfigurationMessages.WorkflowConfigurationProperties);
	private static final String SPECIFIC_ITEM_TEXT = FormTextHelper.newListItem(JPFConfigurationMessages.WorkflowConfigurationSpecific);
	/**
	 * The whole markup is one string: the link item, the description message, two plain list items
	 * and the rebuild note, in that order.
	 */
	private static final String CONFIGURATION_TEXT = FormTextHelper.newForm(CONFIGURATION_LINK_TEXT 
																			+ JPFConfigurationMessages.WorkflowConfigurationDescriptionMessage
																			+ PROPERTIES_ITEM_TEXT
																			+ SPECIFIC_ITEM_TEXT
																			+ JPFConfigurationMessages.WorkflowConfigurationRebuildNeeded);
	
	private final JPFEditor editor;
	
	public WorkflowConfigurationSection(Composite parent, FormToolkit toolkit, int style, JPFEditor editor) {
		super(parent, toolkit, style);
		
		this.editor = editor;
		
		// Called from the constructor because SectionPart has already created the empty Section by
		// this point.
		createSection(getSection(), toolkit);
	}

	private void createSection(Section section, FormToolkit toolkit) {
		
		section.setText(JPFConfigurationMessages.WorkflowConfigurationTitle);
		
		section.setLayout(FormLayoutFactory.createClearTableWrapLayout(true, 2));
		TableWrapData data = new TableWrapData(256);
		section.setLayoutData(data);
		section.setDescription(JPFConfigurationMessages.WorkflowConfigurationDescription);

		Composite client = toolkit.createComposite(section);
		client.setLayout(FormLayoutFactory.createSectionClientTableWrapLayout(false, 1));
		section.setClient(client);
		toolkit.paintBordersFor(client);
				
		FormText createFormText = toolkit.createFormText(client, true);
		// Tags are parsed so the list items and link render as markup; plain URLs in the text are
		// not turned into links.
		createFormText.setText(CONFIGURATION_TEXT,  true, false);
		// The image key must match the one used in CONFIGURATION_LINK_TEXT for the icon to appear.
		createFormText.setImage(CONFIGURATION, ProImagesConstants.getImage("scriptsDecorator.png"));
		
		createFormText.addHyperlinkListener(this);
	}
	
	@Override
	public void linkActivated(HyperlinkEvent event) {
		// The href is cast to String, which holds because the markup only ever puts string keys in
		// it.
		String href = (String) event.getHref();
		
		if (CONFIGURATION.equals(href)) {
			IFile file = editor.getEditorInput().getFile();
			IContainer container = file.getParent();
			
			// reveal the configuration folder in every view that accepts a selection
			IViewReference[] viewReferences = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getViewReferences();
			for (IViewReference viewReference : viewReferences) {
				// getPart(false) skips views that were never instantiated instead of creating
				// them.
				IWorkbenchPart part = viewReference.getPart(false);
				if (part instanceof ISetSelectionTarget) {
					ISetSelectionTarget setSelectionTarget = (ISetSelectionTarget) part;
					// The file is revealed first and then its folder, so the folder is the
					// selection left in each view.
					setSelectionTarget.selectReveal(new StructuredSelection(file));
					setSelectionTarget.selectReveal(new StructuredSelection(container));
				}
			}
		}
	}

	@Override
	public void linkEntered(HyperlinkEvent e) {
	}

	@Override
	public void linkExited(HyperlinkEvent e) {
	}
}
