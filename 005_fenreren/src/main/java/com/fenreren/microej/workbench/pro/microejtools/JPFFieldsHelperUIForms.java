/*
 * Binds the editable platform information fields to an Eclipse Forms section and feeds them to the
 * inherited JPFFieldsHelper logic through label, value and source hooks. createContents must run
 * first, because it builds the five FormEntry widgets that every other method reads or writes.
 * populate copies a PartialPlatformInfos into the widgets and then validates them. isDirty
 * compares the widgets back against that same infos object. clean and setEnabled act on all five
 * entries at once. The SDK minimum version has no widget; populate sets it as a plain string.
 */
package com.fenreren.microej.workbench.pro.microejtools;

import com.fenreren.microej.workbench.pro.JPFMessages;
import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitecture;
import com.fenreren.microej.workbench.pro.nature.PartialPlatformInfos;
import com.fenreren.microej.workbench.std.tools.FormEntry;
import com.fenreren.microej.workbench.std.tools.FormLayoutFactory;
import com.fenreren.microej.workbench.std.tools.IFormEntryListener;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Updates JPF information.
 *
 */
public class JPFFieldsHelperUIForms extends JPFFieldsHelper {

	protected FormEntry textHPN;
	protected FormEntry textName;
	protected FormEntry textVersion;
	protected FormEntry textProvider;
	protected FormEntry textVendorUrl;
	/**
	 * Holds the SDK minimum version as text because no entry shows it; it stays empty until
	 * populate sets it.
	 */
	protected String sdkMinVersion;

	/**
	 * Constructor.
	 * 
	 * @param architecture
	 */
	public JPFFieldsHelperUIForms(MicroEJProArchitecture architecture) {
		super(architecture);
	}

	/**
	 * Lays out a two-column client inside the section and creates one labelled entry per field,
	 * each reporting edits to the given listener. The provider label has a tab before its colon;
	 * the other labels end in a bare colon.
	 */
	public void createContents(Section section, FormToolkit toolkit, IFormEntryListener listener) {
		final Composite client = toolkit.createComposite(section);
		client.setLayout(FormLayoutFactory.createSectionClientTableWrapLayout(false, 2));
		section.setClient(client);
		toolkit.paintBordersFor(client);

		textHPN = new FormEntry(client, toolkit, JPFMessages.Message_JPFHpnLabel + ":", null, false);
		textHPN.setFormEntryListener(listener);
		textName = new FormEntry(client, toolkit, JPFMessages.Message_JPFNameLabel + ":", null, false);
		textName.setFormEntryListener(listener);
		textVersion = new FormEntry(client, toolkit, JPFMessages.Message_JPFVersionLabel + ":", null, false);
		textVersion.setFormEntryListener(listener);
		textProvider = new FormEntry(client, toolkit, JPFMessages.Message_JPFProviderLabel + "\t:", null, false);
		textProvider.setFormEntryListener(listener);
		textVendorUrl = new FormEntry(client, toolkit, JPFMessages.Message_JPFVendorUrlLabel + ":", null, false);
		textVendorUrl.setFormEntryListener(listener);

		// Reset here so getSDKMinVersionValue returns an empty string, not null, before populate
		// runs.
		sdkMinVersion = ""; //$NON-NLS-1$
	}

	@Override
	protected String getHPNLabel() {
		return JPFMessages.Message_JPFHpnLabel;
	}

	@Override
	protected String getNameLabel() {
		return JPFMessages.Message_JPFNameLabel;
	}

	@Override
	protected String getVersionLabel() {
		return JPFMessages.Message_JPFVersionLabel;
	}

	@Override
	protected String getProviderLabel() {
		return JPFMessages.Message_JPFProviderLabel;
	}

	@Override
	protected String getVendorUrlLabel() {
		return JPFMessages.Message_JPFVendorUrlLabel;
	}

	@Override
	protected String getSDKMinVersionLabel() {
		return JPFMessages.Message_JPFWorkbenchMinVersionLabel;
	}

	/**
	 * Value getters read the live SWT text, so they return unsaved edits as typed.
	 */
	@Override
	protected String getHPNValue() {
		return textHPN.getText().getText();
	}

	@Override
	protected String getNameValue() {
		return textName.getText().getText();
	}

	@Override
	public void setNameValue(String name) {
		textName.getText().setText(name);
	}

	@Override
	protected String getVersionValue() {
		return textVersion.getText().getText();
	}

	@Override
	protected String getProviderValue() {
		return textProvider.getText().getText();
	}

	@Override
	protected String getVendorUrlValue() {
		return textVendorUrl.getText().getText();
	}

	@Override
	protected String getSDKMinVersionValue() {
		return sdkMinVersion;
	}

	@Override
	protected Object getHPNSource() {
		return textHPN;
	}

	@Override
	protected Object getNameSource() {
		return textName;
	}

	@Override
	protected Object getVersionSource() {
		return textVersion;
	}

	@Override
	protected Object getProviderSource() {
		return textProvider;
	}

	@Override
	protected Object getVendorUrlSource() {
		return textVendorUrl;
	}

	/**
	 * No entry exists for the SDK minimum version, so there is no source object to report.
	 */
	@Override
	protected Object getSDKMinVersionSource() {
		return null;
	}

	/**
	 * A null vendor URL and a null SDK minimum version become empty strings, the same mapping
	 * isDirty compares against. The version must be non-null because its toString is called.
	 * Validation runs last, over the values just written, and may throw.
	 */
	public void populate(PartialPlatformInfos initialInfos) throws ValidationException {
		textHPN.setValue(initialInfos.getHardwarePartNumber());
		textName.setValue(initialInfos.getName());
		textVersion.setValue(initialInfos.getVersion().toString());
		textProvider.setValue(initialInfos.getProvider());
		String vendorUrl = initialInfos.getVendorUrl();
		textVendorUrl.setValue(vendorUrl == null ? "" : vendorUrl); //$NON-NLS-1$

		sdkMinVersion = initialInfos.getSDKMinVersion() == null ? "" : initialInfos.getSDKMinVersion().toString(); //$NON-NLS-1$

		validateInfos();
	}

	/**
	 * Empties the five entries; sdkMinVersion keeps its last value.
	 */
	public void clean() {
		textHPN.setValue(""); //$NON-NLS-1$
		textName.setValue(""); //$NON-NLS-1$
		textVersion.setValue(""); //$NON-NLS-1$
		textProvider.setValue(""); //$NON-NLS-1$
		textVendorUrl.setValue(""); //$NON-NLS-1$
	}

	/**
	 * Matches the entry against each field and runs only that field's check; an entry that is none
	 * of the five is ignored.
	 */
	public void validate(FormEntry entry) throws ValidationException {
		if (entry.equals(textHPN)) {
			validateHPN();
		}
		else if (entry.equals(textName)) {
			validateName();
		}
		else if (entry.equals(textVersion)) {
			validateVersion();
		}
		else if (entry.equals(textProvider)) {
			validateProvider();
		}
		else if (entry.equals(textVendorUrl)) {
			validateVendorURL();
		}

	}

	/**
	 * Each comparison maps null optional values to empty strings as populate does. So right after
	 * populate, with the text unchanged, every flag is true and the result is false. For example,
	 * a null vendor URL shown as an empty field counts as clean. Any one differing field makes the
	 * form dirty.
	 */
	public boolean isDirty(PartialPlatformInfos initialInfos) {
		boolean hpnClean = getHPNValue().equals(initialInfos.getHardwarePartNumber());
		boolean nameClean = getNameValue().equals(initialInfos.getName());
		boolean versionClean = getVersionValue().equals(initialInfos.getVersion().toString());
		boolean providerClean = getProviderValue().equals(initialInfos.getProvider());
		boolean vendorUrlClean = getVendorUrlValue().equals(initialInfos.getVendorUrl() == null ? "" : initialInfos.getVendorUrl()); //$NON-NLS-1$
		boolean workbenchMinVersionClean = getSDKMinVersionValue().equals(initialInfos.getSDKMinVersion() == null ? "" : initialInfos.getSDKMinVersion().toString()); //$NON-NLS-1$

		if (hpnClean && nameClean && versionClean && providerClean && vendorUrlClean && workbenchMinVersionClean) {
			return false;
		}
		else {
			return true;
		}
	}

	public boolean isDirty(FormEntry entry, PartialPlatformInfos initialInfos) {
		if (entry.equals(textHPN)) {
			return textHPN.getValue().equals(initialInfos.getHardwarePartNumber());
		}
		else if (entry.equals(textName)) {
			return textName.getValue().equals(initialInfos.getName());
		}
		else if (entry.equals(textVersion)) {
			return textVersion.getValue().equals(initialInfos.getVersion().toString());
		}
		else if (entry.equals(textProvider)) {
			return textProvider.getValue().equals(initialInfos.getProvider());
		}
		else if (entry.equals(textVendorUrl)) {
			return textVendorUrl.getValue().equals(initialInfos.getVendorUrl());
		}

		// Entries other than the five fields give false.
		return false;
	}

	/**
	 * Toggles only the text widgets and leaves the labels as they are.
	 */
	public void setEnabled(boolean enabled) {
		textHPN.getText().setEnabled(enabled);
		textName.getText().setEnabled(enabled);
		textVersion.getText().setEnabled(enabled);
		textProvider.getText().setEnabled(enabled);
		textVendorUrl.getText().setEnabled(enabled);
	}

}
