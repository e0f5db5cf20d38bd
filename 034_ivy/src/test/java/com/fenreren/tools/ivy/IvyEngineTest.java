/*
 * Exercises IvyEngine against the repository described by ivysettings.xml in target/test-classes:
 * reading a module descriptor, finding a revision, resolving dependencies and retrieving
 * artifacts. The second test checks that setting another settings file on the engine from
 * getIvyEngine changes where a later retrieve looks.
 */
package com.fenreren.tools.ivy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenreren.tools.ivy.option.IvyRetrieveOptions;

import java.io.File;
import java.nio.file.Files;

import org.apache.ivy.core.module.descriptor.ModuleDescriptor;
import org.apache.ivy.core.module.id.ModuleRevisionId;
import org.apache.ivy.core.report.ResolveReport;
import org.junit.Test;

/**
 * The Ivy engine as a library, on the local file repository of src/test/resources.
 */
public class IvyEngineTest {

	private static final File RESOURCES = new File("target/test-classes");

	@Test
	public void infoFindResolveAndRetrieve() throws Exception {
		IvyEngine engine = IvyEngine.getIvyEngine();
		// The settings file is set before any other call that uses the repository.
		engine.setIvySettingsFile(new File(RESOURCES, "ivysettings.xml"));
		File ivyModule = new File(RESOURCES, "project/ivy.xml");

		ModuleDescriptor info = engine.info(ivyModule);
		assertEquals("app", info.getModuleRevisionId().getName());

		// a dynamic revision is found as the latest one; a missing module gives null
		ModuleDescriptor found = engine.findRevision(engine.getModuleRevisionId("com.example", "lib", "1.+"));
		// The latest 1.x revision of lib in the repository is 1.1.0.
		assertEquals("1.1.0", found.getModuleRevisionId().getRevision());
		assertNull(engine.findRevision(engine.getModuleRevisionId("com.example", "none", "1.0.0")));

		// Resolving the project's own ivy.xml yields one dependency, resolved to lib 1.0.0 even
		// though 1.1.0 exists.
		ResolveReport report = engine.resolve(ivyModule);
		assertFalse(report.hasError());
		assertEquals(1, report.getDependencies().size());
		ModuleRevisionId lib = report.getDependencies().get(0).getResolvedId();
		assertEquals("com.example#lib;1.0.0", lib.toString());

		File dest = Files.createTempDirectory("ivy-retrieve").toFile();
		engine.retrieve(lib, dest, new IvyRetrieveOptions());
		// Retrieved files are named org#module#artifact.ext in the destination folder.
		assertTrue(new File(dest, "com.example#lib#lib.jar").isFile());
	}

	@Test
	public void aNewSettingsFileReachesTheRetrieve() throws Exception {
		IvyEngine engine = IvyEngine.getIvyEngine();
		engine.setIvySettingsFile(new File(RESOURCES, "ivysettings.xml"));
		ModuleRevisionId lib = engine.getModuleRevisionId("com.example", "lib", "1.0.0");
		// A first retrieve runs under the original settings, before they change.
		engine.retrieve(lib, Files.createTempDirectory("ivy-a").toFile(), new IvyRetrieveOptions());

		File other = Files.createTempDirectory("ivy-other").toFile();
		Files.copy(new File(RESOURCES, "ivysettings.xml").toPath(), new File(other, "ivysettings.xml").toPath());
		File module = new File(other, "repo/com.example/other/1.0.0");
		module.mkdirs();
		// The copied descriptor names the module other instead of lib, and its jar is renamed to
		// match.
		Files.write(new File(module, "ivy.xml").toPath(), new String(Files.readAllBytes(
				new File(RESOURCES, "repo/com.example/lib/1.0.0/ivy.xml").toPath())).replace("\"lib\"", "\"other\"").getBytes());
		Files.copy(new File(RESOURCES, "repo/com.example/lib/1.0.0/lib.jar").toPath(), new File(module, "other.jar").toPath());
		engine.setIvySettingsFile(new File(other, "ivysettings.xml"));
		File dest = Files.createTempDirectory("ivy-b").toFile();
		// Module other is created only under the new settings' folder, so this retrieve succeeds
		// only if the new settings are in effect.
		engine.retrieve(engine.getModuleRevisionId("com.example", "other", "1.0.0"), dest, new IvyRetrieveOptions());
		assertTrue(new File(dest, "com.example#other#other.jar").isFile());
	}
}
