/*
 * Describes the launch-settings page for this extension rather than drawing it. getExtensionTab
 * builds two labelled groups, the application file first and the utility installation second, and
 * places them in one category page that Tools wraps as the extension root. Each group holds a
 * single browse option tied to a property key, with text taken from JPFMessages.
 */
package com.fenreren.microej.workbench.std.ext;

import com.fenreren.microej.workbench.CommonMessages;
import com.fenreren.microej.workbench.ext.tools.Tools;
import com.fenreren.microej.workbench.std.launch.ext.BrowseOption;
import com.fenreren.microej.workbench.std.launch.ext.CategoryPage;
import com.fenreren.microej.workbench.std.launch.ext.Group;
import com.fenreren.microej.workbench.std.launch.ext.JPFExtensionRoot;
import com.fenreren.microej.workbench.std.launch.ext.LabelGroup;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.StringLabel;
import com.fenreren.microej.workbench.std.launch.ext.XHTMLDescription;

/**
 * This class gives the UI specification to display for this extension point.
 */
public class JPFExtension implements JPFExtensionAPI, JPFConstants {

	/**
	 * The array order decides the order in which the two groups appear on the page.
	 */
	@Override
	public JPFExtensionRoot getExtensionTab() {
		// Retrieve the groups
		PageContent[] groups = new PageContent[] { getAppGroup(), getGDBGroup() };
		// Create the tab
		CategoryPage categoryPage = new CategoryPage(JPFMessages.CategorySTLink, new Group(groups, 1));

		// Return the JPF
		return Tools.createJPFExtensionRoot(categoryPage);
	}

	/**
	 * Creates the application group.
	 *
	 * @return the group.
	 */
	public Group getAppGroup() {
		// The chosen path is stored under the "application.file" key, and the browse dialog offers
		// only the five listed extensions.
		BrowseOption browseOption = new BrowseOption(new StringLabel(JPFMessages.LabelApplication),
				"application.file", CommonMessages.Message_Browse, JPFMessages.LabelApplication,
				new String[] { "*.out", "*.bin", "*.hex", "*.srec", "*.axf" });
		browseOption.setDescription(new XHTMLDescription(JPFMessages.DDApplication));
		return new LabelGroup(JPFMessages.LabelApplicationGroup, new PageContent[] { browseOption }, 1);
	}

	/**
	 * Creates the ST-LINK Utility group.
	 *
	 * @return the group.
	 */
	public Group getGDBGroup() {
		// The value is stored under the "stlinkutility.installation.dir" key; passing null gives
		// this option no extension filter, unlike the application option.
		BrowseOption browseOption2 = new BrowseOption(new StringLabel(JPFMessages.LabelSTLinkUtility),
				"stlinkutility.installation.dir", CommonMessages.Message_Browse, JPFMessages.LabelSTLinkUtility, null);
		// The field starts filled with a fixed Windows path, so a user whose installation is in
		// that location need not browse.
		browseOption2.setInitialValue("C:\\Program Files (x86)\\STMicroelectronics\\STM32 ST-LINK Utility\\ST-LINK Utility");
		browseOption2.setDescription(new XHTMLDescription(JPFMessages.DDSTLinkUtility));
		Group grp = new LabelGroup(JPFMessages.LabelSTLinkUtilityGroup, new PageContent[] { browseOption2 },
				1);
		// Here the group itself also gets a description, while the application group describes
		// only its option.
		grp.setDescription(new XHTMLDescription(JPFMessages.DDSTLinkUtilityGroup));
		return grp;
	}

}
