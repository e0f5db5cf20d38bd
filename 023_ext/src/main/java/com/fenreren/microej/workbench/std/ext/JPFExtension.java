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
 * Provides extension for std launch configuration
 *
 */
public class JPFExtension implements JPFExtensionAPI, JPFConstants {

	/**
	 * Builds one OpenSDA category page that holds the application group and then the drive group.
	 */
	@Override
	public JPFExtensionRoot getExtensionTab() {
		
		// Combine all UI components
		Group grp = new Group(new PageContent[] { getAppGroup(), getGDBGroup() }, 1);
		
		// Add category page and root
        return Tools.createJPFExtensionRoot(new CategoryPage(JPFMessages.CategoryOpenSDA, grp));
	}
	
	/**
	 * Configurator for the browse option of the application file
	 * 
	 * @return A new instance of this configurator
	 */
	public Group getAppGroup() {
		// The application field is stored under PROPERTY_APP_FILE, and browsing offers only these
		// four file patterns.
		BrowseOption app = new BrowseOption(
				new StringLabel(JPFMessages.LabelApplication),
				PROPERTY_APP_FILE,
				CommonMessages.Message_Browse,
				JPFMessages.LabelApplication,
				new String[] { "*.out", "*.bin", "*.hex", "*.srec" });//$NON-NLS-1$
		app.setDescription(new XHTMLDescription(JPFMessages.DDApplication));

		return new LabelGroup(JPFMessages.LabelApplicationGroup,
				new PageContent[] { app }, 1);
	}
	
	/**
	 * Configurator for the browse option of the OpenSDA drive
	 * 
	 * @return A new instance of this configurator
	 */
	public Group getGDBGroup() {
		
		// OpenSDA drive
		BrowseOption openSDADrive = new BrowseOption(
				new StringLabel(JPFMessages.LabelOpenSDADrive),
				PROPERTY_OPENSDA_DRIVE,
				CommonMessages.Message_Browse,
				JPFMessages.LabelOpenSDADrive,
				null);
		// Gives the drive field a value before the user browses for one.
		openSDADrive.setInitialValue(DEFAULT_OPENSDA_DRIVE);
		openSDADrive.setDescription(new XHTMLDescription(JPFMessages.DDOpenSDADrive));

		Group grp = new LabelGroup(JPFMessages.LabelOpenSDADriveGroup, new PageContent[] { openSDADrive }, 1);
		// The drive group gets its own description, separate from the one on its field.
		grp.setDescription(new XHTMLDescription(JPFMessages.DDOpenSDADriveGroup));
		return grp;
	}
	
}
