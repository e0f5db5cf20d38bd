/*
 * Checks that LicenseChecker accepts a LICENSE.txt equal to the accepted Apache 2.0 text from the
 * test resources, and refuses it once a single line is changed.
 */
package com.fenreren.tools.artifactchecker.checker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.fenreren.tools.artifactchecker.CheckerException;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class LicenseCheckerTest {

	/** The accepted text passes; the same text with one line changed does not. */
	@Test
	public void licenseMustMatchAnAcceptedTextExactly() throws Exception {
		File folder = Files.createTempDirectory("license").toFile();
		File license = new File(folder, "LICENSE.txt");
		// The folder holds a copy of the accepted text, so the first validation must pass without
		// an exception.
		try (InputStream accepted = getClass().getResourceAsStream("/checker/license/Apache-2.0.txt")) {
			Files.copy(accepted, license.toPath());
		}
		LicenseChecker checker = new LicenseChecker();
		checker.doValidate("com.example", "lib", null, "1.0.0", "1.0.0", folder);

		String text = new String(Files.readAllBytes(license.toPath()), StandardCharsets.UTF_8);
		// Only the first "Version 2.0" becomes "Version 2.1", a one-line change.
		Files.write(license.toPath(), text.replaceFirst("Version 2.0", "Version 2.1").getBytes(StandardCharsets.UTF_8));
		try {
			checker.doValidate("com.example", "lib", null, "1.0.0", "1.0.0", folder);
			fail("a changed license must be refused");
		} catch (CheckerException e) {
			// The refusal message is checked word for word.
			assertEquals("License content does not match any authorized licenses.", e.getMessage());
		}
	}
}
