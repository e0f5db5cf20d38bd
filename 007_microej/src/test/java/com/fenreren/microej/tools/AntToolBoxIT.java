/*
 * Writes a build file with a "write" target, which echoes the greeting property into the file
 * named by out and logs a line, and a "broken" target that fails. Running "write" must return null
 * and create the file with the greeting. The test then pumps the UI event loop for up to ten
 * seconds until that log line appears in the MicroEJ console. Running "broken" must return an
 * ERROR MultiStatus whose second child message holds the fail text.
 */
package com.fenreren.microej.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Properties;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.console.IOConsole;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * In the host: AntToolBox runs a build file's target with the given properties and copies the log to the
 * "MicroEJ" console; a failing target gives an ERROR status that carries the log.
 */
public class AntToolBoxIT {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void runsTheTargetWithThePropertiesAndReportsAFailure() throws IOException {
		File buildFile = folder.newFile("build.xml");
		Files.write(buildFile.toPath(), ("<project name=\"p\">\n"
				+ "  <target name=\"write\"><echo file=\"${out}\" message=\"${greeting}\"/><echo message=\"wrote ${out}\"/></target>\n"
				+ "  <target name=\"broken\"><fail message=\"broken on purpose\"/></target>\n"
				+ "</project>\n").getBytes("UTF-8"));
		File out = new File(folder.getRoot(), "out.txt");
		Properties properties = new Properties();
		properties.setProperty("out", out.getAbsolutePath());
		properties.setProperty("greeting", "hello from Ant");

		// A null status is what success returns.
		assertNull(AntToolBox.execute(buildFile, properties, "write"));
		assertEquals("hello from Ant", new String(Files.readAllBytes(out.toPath()), "UTF-8"));
		IOConsole console = ConsoleToolBox.findConsole("MicroEJ");
		// the console's document is filled by the UI thread
		Display display = Display.getCurrent();
		// The ten-second deadline makes a missing line end in a failed assertion instead of a
		// hang, and sleeping only when no event is pending keeps the loop from spinning.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
				&& !console.getDocument().get().contains("wrote " + out.getAbsolutePath());) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// The console text is passed as the assertion message so that a failure shows what was
		// logged.
		assertTrue(console.getDocument().get(), console.getDocument().get().contains("wrote " + out.getAbsolutePath()));

		IStatus status = AntToolBox.execute(buildFile, properties, "broken");
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertTrue(status instanceof MultiStatus);
		assertTrue(status.getChildren()[1].getMessage().contains("broken on purpose"));
	}
}
