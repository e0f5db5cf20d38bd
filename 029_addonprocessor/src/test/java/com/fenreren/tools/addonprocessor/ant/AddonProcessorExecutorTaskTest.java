/*
 * Drives the adp-executor Ant task end to end. A class-level setup packs the two test processors
 * into modules of the local repository. Each test then configures an Ant project from a build file
 * in target/test-classes and runs its adp target. One test checks the Texts.java that
 * TextsProcessor generates and the generated.sources property that points at its folder. Another
 * checks that ForbiddenProcessor's Error marker fails the build with a readable message. The last
 * checks that .txt files reached through adp-build-sib.xml, giving EXTRA_TXT and MORE_TXT, both
 * appear in the generated source.
 */
package com.fenreren.tools.addonprocessor.ant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the adp-executor task from a build file with Ant. The projects use libraries of the local
 * Ivy repository (src/test/resources) whose addon-processor configuration names a processor
 * module: gen-adp (a jar) and error-adp (an .adp archive holding a jar).
 */
public class AddonProcessorExecutorTaskTest {

	private static final File RESOURCES = new File("target/test-classes");

	@BeforeClass
	public static void publishProcessors() throws Exception {
		// The gen module is published as a plain jar at the repository path of com.example,
		// gen-adp, revision 1.0.0.
		File repo = new File(RESOURCES, "repo/com.example");
		writeProcessorJar(new File(repo, "gen-adp/1.0.0/gen-adp.jar"), TextsProcessor.class);
		// The error processor jar is first written beside the repository, then stored as the
		// single entry of an .adp zip archive.
		File jar = new File(RESOURCES, "error-adp.jar");
		writeProcessorJar(jar, ForbiddenProcessor.class);
		try (ZipOutputStream adp = new ZipOutputStream(new FileOutputStream(new File(repo, "error-adp/1.0.0/error-adp.adp")))) {
			adp.putNextEntry(new ZipEntry("error-adp.jar"));
			adp.write(Files.readAllBytes(jar.toPath()));
		}
		// Removing both caches keeps the runs from using copies of processor modules stored by an
		// earlier run, so they get the files just written.
		FileUtils.deleteDirectory(new File(RESOURCES, "adp-cache"));
		FileUtils.deleteDirectory(new File(RESOURCES, "ivy-cache"));
	}

	@Test
	public void processorGeneratesSources() throws Exception {
		Project project = run("project-gen", "adp-build.xml");
		File output = new File(RESOURCES, "project-gen/adp-output/src-adpgenerated/texts/java");
		String texts = new String(Files.readAllBytes(new File(output, "com/example/Texts.java").toPath()), StandardCharsets.UTF_8);
		assertTrue(texts, texts.contains("String HELLO_TXT = \"hello.txt\";"));
		// The task publishes the output folder's absolute path in the generated.sources property.
		assertEquals(output.getAbsolutePath(), project.getProperty("generated.sources"));
	}

	@Test
	public void errorMarkerFailsTheBuild() throws Exception {
		try {
			run("project-error", "adp-build.xml");
			fail("the build must fail");
		} catch (BuildException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Message: Java sources are forbidden\nFile: "));
			assertTrue(e.getMessage(), e.getMessage().contains("Main.java\nLine: 1"));
		}
	}

	@Test
	public void foldersBesideSourceAndBinFoldersAreTheirOwn() throws Exception {
		// Output from an earlier run is removed, so the Texts.java read below can only come from
		// this build.
		FileUtils.deleteDirectory(new File(RESOURCES, "project-sib/adp-output"));
		run("project-sib", "adp-build-sib.xml");
		File output = new File(RESOURCES, "project-sib/adp-output/src-adpgenerated/texts/java");
		String texts = new String(Files.readAllBytes(new File(output, "com/example/Texts.java").toPath()), StandardCharsets.UTF_8);
		assertTrue(texts, texts.contains("EXTRA_TXT"));
		assertTrue(texts, texts.contains("MORE_TXT"));
	}

	private Project run(String projectDir, String buildFile) {
		Project project = new Project();
		DefaultLogger logger = new DefaultLogger();
		logger.setOutputPrintStream(System.out);
		logger.setErrorPrintStream(System.err);
		logger.setMessageOutputLevel(Project.MSG_INFO);
		project.addBuildListener(logger);
		// Maven sets a basedir system property; the build file's folder is meant
		project.setUserProperty("basedir", RESOURCES.getAbsolutePath());
		// project.dir points the build file at the test project to process.
		project.setUserProperty("project.dir", new File(RESOURCES, projectDir).getAbsolutePath());
		// init must come before configureProject so that Ant's core tasks and types are defined
		// when the build file is parsed.
		project.init();
		ProjectHelper.configureProject(project, new File(RESOURCES, buildFile));
		// Any failure of the adp target reaches the caller as a BuildException.
		project.executeTarget("adp");
		return project;
	}

	/** A processor jar: the class and its ServiceLoader entry. */
	private static void writeProcessorJar(File jar, Class<?> processor) throws IOException {
		// The class file is copied from the compiled test classes, where its path mirrors the
		// package, e.g. com/fenreren/tools/addonprocessor/ant/TextsProcessor.class.
		String classFile = processor.getName().replace('.', '/') + ".class";
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			out.putNextEntry(new JarEntry(classFile));
			out.write(Files.readAllBytes(new File(RESOURCES, classFile).toPath()));
			// The service entry names the class so that a ServiceLoader over AddonProcessor finds
			// it in the jar.
			out.putNextEntry(new JarEntry("META-INF/services/ej.tool.addon.AddonProcessor"));
			out.write(processor.getName().getBytes(StandardCharsets.UTF_8));
		}
	}
}
