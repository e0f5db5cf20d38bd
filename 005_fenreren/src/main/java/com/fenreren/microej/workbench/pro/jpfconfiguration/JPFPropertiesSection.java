/*
 * Shows a form section for editing the platform properties held in the shared Model. Field editing
 * is delegated to a JPFFieldsHelperUIForms built in createSection; its entries report back through
 * the IFormEntryListener callbacks here. Each edit is validated per entry, pushed into the model,
 * and the dirty flag is recomputed against a snapshot taken at save. Architecture changes reach
 * updateContent, which reloads the helper from the model.
 */
package com.fenreren.microej.workbench.pro.jpfconfiguration;

import com.fenreren.microej.workbench.pro.microejtools.JPFFieldsHelperUIForms;
import com.fenreren.microej.workbench.pro.microejtools.ValidationException;
import com.fenreren.microej.workbench.pro.nature.PartialPlatformInfos;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.InvalidVersionException;
import com.fenreren.microej.workbench.std.tools.FormEntry;
import com.fenreren.microej.workbench.std.tools.FormLayoutFactory;
import com.fenreren.microej.workbench.std.tools.IFormEntryListener;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;

@SuppressWarnings("restriction")
public class JPFPropertiesSection extends MicroEJSection implements IFormEntryListener {

	/**
	 * Uses to check and get the content of the MetaModel
	 */
	private JPFFieldsHelperUIForms helper;

	/**
	 * Baseline for dirty checks, read from the model on each save; if reading throws, the previous
	 * snapshot is kept.
	 */
	private PartialPlatformInfos initialPlatformInfos;

	/**
	 * Constructor
	 *
	 * @param parent
	 *            the parent composite
	 * @param toolkit
	 *            the toolkit
	 * @param style
	 *            the style bits
	 * @param model
	 *            the MetaModel
	 */
	public JPFPropertiesSection(final Composite parent, final FormToolkit toolkit, final int style, final Model model) {
		super(parent, toolkit, style, model);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void createSection(final Section section, final FormToolkit toolkit) {
		section.setText(JPFConfigurationMessages.JPFPropertiesTitle);
		section.setLayout(FormLayoutFactory.createClearTableWrapLayout(true, 2));
		TableWrapData data = new TableWrapData(256);
		section.setLayoutData(data);
		section.setDescription(JPFConfigurationMessages.JPFPropertiesDescription);
		// The superclass constructor sets the architecture before calling createSection and calls
		// save afterwards, so the helper exists before the first snapshot is taken.
		helper = new JPFFieldsHelperUIForms(architecture);
		helper.createContents(section, toolkit, this);
	}
	

	@Override
	public void linkEntered(HyperlinkEvent e) {
		// NOT USED
	}

	@Override
	public void linkExited(HyperlinkEvent e) {
		// NOT USED
	}

	@Override
	public void linkActivated(HyperlinkEvent e) {
		// NOT USED
	}

	@Override
	public void focusGained(FormEntry entry) {
		// NOT USED
	}

	@Override
	public void textDirty(FormEntry entry) {
		// Clear the entry's old error first, so an entry that becomes valid loses its message.
		removeError(entry.getText());
		try {
			helper.validate(entry);
		}
		catch (ValidationException e) {
			setError(e.getMessage(), entry.getText());
		}
		dirtyStateChanged();
	}

	@Override
	public void textValueChanged(FormEntry entry) {
		try {
			PartialPlatformInfos infos = helper.getInfos();
			// Writing the infos also notifies the model's observers.
			this.model.setPlatformInfos(infos);
		}
		catch (NullPointerException e) {
			// NOT USED
		}
		catch (InvalidVersionException e) {
			// NOT USED
		}
		catch (IllegalArgumentException e) {
			// NOT USED
		}
		dirtyStateChanged();
	}

	@Override
	protected void save() {
		super.save();
		try {
			// The just-saved state becomes the new clean baseline.
			this.initialPlatformInfos = this.model.getPlatformInfos();
		}
		catch (NullPointerException e) {
			// NOT USED
		}
		catch (InvalidVersionException e) {
			// NOT USED
		}
	}

	@Override
	protected void dirtyStateChanged() {
		// Dirty only while the helper's values differ from the snapshot; an edit reverted to the
		// saved value clears the flag.
		if (this.helper.isDirty(this.initialPlatformInfos)) {
			markDirty();
		}
		else {
			refresh();
		}
		// Forward the change so the managed form recomputes its own dirty state.
		getManagedForm().dirtyStateChanged();
	}

	@Override
	public void browseButtonSelected(FormEntry entry) {
		// NOT USED
	}

	@Override
	public void selectionChanged(FormEntry entry) {
		// NOT USED
	}

	@Override
	public void updateContent() throws NullPointerException, InvalidVersionException {
		PartialPlatformInfos initialPlatformInfos = this.model.getPlatformInfos();
		try {
			this.helper.populate(initialPlatformInfos);
		}
		catch (ValidationException e) {
			// The exception's source is cast to FormEntry, so the error is shown on the text
			// control of the entry that failed.
			setError(e.getMessage(), ((FormEntry) e.getSource()).getText());
		}
	}

	@Override
	protected String validate() {
		return this.helper.validate();
	}

	@Override
	protected void handleUpdateException(Exception e) {
		super.handleUpdateException(e);
		// After a failed update the helper is cleaned; update still calls dirtyStateChanged
		// afterwards.
		this.helper.clean();
	}
}
