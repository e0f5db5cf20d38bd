/*
 * Builds the launch extension tab for choosing a MicroUI definition file. A browse option bound to
 * the system.microui.definition property and filtered to *.microui files goes into a label group,
 * the group into a category page, and Tools wraps the page as the extension root.
 */
package com.fenreren.microej.workbench.std.ext;

import com.fenreren.microej.workbench.CommonMessages;
import com.fenreren.microej.workbench.ext.tools.Tools;
import com.fenreren.microej.workbench.std.launch.ext.BrowseOption;
import com.fenreren.microej.workbench.std.launch.ext.CategoryPage;
import com.fenreren.microej.workbench.std.launch.ext.JPFExtensionRoot;
import com.fenreren.microej.workbench.std.launch.ext.LabelGroup;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.StringLabel;
import com.fenreren.microej.workbench.std.launch.ext.XHTMLDescription;

/**
 * Implementation of {@link JPFExtensionAPI}.
 */
public class JPFExtension implements JPFExtensionAPI, JPFConstants {
	
	/**
	 * @see com.fenreren.microej.workbench.std.ext.JPFExtensionAPI#getExtensionTab()
	 */
	@Override
	public JPFExtensionRoot getExtensionTab() {

		// Microui Definition Browse

		BrowseOption xmlDatabase = new BrowseOption(
					new StringLabel(JPFMessages.LabelSystemMicroUIDefinition),
					PROPERTY_SMUI_DEFINITION,
					CommonMessages.Message_Browse,
					JPFMessages.LabelSystemMicroUIDefinition,
					new String[] {"*.microui"} //$NON-NLS-1$
				);
		// The description is given as XHTML text taken from the translated messages, not as a
		// plain label.
		xmlDatabase.setDescription(new XHTMLDescription(JPFMessages.DocumentDescriptionSystemMicroUIDefinition));

		// The browse option is this group's only content, and the group is in turn the only
		// content of the category page.
		LabelGroup labelGroupXMLDatabase = new LabelGroup(
					JPFMessages.LabelSystemMicroUIGroup,
					new PageContent[] {xmlDatabase},
					1
				);

		
		// Category page
		return Tools.createJPFExtensionRoot(new CategoryPage(JPFMessages.CategorySystemMicroUI, labelGroupXMLDatabase));
	}
	
}
