/*
 * Checks the .kf property file that KFPropertyFile writes for an application, built from a
 * manifest, service declarations, services bundles, one library jar and one source folder. The kf
 * helper sets up these inputs in a temporary folder, runs the writer and loads the result as
 * Properties. The tests then compare single values directly and list values as unordered sets.
 */
package com.fenreren.tools.applicationpreprocessor.files.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenreren.tools.applicationpreprocessor.exception.InvalidManifestEntryException;
import com.fenreren.tools.applicationpreprocessor.util.ManifestReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.logging.Logger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Writes .kf files for manifests made here, as the README's example call does.
 */
public class KFPropertyFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Properties kf(String manifest, Map<String, String> services, List<String> bundles) throws Exception {
		// TemporaryFolder refuses a name that already exists, so kf can run only once per test.
		File manifestFile = tmp.newFile("MANIFEST.MF");
		Files.write(manifestFile.toPath(), ("Manifest-Version: 1.0\n" + manifest).getBytes(StandardCharsets.UTF_8));
		File sources = tmp.newFolder("src");
		new File(sources, "a/b").mkdirs();
		// A source in package a.b contributes the types entry a.b.*.
		Files.write(new File(sources, "a/b/Main.java").toPath(), "package a.b;".getBytes(StandardCharsets.UTF_8));
		File library = tmp.newFile("lib.jar");
		// The jar holds a class of package lib.p, which gives lib.p.*, and a Maven pom under
		// META-INF, which adds no types entry.
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(library))) {
			jar.putNextEntry(new JarEntry("lib/p/Q.class"));
			jar.putNextEntry(new JarEntry("META-INF/maven/g/a/pom.xml"));
		}
		File dest = new File(tmp.getRoot(), "out");

		// Writes app.kf into dest, which is read back below.
		new KFPropertyFile(new ManifestReader(manifestFile), services, bundles, Arrays.asList(library),
				Arrays.asList(sources.getAbsolutePath()), Collections.<String>emptyList(), dest,
				Logger.getAnonymousLogger()).call();

		Properties kf = new Properties();
		try (FileInputStream input = new FileInputStream(new File(dest, "app.kf"))) {
			kf.load(input);
		}
		return kf;
	}

	/**
	 * Splits a list value into a set so that comparisons ignore element order; the separator is a
	 * regular expression for String.split.
	 */
	private static HashSet<String> set(String list, String separator) {
		return new HashSet<String>(Arrays.asList(list.split(separator)));
	}

	@Test
	public void version2WithGeneratedEntryPoint() throws Exception {
		// Without MicroEJ-Version the manifest is not version 3, so the generated entry point
		// generated.app.EntryPoint is used and its package appears in types.
		Properties kf = kf("Application-Id: app\nApplication-Version: 1.0.0\n", Collections.<String, String>emptyMap(),
				Collections.<String>emptyList());
		assertEquals("app", kf.getProperty("name"));
		assertEquals("1.0.0", kf.getProperty("version"));
		assertEquals("generated.app.EntryPoint", kf.getProperty("entryPoint"));
		assertEquals(set("generated.app.*,a.b.*,lib.p.*", ","), set(kf.getProperty("types"), ","));
		// No required types or resources are declared, and with this input the writer leaves both
		// keys out.
		assertNull(kf.getProperty("requiredTypes"));
		assertNull(kf.getProperty("resources"));
	}

	@Test
	public void version3WithDeclaredEntryPoint() throws Exception {
		// MicroEJ-Version 3.0 with a declared entry point leaves the generated package out of
		// types.
		Properties kf = kf("Application-Id: app\nApplication-Version: 2.1.0\nMicroEJ-Version: 3.0\n"
				+ "Application-EntryPoint: a.b.Main\nApplication-RequiredTypes: x.Y, x.Z\n"
				+ "Application-Resources: r/a.txt\nApplication-Immutables: imm.data\n",
				Collections.singletonMap("s.Service", "a.b.ServiceImpl"), Arrays.asList("a.b.Bundle"));
		assertEquals("a.b.Main", kf.getProperty("entryPoint"));
		assertEquals(set("a.b.*,lib.p.*", ","), set(kf.getProperty("types"), ","));
		// Required types merge the manifest list, the service type and its implementation, and the
		// bundle, joined with colons.
		assertEquals(set("x.Y:x.Z:s.Service:a.b.ServiceImpl:a.b.Bundle", ":"), set(kf.getProperty("requiredTypes"), ":"));
		// no services files without the generated entry point
		assertEquals(set("generated/app/application.properties:r/a.txt", ":"), set(kf.getProperty("resources"), ":"));
		assertEquals("imm.data", kf.getProperty("immutables"));
	}

	/**
	 * A manifest with only Application-Id lacks an entry the writer requires, which raises
	 * InvalidManifestEntryException.
	 */
	@Test(expected = InvalidManifestEntryException.class)
	public void missingManifestEntry() throws Exception {
		kf("Application-Id: app\n", Collections.<String, String>emptyMap(), Collections.<String>emptyList());
	}
}
