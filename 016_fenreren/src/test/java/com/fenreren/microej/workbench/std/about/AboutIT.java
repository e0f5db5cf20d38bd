/*
 * Checks two views of the loaded repository inside a running workbench: the text
 * AboutMicroEJSection writes for the installation details, and the UID that GetUIDAction shows in
 * a dialog. Each test first gets the architecture from InHost.startedArchitecture, then compares
 * what the UI produces with values read from it directly.
 */
package com.fenreren.microej.workbench.std.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenreren.microej.workbench.licenses.GetUIDAction;
import com.fenreren.microej.workbench.std.InHost;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * In the host: the "*** MicroEJ:" section of the installation details describes the loaded repository, and
 * Get UID shows the UID the platform's licence manager gives for this machine.
 */
public class AboutIT {

	@Test
	public void aboutSectionDescribesTheRepository() {
		MicroEJArchitecture<?> arch = InHost.startedArchitecture();
		StringWriter out = new StringWriter();
		new AboutMicroEJSection().write(new PrintWriter(out));
		String about = out.toString();
		// The section must print the absolute path of the current release's folder after "**
		// Install location: ". The whole section text is the failure message, so a mismatch shows
		// what was written.
		assertTrue(about, about.contains("** Install location: " + arch.getCurrentRelease().file.getAbsolutePath())); //$NON-NLS-1$
		assertTrue(about, about.contains("** Manager (")); //$NON-NLS-1$
	}

	@Test
	public void getUIDShowsTheUIDOfTheLicenceManager() {
		MicroEJArchitecture<?> arch = InHost.startedArchitecture();
		String uid = arch.getPlatforms()[0].licenseManager.getUID();
		Display display = Display.getCurrent();
		List<Shell> before = Arrays.asList(display.getShells());
		String[] shown = new String[1];
		// The timer is queued before run is called. One second later it takes each visible shell
		// that is not in the before list, records the first Text content found in it and closes
		// it. The one-slot array carries that text back to the test.
		display.timerExec(1000, () -> {
			for (Shell shell : display.getShells()) {
				if (!before.contains(shell) && shell.isVisible()) {
					shown[0] = text(shell);
					shell.close();
				}
			}
		});
		new GetUIDAction().run();
		assertEquals(uid, shown[0]);
	}

	/**
	 * Depth-first search that returns the content of the first Text widget under the control, or
	 * null when the tree holds none.
	 */
	private static String text(Control control) {
		if (control instanceof Text) {
			return ((Text) control).getText();
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				String text = text(child);
				if (text != null) {
					return text;
				}
			}
		}
		return null;
	}
}
