package com.fenreren.microej.solid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenreren.microej.solid.file.SolidPackagerFile;
import com.fenreren.microej.solid.file.SolidUnpackagerFile;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SolidRepositoryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static void write(File f, String content) throws IOException {
		FileUtils.writeStringToFile(f, content, StandardCharsets.UTF_8);
	}

	private static long countFiles(File dir) throws IOException {
		try (Stream<java.nio.file.Path> s = Files.walk(dir.toPath())) {
			return s.filter(Files::isRegularFile).count();
		}
	}

	@Test
	public void packagesFolderAndRestoresItIdenticalStoringEqualContentsOnce() throws IOException {
		File source = tmp.newFolder("app");
		write(new File(source, "a.txt"), "same");
		write(new File(source, "sub/b.txt"), "same");
		write(new File(source, "sub/c.txt"), "other");
		File repoDir = tmp.newFolder("repo");
		File packs = tmp.newFolder("packs");
		File out = tmp.newFolder("out");

		SolidRepository repository = new SolidRepository(repoDir);
		File pack = new SolidPackagerFile(packs).packageFS(source, repository);
		assertEquals("app.sam", pack.getName());
		assertEquals(2, countFiles(repoDir));

		// A second tree with the same contents under other names adds nothing.
		File copy = tmp.newFolder("copy");
		write(new File(copy, "x/y.txt"), "other");
		Map<String, String> mapping = repository.importFS(copy);
		assertEquals(2, countFiles(repoDir));
		assertEquals(new SolidUnpackagerFile(out).read(pack).get("sub/c.txt"), mapping.get("x/y.txt"));

		// A new repository on the same folder finds the stored files again.
		File restored = new SolidUnpackagerFile(out).unpackage(pack, new SolidRepository(repoDir));
		assertEquals(new File(out, "app"), restored);
		assertEquals(3, countFiles(restored));
		for (String name : new String[] { "a.txt", "sub/b.txt", "sub/c.txt" }) {
			assertArrayEquals(name, Files.readAllBytes(new File(source, name).toPath()),
					Files.readAllBytes(new File(restored, name).toPath()));
		}
	}

	@Test
	public void archiveRoundTrip() throws IOException {
		File source = tmp.newFolder("src");
		write(new File(source, "d/e.txt"), "e");
		File zip = new File(tmp.getRoot(), "lib.zip");
		com.fenreren.microej.solid.util.ZipToolBox.zip(source, zip, true);
		File repoDir = tmp.newFolder("repo");
		File out = tmp.newFolder("out");

		SolidRepository repository = new SolidRepository(repoDir);
		File pack = new SolidPackagerFile(tmp.getRoot()).packageArchive(zip, repository);
		File restored = new SolidUnpackagerFile(out).unpackage(pack, repository);
		assertEquals("lib.zip", restored.getName());
		File unzipped = tmp.newFolder("unzipped");
		com.fenreren.microej.solid.util.ZipToolBox.unzip(restored, unzipped);
		assertEquals("e", FileUtils.readFileToString(new File(unzipped, "d/e.txt"), StandardCharsets.UTF_8));
	}

	@Test
	public void nonAsciiNamesSurviveThePackageFile() throws IOException {
		File source = tmp.newFolder("n");
		write(new File(source, "\u00e9t\u00e9.txt"), "x");
		File pack = new SolidPackagerFile(tmp.newFolder("np")).packageFS(source, new SolidRepository(tmp.newFolder("nr")));
		assertTrue(new SolidUnpackagerFile(null).read(pack).containsKey("\u00e9t\u00e9.txt"));
	}
}
