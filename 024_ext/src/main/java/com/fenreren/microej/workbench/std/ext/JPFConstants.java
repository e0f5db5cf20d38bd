package com.fenreren.microej.workbench.std.ext;

/**
 * These literals are property keys and paths, not user-visible text, so the warning for
 * non-externalized strings is turned off for this interface.
 */
@SuppressWarnings("nls")
public interface JPFConstants {

	/** Property key for the application to launch. */
	String PROPERTY_APP_FILE = "application.file";

	/** Property key for the command line arguments of the application to launch. */
	String PROPERTY_APP_ARGS = "application.args";

	/* SSH options */
	/** Property key for the name of the SSH host. */
	String PROPERTY_SSH_HOSTNAME = "ssh.hostname";
	/** Property key for the name of the user for the SSH session. */
	String PROPERTY_SSH_USER = "ssh.user";
	/** Property key for the password of the user for the SSH session. */
	String PROPERTY_SSH_PASSWORD = "ssh.password";
	/** Property key for the remote directory for the SSH session. */
	String PROPERTY_SSH_REMOTE_DIRECTORY = "ssh.remote.directory";
	/** Property key telling whether the application is launched in the SSH session. */
	String PROPERTY_SSH_LAUNCH_APPLICATION = "ssh.launchApplication";

	/** Default SSH remote directory. */
	String DEFAULT_SSH_REMOTE_DIRECTORY = "/tmp/";

}
