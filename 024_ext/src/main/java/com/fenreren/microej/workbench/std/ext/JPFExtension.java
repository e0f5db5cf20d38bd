/*
 * Builds the launch-configuration tab for the JPF extension, made of an application group and an
 * SSH group. getExtensionTab calls the two group builders, puts both groups on one category page
 * and hands that page to Tools.createJPFExtensionRoot. Each option binds a widget to a property
 * key from JPFConstants and takes its label and XHTML description text from JPFMessages. Some
 * options also get a validator or an initial value.
 */
package com.fenreren.microej.workbench.std.ext;

import com.fenreren.microej.workbench.CommonMessages;
import com.fenreren.microej.workbench.ext.tools.Tools;
import com.fenreren.microej.workbench.std.launch.ext.BrowseOption;
import com.fenreren.microej.workbench.std.launch.ext.CategoryPage;
import com.fenreren.microej.workbench.std.launch.ext.CheckBoxOption;
import com.fenreren.microej.workbench.std.launch.ext.Group;
import com.fenreren.microej.workbench.std.launch.ext.JPFExtensionRoot;
import com.fenreren.microej.workbench.std.launch.ext.LabelGroup;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.PasswordFieldOption;
import com.fenreren.microej.workbench.std.launch.ext.StringLabel;
import com.fenreren.microej.workbench.std.launch.ext.TextFieldOption;
import com.fenreren.microej.workbench.std.launch.ext.XHTMLDescription;
import com.fenreren.microej.workbench.std.launch.ext.validator.NotEmptyTextOptionValidator;

/** The implementation of the standard launcher extension JPF. */
public class JPFExtension implements JPFExtensionAPI, JPFConstants {

	@Override
	public JPFExtensionRoot getExtensionTab() {
		// The array order sets the page order, so the application options appear above the SSH
		// options.
		Group grp = new Group(new PageContent[] { getAppGroup(), getSSHGroup() }, 1);

		// Both groups share this single category page, which is titled with CategorySSH.
		return Tools.createJPFExtensionRoot(new CategoryPage(JPFMessages.CategorySSH, grp));
	}

	/**
	 * @return the application group
	 */
	public Group getAppGroup() {
		// The chosen path is stored under PROPERTY_APP_FILE, and the string array passes a single
		// "*" pattern to the browse option.
		BrowseOption app = new BrowseOption(new StringLabel(JPFMessages.LabelApplication), PROPERTY_APP_FILE,
				CommonMessages.Message_Browse, JPFMessages.LabelApplication, new String[] { "*" });
		app.setDescription(new XHTMLDescription(JPFMessages.DDApplication));

		// Unlike most SSH fields, this field has no validator, so the arguments may be left empty.
		TextFieldOption arguments = new TextFieldOption(new StringLabel(JPFMessages.LabelApplicationArgs),
				PROPERTY_APP_ARGS);
		arguments.setDescription(new XHTMLDescription(JPFMessages.DDApplicationArgs));

		return new LabelGroup(JPFMessages.LabelApplicationGroup, new PageContent[] { app, arguments },
				1);
	}

	/**
	 * @return the SSH group for SSH page
	 */
	public Group getSSHGroup() {
		TextFieldOption hostname = new TextFieldOption(new StringLabel(JPFMessages.LabelSSHHostname),
				PROPERTY_SSH_HOSTNAME);
		// Hostname, user and remote directory each get a NotEmptyTextOptionValidator built with
		// their own label text.
		hostname.setOptionValidator(new NotEmptyTextOptionValidator(JPFMessages.LabelSSHHostname));
		hostname.setDescription(new XHTMLDescription(JPFMessages.DDSSHHostname));

		TextFieldOption user = new TextFieldOption(new StringLabel(JPFMessages.LabelSSHUser), PROPERTY_SSH_USER);
		user.setOptionValidator(new NotEmptyTextOptionValidator(JPFMessages.LabelSSHUser));
		user.setDescription(new XHTMLDescription(JPFMessages.DDSSHUser));

		// No validator is set here, so this tab accepts an empty password.
		PasswordFieldOption password = new PasswordFieldOption(new StringLabel(JPFMessages.LabelSSHPassword),
				PROPERTY_SSH_PASSWORD);
		password.setDescription(new XHTMLDescription(JPFMessages.DDSSHPassword));

		TextFieldOption remoteDirectory = new TextFieldOption(new StringLabel(JPFMessages.LabelSSHRemoteDirectory),
				PROPERTY_SSH_REMOTE_DIRECTORY);
		remoteDirectory.setOptionValidator(new NotEmptyTextOptionValidator(JPFMessages.LabelSSHRemoteDirectory));
		remoteDirectory.setDescription(new XHTMLDescription(JPFMessages.DDSSHRemoteDirectory));
		// The field starts out as "/tmp/", but its validator still rejects the value if the user
		// clears it.
		remoteDirectory.setInitialValue(DEFAULT_SSH_REMOTE_DIRECTORY);

		CheckBoxOption launchApplication = new CheckBoxOption(
				new StringLabel(JPFMessages.LabelSSHLaunchApplication), PROPERTY_SSH_LAUNCH_APPLICATION);
		launchApplication.setDescription(new XHTMLDescription(JPFMessages.DDSSHLaunchApplication));
		// Launching the application over SSH starts out checked.
		launchApplication.setInitialValue(true);

		// The order of the array is the order of the fields: hostname, user, password, remote
		// directory, then the launch checkbox.
		Group grp = new LabelGroup(JPFMessages.LabelSSHGroup,
				new PageContent[] { hostname, user, password, remoteDirectory, launchApplication },
				1);
		grp.setDescription(new XHTMLDescription(JPFMessages.DDSTSHGroup));

		return grp;
	}

}
