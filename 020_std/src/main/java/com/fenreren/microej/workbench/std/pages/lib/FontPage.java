/*
 * Builds the Font category page, where the user can turn on the font converter and choose a font
 * list file. getCategoryPageGroup delegates to buildMicroUIFontGroup, which makes a new group on
 * every call. The checkbox must be built before the file field, because the field's enable
 * condition refers to it.
 */
package com.fenreren.microej.workbench.std.pages.lib;

import com.fenreren.microej.workbench.CommonMessages;
import com.fenreren.microej.workbench.ext.Page2;
import com.fenreren.microej.workbench.std.launch.ext.validator.FileOptionValidator;
import com.fenreren.microej.workbench.std.launch.ext.BrowseOption;
import com.fenreren.microej.workbench.std.launch.ext.CheckBoxOption;
import com.fenreren.microej.workbench.std.launch.ext.Group;
import com.fenreren.microej.workbench.std.launch.ext.LabelGroup;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.StringLabel;
import com.fenreren.microej.workbench.std.launch.ext.XHTMLDescription;
import com.fenreren.microej.workbench.std.launch.ext.expr.CheckBoxSelected;
import com.fenreren.microej.workbench.std.pages.MicroUIFontMessages;

/**
 * Font
 *
 */
public class FontPage extends Page2 {
	public FontPage() {
		// Hands MicroUIPage.class to Page2, the same kind of link that MicroUIPage makes to
		// LibPage.
		super(MicroUIPage.class);
	}

	@Override
	protected Group getCategoryPageGroup() {
		return buildMicroUIFontGroup();
	}

	@Override
	protected String getCategoryPageName() {
		return MicroUIFontMessages.CategoryFont;
	}

	
	
	public Group buildMicroUIFontGroup() {
		// The checkbox is identified by the key ej.microui.fontConverter.useIt and starts
		// unchecked.
		CheckBoxOption useFontConvertor = new CheckBoxOption(new StringLabel(MicroUIFontMessages.LabelMicroUISupportFontConvertFont), "ej.microui.fontConverter.useIt"); //$NON-NLS-1$
		useFontConvertor.setInitialValue(false);
		useFontConvertor.setDescription(new XHTMLDescription(MicroUIFontMessages.DocumentDescriptionESRMicroUIFontCheckbox));

		// The file value is keyed by ej.microui.fontConverter.file and starts empty. The browse
		// dialog offers *.list first, then all files.
		BrowseOption fonts = new BrowseOption(new StringLabel(MicroUIFontMessages.LabelMicroUISupportFontFile), "ej.microui.fontConverter.file", CommonMessages.Message_Browse, MicroUIFontMessages.LabelMicroUISupportFontBrowse, new String[] { "*.list", "*.*" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		fonts.setInitialValue(""); //$NON-NLS-1$
		fonts.setOptionValidator(new FileOptionValidator(MicroUIFontMessages.LabelMicroUISupportFontFile, true, false, true, false));
		fonts.setDescription(new XHTMLDescription(MicroUIFontMessages.DocumentDescriptionESRMicroUIFontListFile));
		// The file field is enabled only while the checkbox is selected, so with the default value
		// the field starts disabled.
		fonts.setEnableCondition(new CheckBoxSelected(useFontConvertor));

		Group grp = new LabelGroup(MicroUIFontMessages.LabelMicroUISupportFont, new PageContent[] { useFontConvertor, fonts }, 1);
		grp.setDescription(new XHTMLDescription(MicroUIFontMessages.DocumentDescriptionESRMicroUIGroupFont));
		
		return grp;
	}
	
}
