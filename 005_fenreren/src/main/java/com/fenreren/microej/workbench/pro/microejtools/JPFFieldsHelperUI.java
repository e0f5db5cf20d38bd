/*
 * A JPFFieldsHelper whose values come from SWT text fields. createContents builds a two-column
 * group of label and text pairs for HPN, name, version, provider and vendor URL. Each text field
 * reports changes to the caller's listener. The value getters read the widgets, so createContents
 * must run before them or before populate, or they throw NullPointerException. The SDK minimum
 * version has no widget: populate stores it as a string, and it is passed through unchanged. The
 * label overrides supply localized field names for the inherited missing-field messages.
 */
package com.fenreren.microej.workbench.pro.microejtools;

import com.fenreren.microej.workbench.pro.JPFMessages;
import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitecture;
import com.fenreren.microej.workbench.pro.nature.PartialPlatformInfos;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class JPFFieldsHelperUI extends JPFFieldsHelper {

	// Widgets
	protected Text                    textHPN;
	protected Text                    textName;
	protected Text                    textVersion;
	protected Text                    textProvider;

	protected Text                    textVendorUrl;


	/**
	 * Stays null until populate sets it; a null makes the inherited getWorkbenchMinVersion return
	 * null, so no version check runs.
	 */
	protected String sdkMinVersion;

	public JPFFieldsHelperUI(MicroEJProArchitecture architecture) {
		super(architecture);
	}

	public void createContents(Composite workArea, Listener listener) {
		// Group Labels
		Group group = new Group(workArea, SWT.NONE);
		group.setText(JPFMessages.Message_JPFProperties);
		group.setToolTipText(JPFMessages.Message_JPFPropertiesTooltip);
		
		// Two columns put each Label and the Text created after it on one row, so the creation
		// order below sets the row layout.
		GridLayout gl_group_Labels = new GridLayout(2, false);
		group.setLayout(gl_group_Labels);
		GridData gd_group = new GridData(GridData.FILL_HORIZONTAL);
		group.setLayoutData(gd_group);

		// HPN
		Label label = new Label(group, SWT.NONE);
		// The star marks fields that the inherited validation rejects when empty. Vendor URL at
		// 756 has none, because validateVendorURL has no empty check.
		label.setText(JPFMessages.Message_JPFHpnLabel + "*:");
		label.setToolTipText(JPFMessages.Message_JPFHpnTooltip);
		textHPN = new Text(group, SWT.SINGLE | SWT.BORDER);
		GridData gd_text_hpn = new GridData(GridData.FILL_HORIZONTAL);
		textHPN.setLayoutData(gd_text_hpn);
		// SWT also sends Modify on setText, so populate fires this listener for each field it
		// fills.
		textHPN.addListener(SWT.Modify, listener);

		// Name
		label = new Label(group, SWT.NONE);
		label.setText(JPFMessages.Message_JPFNameLabel + "*:");
		label.setToolTipText(JPFMessages.Message_JPFNameTooltip);

		textName = new Text(group, SWT.SINGLE | SWT.BORDER);
		GridData gd_text_name = new GridData(GridData.FILL_HORIZONTAL);
		textName.setLayoutData(gd_text_name);
		textName.addListener(SWT.Modify, listener);

		// Version
		label = new Label(group, SWT.NONE);
		label.setText(JPFMessages.Message_JPFVersionLabel + "*:");
		label.setToolTipText(JPFMessages.Message_JPFVersionTooltip);

		textVersion = new Text(group, SWT.SINGLE | SWT.BORDER);
		GridData gd_text_version = new GridData(GridData.FILL_HORIZONTAL);
		textVersion.setLayoutData(gd_text_version);
		textVersion.addListener(SWT.Modify, listener);
	
		// Provider
		label = new Label(group, SWT.NONE);
		label.setText(JPFMessages.Message_JPFProviderLabel + "*:");
		label.setToolTipText(JPFMessages.Message_JPFProviderTooltip);

		textProvider = new Text(group, SWT.SINGLE | SWT.BORDER);
		GridData gd_text_provider = new GridData(GridData.FILL_HORIZONTAL);
		textProvider.setLayoutData(gd_text_provider);
		textProvider.addListener(SWT.Modify, listener);
		
		// Vendor URL
		label = new Label(group, SWT.NONE);
		label.setText(JPFMessages.Message_JPFVendorUrlLabel + ":");
		label.setToolTipText(JPFMessages.Message_JPFVendorUrlTooltip);
		textVendorUrl = new Text(group, SWT.SINGLE | SWT.BORDER);
		GridData gd_text_vendorUrl = new GridData(GridData.FILL_HORIZONTAL);
		textVendorUrl.setLayoutData(gd_text_vendorUrl);
		textVendorUrl.addListener(SWT.Modify, listener);
	}

	// Label
	protected String getHPNLabel() {
		// These labels carry no "*:" suffix, so NLS.bind inserts the plain field name into the
		// missing-field messages.
		return JPFMessages.Message_JPFHpnLabel; 
	}

	protected String getNameLabel() {
		return JPFMessages.Message_JPFNameLabel; 
	}

	protected String getVersionLabel() {
		return JPFMessages.Message_JPFVersionLabel; 
	}

	protected String getProviderLabel() {
		return JPFMessages.Message_JPFProviderLabel; 
	}

	protected String getVendorUrlLabel() {
		return JPFMessages.Message_JPFVendorUrlLabel; 
	}

	protected String getSDKMinVersionLabel() {
		return JPFMessages.Message_JPFWorkbenchMinVersionLabel; 
	}

	// UI
	
	@Override
	public String getHPNValue() {
		return textHPN.getText();
	}

	@Override
	public String getNameValue() {
		return textName.getText();
	}

	@Override
	public void setNameValue(final String name) {
		// When the widget does not exist yet, the name is dropped rather than kept, because no
		// field holds it.
		try {
			textName.setText(name);
		} catch (NullPointerException npe) {
			// Happens if textName is not instantiated (UI not created)
		}
	}

	@Override
	public String getVersionValue() {
		return textVersion.getText();
	}

	@Override
	public String getProviderValue() {
		return textProvider.getText();
	}

	@Override
	protected String getVendorUrlValue() {
		return textVendorUrl.getText();
	}
	
	@Override
	protected String getSDKMinVersionValue() {
		return sdkMinVersion;
	}

	public void populate(PartialPlatformInfos initialInfos) {
		textHPN.setText(initialInfos.getHardwarePartNumber());
		textName.setText(initialInfos.getName());
		// Text.setText rejects null, so HPN, name, version and provider must be present in
		// initialInfos; only vendor URL and SDK minimum version are null-checked.
		textVersion.setText(initialInfos.getVersion().toString());
		textProvider.setText(initialInfos.getProvider());
		String vendorUrl = initialInfos.getVendorUrl();
		// After populate, a missing vendor URL reads back as "" rather than null, so getVendorUrl
		// then goes through JPFProject.getVendorUrl instead of returning null.
		textVendorUrl.setText(vendorUrl == null ? "" :vendorUrl);
		sdkMinVersion = initialInfos.getSDKMinVersion() == null ? null : initialInfos.getSDKMinVersion().toString();
		textName.setFocus();
	}


	
}
