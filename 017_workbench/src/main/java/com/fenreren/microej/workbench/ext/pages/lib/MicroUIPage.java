/*
 * Builds the MicroUI category of the library page as one labelled group. The group holds four
 * check boxes that switch the autostart, vendor URL, vendor and version properties, plus three
 * hidden options that carry the vendor URL, vendor and version values. The constructor registers
 * with LibPage and forces it to an empty group. The getCategoryPageName and getCategoryPageGroup
 * overrides then supply the page name and the group.
 */
package com.fenreren.microej.workbench.ext.pages.lib;

import com.fenreren.microej.workbench.ext.Page2;
import com.fenreren.microej.workbench.ext.pages.LibPage;
import com.fenreren.microej.workbench.ext.tools.Tools;
import com.fenreren.microej.workbench.std.launch.ext.CheckBoxOption;
import com.fenreren.microej.workbench.std.launch.ext.Group;
import com.fenreren.microej.workbench.std.launch.ext.HiddenOption;
import com.fenreren.microej.workbench.std.launch.ext.LabelGroup;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.StringLabel;
import com.fenreren.microej.workbench.std.launch.ext.XHTMLDescription;

/**
 * MicroUI lib page
 */
public class MicroUIPage extends Page2 {
	
	/**
	 * The MicroUI property group
	 */
	public Group microUI;
	/**
	 * the bsp version
	 */
	protected String version;

	public MicroUIPage(String version) {
		super(LibPage.class);
		// The version appears in the version check box label and becomes the hidden version value.
		// With "2.0", the label reads the version text followed by " (2.0)".
		this.version = version;
		/* we don't want any category for MicroUIPage because we want to
		 * have exactly one group
		 */
		Table.get(LibPage.class).forceEmptyGroup();
	}

	@Override
	protected Group getCategoryPageGroup() {
		// Each call builds a new group and overwrites microUI, so a Group taken from an earlier
		// call is no longer the one held in the field.
		microUI = newMicroUIGroup();
		return microUI;
	}

	@Override

	protected String getCategoryPageName() {
		return ESRMessages.CategoryMicroUI;
	}


	public Group newMicroUIGroup(){
		return buildMicroUIPropertiesGroup();
	}


	// MicroUI Properties
	public Group buildMicroUIPropertiesGroup() {
		// Each check box binds one ej.microui property key. The vendor URL, vendor and version
		// labels append their value in parentheses so the user sees what will be set.
		CheckBoxOption cbAutoStart  = new CheckBoxOption(new StringLabel (ESRMessages.LabelPropEjMicroUIAutostart), "ej.microui.autostart");
		CheckBoxOption cbVendorURL =new CheckBoxOption  (new StringLabel (ESRMessages.LabelPropEjMicroUIVendorURL  + " (" + "www.vendor.example" + ")"), "ej.microui.vendor.url");
		CheckBoxOption cbVendor =new CheckBoxOption     (new StringLabel (ESRMessages.LabelPropEjMicroUIVendor+ " (" + "ExampleVendor" + ")"), "ej.microui.vendor");
		CheckBoxOption cbVersion =new CheckBoxOption  (new StringLabel (ESRMessages.LabelPropEjMicroUIVersion + " (" + version + ")"), "ej.microui.version");
		
		// All four start checked, so by default every MicroUI property is enabled.
		cbAutoStart.setInitialValue(true);
		cbVendorURL.setInitialValue(true);
		cbVendor.setInitialValue(true);
		cbVersion.setInitialValue(true);
		
		cbAutoStart.setDescription(new XHTMLDescription(ESRMessages.DocumentDescriptionESRMicroUIPropertiesAutoStart));
		cbVendorURL.setDescription(new XHTMLDescription(ESRMessages.DocumentDescriptionESRMicroUIPropertiesVendorURL));
		cbVendor.setDescription(new XHTMLDescription(ESRMessages.DocumentDescriptionESRMicroUIPropertiesVendor));
		cbVersion.setDescription(new XHTMLDescription(ESRMessages.DocumentDescriptionESRMicroUIPropertiesVersion));
		
		// Each value-bearing check box is paired with a hidden option holding its value. Autostart
		// has no pair because only its checked state matters.
		HiddenOption cbExtVendorURL = Tools.buildCheckBoxExtendedOption(cbVendorURL, "www.vendor.example");
		HiddenOption cbExtVendor    = Tools.buildCheckBoxExtendedOption(cbVendor, "ExampleVendor");
		HiddenOption cbExtVersion   = Tools.buildCheckBoxExtendedOption(cbVersion, version);
		

		// All seven contents go into one group, which keeps the page to exactly one group as the
		// constructor requires.
		return new LabelGroup(ESRMessages.LabelMicroUIProperties, new PageContent[] { cbAutoStart, cbVendorURL,
				cbVendor, cbVersion, cbExtVendorURL, cbExtVendor, cbExtVersion },
				1);
	}

}
