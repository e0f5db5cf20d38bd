/*
 * Runs the shrink target of a build file on two sources and an API file written into a temporary
 * folder, then reads the output folder. The API names the type Kept and its method keep, whose
 * parameters are written erased: T, bounded by Comparable, becomes java.lang.Comparable and
 * List<String> becomes java.util.List. The field hidden, the constructor, the method drop and the
 * type Dropped are not named, so the output must lack them.
 */
package com.fenreren.tools.runtimeapigenerator.ant;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the shrinker from a build file on two source files and an API naming one type and one
 * (generic) method.
 */
public class JavaSourcesShrinkerTaskTest {

	/**
	 * The rule gives each test a fresh root folder and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private void write(File file, String content) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void shrinksSourcesToTheAPI() throws Exception {
		File sources = tmp.newFolder("src");
		File api = tmp.newFolder("api");
		// The output folder is not created here; it must come into being during the run.
		File output = new File(tmp.getRoot(), "out");
		write(new File(sources, "a/b/Kept.java"), "package a.b;\n"
				+ "import java.util.List;\n"
				+ "public class Kept<E> {\n"
				+ "  public int hidden;\n"
				+ "  public Kept() {}\n"
				+ "  public <T extends Comparable<T>> int keep(T value, List<String> list) { return 1; }\n"
				+ "  public E drop(E e) { return e; }\n"
				+ "}\n");
		// Dropped is absent from the API, so its type is removed and no Dropped.java file may
		// appear in the output.
		write(new File(sources, "a/b/Dropped.java"), "package a.b;\npublic class Dropped {}\n");
		write(new File(api, "kernel.xml"), "<require>\n"
				+ "  <type name=\"a.b.Kept\"/>\n"
				+ "  <method name=\"a.b.Kept.keep(java.lang.Comparable,java.util.List)int\"/>\n"
				+ "</require>\n");

		File buildFile = new File(tmp.getRoot(), "build.xml");
		Files.copy(getClass().getResourceAsStream("/shrink-build.xml"), buildFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Project project = new Project();
		project.init();
		// The properties are set before the build file is configured, so the build file can use
		// them.
		project.setUserProperty("sources", sources.getAbsolutePath());
		project.setUserProperty("output", output.getAbsolutePath());
		project.setUserProperty("api.dir", api.getAbsolutePath());
		ProjectHelper.configureProject(project, buildFile);
		project.executeTarget("shrink");

		String kept = new String(Files.readAllBytes(new File(output, "a/b/Kept.java").toPath()), StandardCharsets.UTF_8);
		// The kept method keeps its source text, generics included, although matching used erased
		// names.
		assertTrue(kept, kept.contains("int keep(T value, List<String> list)"));
		assertFalse(kept, kept.contains("drop"));
		assertFalse(kept, kept.contains("hidden"));
		assertFalse(kept, kept.contains("Kept()"));
		assertFalse(new File(output, "a/b/Dropped.java").exists());
	}
}
