/*
 * Runs the artifact checker's check target from checker-build.xml against the good and bad modules
 * of the local repository. The errors file and an optional skip.readme.checker property are passed
 * as user properties. The good module yields no errors. The bad module fails the build for its
 * missing readme unless the readme checker is skipped.
 */
package com.fenreren.tools.artifactchecker.ant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the artifact checker task from a build file with Ant, on the local Ivy repository of
 * src/test/resources (all checkers).
 */
public class ArtifactCheckerTaskTest {

	private static final File RESOURCES = new File("target/test-classes");

	@BeforeClass
	public static void publishLicenses() throws Exception {
		// every module of the repository carries the accepted license text
		for (String module : new String[] { "good", "bad" }) {
			// Each module gets the accepted license text, so the license checker passes on both.
			try (InputStream license = ArtifactCheckerTaskTest.class.getResourceAsStream("/checker/license/Apache-2.0.txt")) {
				Files.copy(license, new File(RESOURCES, "repo/com.example/" + module + "/1.0.0/LICENSE.txt").toPath(),
						StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	@Test
	public void checkedModulePasses() throws Exception {
		File errors = run("good", null);
		// A missing errors file reads as empty, as does one that holds no errors.
		assertEquals("", read(errors));
	}

	@Test
	public void missingReadmeFailsTheBuild() throws Exception {
		File errors = null;
		try {
			// a skip property set to false skips nothing
			run("bad", "false");
			fail("the build must fail");
		} catch (BuildException e) {
			// This is the same path that run built, since the exception ends run before it can
			// return it.
			errors = new File(RESOURCES, "errors-bad.txt");
		}
		// Each error line reads [x] [checker] org#module;revision: message.
		assertTrue(read(errors).contains("[x] [readme] com.example#bad;1.0.0: Readme file not found."));
	}

	@Test
	public void skipPropertySkipsTheChecker() throws Exception {
		File errors = run("bad", "true");
		assertFalse(read(errors).contains("readme"));
	}

	private File run(String module, String skipReadme) {
		File errors = new File(RESOURCES, "errors-" + module + ".txt");
		// Deleting the file first keeps an errors file left by another test from being read as
		// this run's.
		errors.delete();
		Project project = new Project();
		DefaultLogger logger = new DefaultLogger();
		logger.setOutputPrintStream(System.out);
		logger.setErrorPrintStream(System.err);
		logger.setMessageOutputLevel(Project.MSG_INFO);
		project.addBuildListener(logger);
		// Maven sets a basedir system property; the build file's folder is meant
		project.setUserProperty("basedir", RESOURCES.getAbsolutePath());
		project.setUserProperty("module", module);
		project.setUserProperty("error.file", errors.getAbsolutePath());
		// Null leaves skip.readme.checker unset, which differs from the value false.
		if (skipReadme != null) {
			project.setUserProperty("skip.readme.checker", skipReadme);
		}
		project.init();
		ProjectHelper.configureProject(project, new File(RESOURCES, "checker-build.xml"));
		project.executeTarget("check");
		return errors;
	}

	private static String read(File file) throws Exception {
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
	}
}
