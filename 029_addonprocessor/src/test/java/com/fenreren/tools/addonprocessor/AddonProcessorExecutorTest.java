/*
 * Runs the add-on processor executor directly, without Ant, on two deltas of the project-gen test
 * project: an added text resource and an added Java source. The provider gives one addon key and
 * two processors: TextsProcessor, whose filter keeps .txt names, and ForbiddenProcessor, which has
 * no filter. The first run passes both deltas and checks each processor's output. The second run
 * passes only the source delta, so the filtering processor has nothing to handle.
 */
package com.fenreren.tools.addonprocessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenreren.tools.addonprocessor.ant.ForbiddenProcessor;
import com.fenreren.tools.addonprocessor.ant.TextsProcessor;

import ej.tool.addon.AddonProcessor;
import ej.tool.addon.Delta;
import ej.tool.addon.FolderKind;
import ej.tool.addon.JavaProject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class AddonProcessorExecutorTest {

	/**
	 * Each processor gets only the deltas its filter accepts (all of them without a filter), and a
	 * processor accepting none is not run and gives no output.
	 */
	@Test
	public void deltasAreFilteredPerProcessor() throws Exception {
		File project = new File("target/test-classes/project-gen");
		File output = Files.createTempDirectory("adp-output").toFile();
		File text = new File(project, "src/main/resources/hello.txt");
		File source = new File(project, "src/main/java/com/example/Main.java");
		Delta textDelta = new Delta(project, text.getParentFile(), text, Delta.DeltaKind.Added, FolderKind.MainResources);
		Delta sourceDelta = new Delta(project, source.getParentFile(), source, Delta.DeltaKind.Added, FolderKind.MainJava);
		AddonProcessorExecutor executor = new AddonProcessorExecutor(output, new AddonProcessorProvider() {
			@Override
			public Set<String> retrieveAddonsKeys(JavaProject javaProject) {
				return Collections.singleton("key");
			}

			@Override
			public List<AddonProcessor> getAddonProcessors(JavaProject javaProject, String addonKey) {
				return Arrays.asList(new TextsProcessor(), new ForbiddenProcessor());
			}
		});
		JavaProject javaProject = new JavaProjectImpl(project, new File(project, "ivy.xml"));

		// Both deltas go in, and the test expects the outputs in the provider's processor order,
		// with TextsProcessor first.
		List<AddonProcessorExecutorOutput> outputs = executor.execute(javaProject, output, Arrays.asList(textDelta, sourceDelta), false);
		assertEquals(2, outputs.size());
		String texts = new String(Files.readAllBytes(new File(outputs.get(0).getOutputFolder(), "com/example/Texts.java").toPath()), StandardCharsets.UTF_8);
		assertTrue(texts.contains("hello.txt"));
		assertFalse(texts.contains("Main"));
		// ForbiddenProcessor receives both deltas but marks only the one whose name ends in .java,
		// which gives one marker.
		assertEquals(1, outputs.get(1).getMarkers().size());

		// TextsProcessor's filter rejects Main.java, so the test expects only ForbiddenProcessor
		// to yield an output, in a folder named after its id.
		outputs = executor.execute(javaProject, output, Arrays.asList(sourceDelta), false);
		assertEquals(1, outputs.size());
		assertEquals(new File(output, "src-adpgenerated/forbidden/java"), outputs.get(0).getOutputFolder());
	}
}
