/*
 * Supplies the font category of the MicroUI launch pages: a group holding a checkbox that turns on
 * font conversion and a file field for the font list. The two overrides hand the group and the
 * category name to Page2, and each call to getCategoryPageGroup builds new options. The file field
 * is enabled only while the checkbox is selected, and the checkbox starts cleared.
 */
package com.fenreren.microej.workbench.ext.pages.lib.microui;

import com.fenreren.microej.workbench.CommonMessages;
import com.fenreren.microej.workbench.ext.Page2;
import com.fenreren.microej.workbench.ext.pages.lib.ESRMessages;
import com.fenreren.microej.workbench.ext.pages.lib.MicroUIPage;
import com.fenreren.microej.workbench.std.launch.ext.validator.FileOptionValidator;
import com.fenreren.microej.workbench.std.launch.ext.BrowseOption;
import com.fenreren.microej.workbench.std.launch.ext.CheckBoxOption;
import com.fenreren.microej.workbench.std.launch.ext.Group;
import com.fenreren.microej.workbench.std.launch.ext.LabelGroup;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.StringLabel;
import com.fenreren.microej.workbench.std.launch.ext.XHTMLDescription;
import com.fenreren.microej.workbench.std.launch.ext.expr.CheckBoxSelected;

public class FontPage extends Page2{

	public FontPage() {
		super(MicroUIPage.class);
	}

	@Override
	protected Group getCategoryPageGroup(){
		return buildMicroUIFontGroup();
	}

	@Override
	protected String getCategoryPageName() {
		return ESRMessages.CategoryFont;
	}

	/**
	 * The two options are stored under the literal property keys ej.microui.fontConverter.useIt
	 * and ej.microui.fontConverter.file.
	 */
	public Group buildMicroUIFontGroup() {
		CheckBoxOption useFontConvertor = new CheckBoxOption( new StringLabel( ESRMessages.LabelMicroUISupportFontConvertFont ),
			"ej.microui.fontConverter.useIt" ); //$NON-NLS-1$
		useFontConvertor.setInitialValue( false );
		useFontConvertor.setDescription( new XHTMLDescription( ESRMessages.DocumentDescriptionESRMicroUIFontCheckbox ) );

		// The browse dialog offers *.list first, with *.* as a fallback that matches any file.
		BrowseOption fonts = new BrowseOption( new StringLabel( ESRMessages.LabelMicroUISupportFontFile ),
			"ej.microui.fontConverter.file", CommonMessages.Message_Browse, ESRMessages.LabelMicroUISupportFontBrowse, new String [] { "*.list", "*.*" } ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		fonts.setInitialValue( "" ); //$NON-NLS-1$
		fonts.setOptionValidator( new FileOptionValidator( ESRMessages.LabelMicroUISupportFontFile, true, false, true, false ) );
		fonts.setDescription( new XHTMLDescription( ESRMessages.DocumentDescriptionESRMicroUIFontListFile ) );

		// This ties the file field's enablement to the checkbox, so with the checkbox's initial
		// false value the field starts disabled.
		fonts.setEnableCondition( new CheckBoxSelected( useFontConvertor ) );

		// Both options go into one LabelGroup, checkbox first and file second, with a last
		// argument of 1.
		Group grp = new LabelGroup( ESRMessages.LabelMicroUISupportFont,
							new PageContent[] { useFontConvertor, fonts }, 1 );
		grp.setDescription( new XHTMLDescription( ESRMessages.DocumentDescriptionESRMicroUIGroupFont ) );
		return grp;
	}

}
