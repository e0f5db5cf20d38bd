/*
 * Checks that a changelog whose only header is ## 1.0.10 fails validation for revision 1.0.1 with
 * a CheckerException, and passes for 1.0.10.
 */
package com.fenreren.tools.artifactchecker.checker;

import static org.junit.Assert.fail;

import com.fenreren.tools.artifactchecker.CheckerException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class ChangelogCheckerTest {

	/** A legacy header names the revision itself, not a longer one that starts with it. */
	@Test
	public void changelogNeedsTheExactRevision() throws Exception {
		File folder = Files.createTempDirectory("changelog").toFile();
		// This header starts with 1.0.1 but names a later revision.
		Files.write(new File(folder, "CHANGELOG.md").toPath(), "## 1.0.10\n".getBytes(StandardCharsets.UTF_8));
		try {
			new ChangelogChecker().doValidate("com.example", "lib", null, "1.0.1", "1.0.1", folder);
			fail("1.0.10 is no entry for 1.0.1");
		} catch (CheckerException e) {
			// expected
		}
		// The same file passes once the revision matches the header exactly.
		new ChangelogChecker().doValidate("com.example", "lib", null, "1.0.10", "1.0.10", folder);
	}
}
