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
 *  Implementation of the JPFExtensionAPI interface.
 *  
 *  Initialize all the components of the extension tab.
 */
public class JPFExtension implements JPFExtensionAPI, JPFConstants {

	/**
	 * Creates an extension root which contains all the categories of the project.
	 * 
	 * @return The extension root containing the list of the expert pages children
	 */
	@Override
	public JPFExtensionRoot getExtensionTab() {

		// Fills the category pages with its children groups
		// Initializes groups
		Group grp = new Group(new PageContent[] { getAppGroup(), getGDBGroup() }, 1);

		// Builds the extension root with the category page.
		return Tools.createJPFExtensionRoot(new CategoryPage(JPFMessages.CategoryProbe, grp));
	}

	/**
	 * Builds the 'Application' group of the 'Application' category of the
	 * application project.
	 * 
	 * @return the initialized group
	 */
	public Group getAppGroup() {
		// Builds the option description for the application binary file.
		BrowseOption app = new BrowseOption(new StringLabel(JPFMessages.LabelApplication),
				PROPERTY_APP_FILE, CommonMessages.Message_Browse, JPFMessages.LabelApplication,
				new String[] { "*.out", "*.elf", "*.bin" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		app.setDescription(new XHTMLDescription(JPFMessages.DDApplication));

		// initialize group with previous parameters
		return new LabelGroup(JPFMessages.LabelApplicationGroup, new PageContent[] { app }, 1);
	}

	/**
	 * Builds the 'jlink' group of the 'jlink' category of the application project.
	 * 
	 * @return the initialized group
	 */
	public Group getGDBGroup() {
		// Builds the option description for the JLink installation directory.
		BrowseOption stlinkUtility;
		// Bound to PROPERTY_JLINK_UTILITY; null stands where getAppGroup passes its file patterns.
		stlinkUtility = new BrowseOption(new StringLabel(JPFMessages.LabelProbe),
				PROPERTY_JLINK_UTILITY, CommonMessages.Message_Browse, JPFMessages.LabelProbe, null);
		// Fixed default path; users whose installation lives elsewhere must browse to their own
		// directory.
		stlinkUtility.setInitialValue(DEFAULT_JLINK_UTILITY);
		stlinkUtility.setDescription(new XHTMLDescription(JPFMessages.DDProbe));

		// initialize group with previous parameters
		Group grp = new LabelGroup(JPFMessages.LabelProbeGroup,
				new PageContent[] { stlinkUtility }, 1);
		// Unlike the application group, this group carries its own description besides the
		// option's DDProbe text.
		grp.setDescription(new XHTMLDescription(JPFMessages.DDProbeGroup));
		return grp;
	}
}
