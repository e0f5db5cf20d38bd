/*
 * Builds the NLS category of the library page as one labelled group. The group holds a check box
 * for ej.nls.use and a file browser for ej.nls.list that is enabled only while the check box is
 * selected. As in MicroUIPage, the constructor registers with LibPage and forces an empty group.
 * getCategoryPageGroup then builds a fresh group on each call.
 */
package com.fenreren.microej.workbench.ext.pages.lib;

import com.fenreren.microej.workbench.CommonMessages;
import com.fenreren.microej.workbench.ext.Page2;
import com.fenreren.microej.workbench.ext.pages.LibPage;
import com.fenreren.microej.workbench.std.launch.ext.validator.FileOptionValidator;
import com.fenreren.microej.workbench.std.launch.ext.BrowseOption;
import com.fenreren.microej.workbench.std.launch.ext.CheckBoxOption;
import com.fenreren.microej.workbench.std.launch.ext.Group;
import com.fenreren.microej.workbench.std.launch.ext.LabelGroup;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.StringLabel;
import com.fenreren.microej.workbench.std.launch.ext.XHTMLDescription;
import com.fenreren.microej.workbench.std.launch.ext.expr.CheckBoxSelected;

/**
 * NLS page
 */

public class NLSPage extends Page2 {
	
	

	public NLSPage() {
		  super(LibPage.class);
		   /* we don't want any category for NLSPage because we want to
		    * have exactly one group
		    */
		   Table.get(LibPage.class).forceEmptyGroup();
		  }

	@Override
	protected Group getCategoryPageGroup() {
		return buildNLSFontGroup();
	}

	@Override

	protected String getCategoryPageName() {
		return LibMessages.CategoryNLS;
	}



	public Group buildNLSFontGroup() {
		
		CheckBoxOption cbUseNLS = new CheckBoxOption(new StringLabel(LibMessages.LabelNLSUse), LibConstants.PROPERTY_NLS_USE);
		// NLS starts off, so the file browser starts disabled with an empty path.
		cbUseNLS.setInitialValue(false);
		cbUseNLS.setDescription(new XHTMLDescription(LibMessages.DocumentDescriptionLibNLSCheckbox));
		
		
		// The browse dialog offers *.list files first, with *.* as the fallback filter.
		BrowseOption boNlsFile = new BrowseOption(new StringLabel(LibMessages.LabelNLSFile), LibConstants.PROPERTY_NLS_LIST, CommonMessages.Message_Browse, LibMessages.LabelNLSBrowse, new String[]{"*.list", "*.*"});
		boNlsFile.setInitialValue("");
		boNlsFile.setOptionValidator(new FileOptionValidator(LibMessages.LabelNLSFile, true, false,true, false));
		boNlsFile.setDescription(new XHTMLDescription(LibMessages.DocumentDescriptionLibNLSListFile));
		// CheckBoxSelected ties the browser's enabled state to cbUseNLS, so unchecking the box
		// greys out the list file field.
		boNlsFile.setEnableCondition(new CheckBoxSelected(cbUseNLS));
		
		Group grpNLS = new LabelGroup(LibMessages.LabelNLS ,new PageContent[]{cbUseNLS,boNlsFile},1); 
		grpNLS.setDescription(new XHTMLDescription(LibMessages.DocumentDescriptionLibNLSGroup));
		return grpNLS;
	}
	

}
