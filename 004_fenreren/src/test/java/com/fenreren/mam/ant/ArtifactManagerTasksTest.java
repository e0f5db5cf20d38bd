/*
 * Drives the artifact manager's Ant targets end to end. Each test builds fixture folders or ZIP
 * archives in a JUnit temporary folder, runs one target of the mam-build.xml resource through
 * run(), and then checks either the properties published on the returned Project or the files left
 * on disk. Fixture paths reach the build file as user properties, given as alternating name/value
 * strings. The last two tests call ArtifactFactory and ArtifactDeployer directly: one checks that
 * lookup by file extension picks RIPv2, the other that an unknown extension is refused.
 */
package com.fenreren.mam.ant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenreren.mam.ArtifactDeployer;
import com.fenreren.mam.ArtifactFactory;
import com.fenreren.mam.IArtifact;
import com.fenreren.mam.NoFactoryException;
import com.fenreren.mam.artifact.RIPv2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs each artifact manager task from a build file, as a user does, on artifacts made here.
 */
public class ArtifactManagerTasksTest {

	/**
	 * The rule gives each test a fresh folder and deletes it afterwards, so tests can reuse fixed
	 * names such as "platform" without clashing.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Text written as release.properties in the rip2 archive; with the .rip extension,
	 * libraryInstallWithoutExcludes expects it to load as RIPv2.
	 */
	private static final String RIP2_RELEASE = "name=rip2\nversion=2.0.0\nripFormatVersion=2.0.0\n";

	/**
	 * Properties are read in pairs (i, i+1): run("infos", "artifact", "/x") sets artifact=/x, and
	 * an odd count throws ArrayIndexOutOfBoundsException on the last name.
	 */
	private Project run(String target, String... properties) throws Exception {
		// The file is named after the target because a test may run several targets (package,
		// infos, install) and newFile refuses a name it has already created.
		File buildFile = tmp.newFile("build-" + target + ".xml");
		// REPLACE_EXISTING is required because newFile has already created the empty file, so a
		// plain copy would throw FileAlreadyExistsException.
		Files.copy(getClass().getResourceAsStream("/mam-build.xml"), buildFile.toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		Project project = new Project();
		// init loads Ant's default tasks and types. User properties are set before
		// configureProject, so they win over property definitions in the build file.
		project.init();
		for (int i = 0; i < properties.length; i += 2) {
			project.setUserProperty(properties[i], properties[i + 1]);
		}
		ProjectHelper.configureProject(project, buildFile);
		// A failing target throws BuildException, which fails the test.
		project.executeTarget(target);
		return project;
	}

	/** Writes a ZIP of name/content pairs. */
	private File zip(File zip, String... entries) throws IOException {
		// Closing the stream through try-with-resources writes the ZIP central directory; without
		// it the archive cannot be read. putNextEntry closes the previous entry itself.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (int i = 0; i < entries.length; i += 2) {
				out.putNextEntry(new ZipEntry(entries[i]));
				// ISO-8859-1 stores each character as one byte, so content "A" becomes a one-byte
				// entry.
				out.write(entries[i + 1].getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		return zip;
	}

	private File rip2(File dir) throws IOException {
		// The archive holds release.properties, one file under content/ and one under internal/,
		// so tests can check that only content/ is copied out.
		return zip(new File(dir, "rip2.rip"), "release.properties", RIP2_RELEASE, "content/lib/a.jar", "A",
				"internal/secret", "S");
	}

	@Test
	public void fragmentInfosPublishesReleaseProperties() throws Exception {
		File fragment = tmp.newFolder("fragment");
		// A plain folder holding release.properties serves as the artifact for infos.
		Files.write(new File(fragment, "release.properties").toPath(),
				"name=core\nversion=1.2.0\nprovider=acme\n".getBytes(StandardCharsets.ISO_8859_1));
		Project project = run("infos", "artifact", fragment.getAbsolutePath());
		assertEquals("core", project.getProperty("frag.name"));
		assertEquals("1.2.0", project.getProperty("frag.version"));
		assertEquals("acme", project.getProperty("frag.provider"));
		assertEquals(fragment.getAbsolutePath(), project.getProperty("frag.artifact.path"));
	}

	@Test
	public void installFragmentsWithExclusions() throws Exception {
		File artifacts = tmp.newFolder("artifacts");
		File platform = tmp.newFolder("platform");
		// Same layout, different extensions: the .zip is treated as a plain fragment and the .rip,
		// whose release has no ripFormatVersion line, as RIPv1.
		zip(new File(artifacts, "frag.zip"), "release.properties", "name=frag\nversion=1.0.0\n", "tools/t.jar", "T",
				"tools/notes.txt", "N");
		zip(new File(artifacts, "rip1.rip"), "release.properties", "name=rip1\nversion=1.0.0\n", "lib/b.jar", "B",
				"doc/readme.txt", "R");
		run("install", "platform", platform.getAbsolutePath(), "artifacts.dir", artifacts.getAbsolutePath());
		// a plain fragment goes to the platform root, a RIPv1 to its source folder
		assertTrue(new File(platform, "tools/t.jar").isFile());
		assertTrue(new File(platform, "source/lib/b.jar").isFile());
		// These missing files depend on the exclusions of the install target; release.properties
		// is never copied to either location.
		assertFalse(new File(platform, "tools/notes.txt").exists());
		assertFalse(new File(platform, "source/doc/readme.txt").exists());
		assertFalse(new File(platform, "release.properties").exists());
		assertFalse(new File(platform, "source/release.properties").exists());
	}

	@Test
	public void importFragmentIntoModuleWithoutInternal() throws Exception {
		File platform = tmp.newFolder("platform");
		File rip = rip2(tmp.getRoot());
		run("import", "platform", platform.getAbsolutePath(), "artifact", rip.getAbsolutePath());
		File module = new File(platform, "build/fragments/mod");
		assertTrue(new File(module, "content/lib/a.jar").isFile());
		assertFalse(new File(module, "internal").exists());
	}

	@Test
	public void copyFragmentCopiesContentOnly() throws Exception {
		File destdir = tmp.newFolder("dest");
		File rip = rip2(tmp.getRoot());
		run("copy", "destdir", destdir.getAbsolutePath(), "artifact", rip.getAbsolutePath());
		// content/lib/a.jar lands at lib/a.jar: the content/ prefix is stripped and the byte "A"
		// is kept.
		assertEquals("A", new String(Files.readAllBytes(new File(destdir, "lib/a.jar").toPath()), StandardCharsets.ISO_8859_1));
		assertFalse(new File(destdir, "internal").exists());
		assertFalse(new File(destdir, "release.properties").exists());
	}

	@Test
	public void packageThenInstallRoundTrip() throws Exception {
		File contentDir = tmp.newFolder("pkg");
		new File(contentDir, "content/lib").mkdirs();
		Files.write(new File(contentDir, "content/lib/x.jar").toPath(), "X".getBytes(StandardCharsets.ISO_8859_1));
		File rip = new File(tmp.getRoot(), "out/core.rip");
		// The out folder does not exist yet; the isFile check shows that packaging creates it.
		run("package", "destfile", rip.getAbsolutePath(), "content.dir", contentDir.getAbsolutePath());
		assertTrue(rip.isFile());

		Project infos = run("infos", "artifact", rip.getAbsolutePath());
		// The content folder holds no release.properties, so name, implementation and provider
		// come from the package target's own settings.
		assertEquals("core", infos.getProperty("frag.name"));
		assertEquals("arm", infos.getProperty("frag.implementation"));
		assertEquals("acme", infos.getProperty("frag.provider"));

		File platform = tmp.newFolder("platform");
		// The artifacts folder is out, which holds only the packaged core.rip; like any .rip it
		// lands under source/.
		run("install", "platform", platform.getAbsolutePath(), "artifacts.dir", rip.getParent());
		assertTrue(new File(platform, "source/lib/x.jar").isFile());
	}

	@Test
	public void libraryInstallWithoutExcludes() throws Exception {
		File platform = tmp.newFolder("platform");
		// no Ant task: the factories and installers come from the service registrations
		IArtifact artifact = ArtifactFactory.getArtifact(rip2(tmp.getRoot()));
		assertEquals(RIPv2.class, artifact.getClass());
		// A null exclusion list filters nothing, so content/lib/a.jar lands under source/lib.
		ArtifactDeployer.install(artifact, platform, null);
		assertTrue(new File(platform, "source/lib/a.jar").isFile());
	}

	@Test(expected = NoFactoryException.class)
	public void unknownExtensionRefused() throws Exception {
		// The release.properties inside is valid, so the refusal comes from the extension alone.
		ArtifactFactory.getArtifact(zip(new File(tmp.getRoot(), "frag.unknown"), "release.properties",
				"name=x\nversion=1.0.0\n"));
	}
}
