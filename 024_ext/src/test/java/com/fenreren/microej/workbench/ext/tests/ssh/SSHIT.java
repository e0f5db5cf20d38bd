/*
 * Checks the SSH deploy extension. With the application file, user and password filled in, the
 * page still reports an error until a host name is given. Apply then passes the typed values to
 * the script, along with two values the test never sets.
 */
package com.fenreren.microej.workbench.ext.tests.ssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.fenreren.microej.workbench.ext.harness.LaunchTabHarness;
import com.fenreren.microej.workbench.std.launch.LauncherProperties;
import com.fenreren.microej.workbench.std.launch.ext.BrowseOption;
import com.fenreren.microej.workbench.std.launch.ext.TextFieldOption;

import java.io.File;

import org.junit.Test;

/**
 * 024's extension jar (SSH deploy) in the launch tab, in the host.
 */
public class SSHIT {

	@Test
	public void sshSettingsReachTheScript() throws Exception {
		LaunchTabHarness harness = new LaunchTabHarness(getClass()).open();
		assertEquals("[SSH]", LaunchTabHarness.tree(harness.root.rootCategoryPage));

		File app = File.createTempFile("app", "");
		harness.<BrowseOption>option("application.file").text.setText(app.getAbsolutePath());
		harness.<TextFieldOption>option("ssh.user").text.setText("pi");
		harness.<TextFieldOption>option("ssh.password").text.setText("secret");
		assertNotNull(harness.root.rootCategoryPage.getErrorMessage()); // no host yet
		harness.<TextFieldOption>option("ssh.hostname").text.setText("localhost");
		assertNull(harness.root.rootCategoryPage.getErrorMessage());
		// Apply writes the tab into the configuration map before the properties are read, so the
		// text fields set above are what the script gets.
		LauncherProperties properties = harness.apply();
		assertEquals("localhost", properties.get("ssh.hostname"));
		assertEquals("pi", properties.get("ssh.user"));
		assertEquals("secret", properties.get("ssh.password"));
		// This value and the launch flag come from the options' defaults, since the test never
		// touches them.
		assertEquals("/tmp/", properties.get("ssh.remote.directory"));
		assertEquals("true", properties.get("ssh.launchApplication"));
	}
}
