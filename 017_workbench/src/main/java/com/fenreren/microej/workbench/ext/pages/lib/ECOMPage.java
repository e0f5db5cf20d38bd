/*
 * Builds the ECOM library settings page under the library page. It shows three checkboxes for the
 * vendor URL, vendor and version properties, each paired with a hidden option that Tools builds
 * from the checkbox and its value. The version text comes from the constructor, while the URL and
 * vendor use fixed constants.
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
import com.fenreren.microej.workbench.std.launch.ext.XHTMLDescription;

public class ECOMPage extends Page2 {
	
	/**
	 * Shown in the version checkbox label and passed as the value of the version's hidden option.
	 */
	protected String version;
	
	public ECOMPage(String version) {
		super(LibPage.class);
		this.version = version;
	}
	
	@Override
	protected String getCategoryPageName() {
		return ESRMessages.CategoryECOM;
	}
	
	@Override
	protected Group getCategoryPageGroup() {
		return buildECOMPropertiesGroup();
	}
	
	/**
	 * Builds the ECOM properties group.
	 */
	public Group buildECOMPropertiesGroup() {
		CheckBoxOption url = new CheckBoxOption(ESRMessages.LabelPropEjEcomVendorURL + " (" + ESRConstants.VALUE_ECOM_EJECOMVENDORURL + ")", ESRConstants.PROPERTY_ECOM_EJECOMVENDORURL, true);
		CheckBoxOption vendor = new CheckBoxOption(ESRMessages.LabelPropEjEcomVendor + " (" + ESRConstants.VALUE_ECOM_EJECOMVENDOR + ")", ESRConstants.PROPERTY_ECOM_EJECOMVENDOR, true);
		// This local shadows the version field, so this.version is needed to reach the constructor
		// argument.
		CheckBoxOption version = new CheckBoxOption(ESRMessages.LabelPropEjEcomVersion + " (" + this.version + ")", ESRConstants.PROPERTY_ECOM_EJECOMVERSION, true);
		
		url.setDescription(new XHTMLDescription(ESRMessages.DocumentDescriptionESRECOMPropertiesVendorURL));
		vendor.setDescription(new XHTMLDescription(ESRMessages.DocumentDescriptionESRECOMPropertiesVendor));
		version.setDescription(new XHTMLDescription(ESRMessages.DocumentDescriptionESRECOMPropertiesVersion));
		
		// Each checkbox is paired with a hidden option that carries the same value shown in its
		// label.
		HiddenOption urlOpt = Tools.buildCheckBoxExtendedOption(url, ESRConstants.VALUE_ECOM_EJECOMVENDORURL);
		HiddenOption vendorOpt = Tools.buildCheckBoxExtendedOption(vendor, ESRConstants.VALUE_ECOM_EJECOMVENDOR);
		HiddenOption versionOpt = Tools.buildCheckBoxExtendedOption(version, this.version);
		
		// A single column, with the three checkboxes first and their hidden companions after them.
		return new LabelGroup(ESRMessages.LabelEcomProperties, new PageContent[] { url, vendor, version, urlOpt, vendorOpt, versionOpt }, 1);
	}
	
}
