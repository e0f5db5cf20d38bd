/*
 * Installs the StandInVD archive, creates project HelloExport from its Hello example, then drives
 * ExportExamplesWizard without blocking. The page's values are preset in the dialog settings, and
 * the zip the wizard writes is read back. The settings section is filled before the wizard is
 * created, so the page restores a platform, an example set and a destination and can finish
 * without any typing. Afterwards the destination must hold one zip with the project's sources and
 * a release_examples entry whose properties carry the set name and the platform name.
 */
package com.fenreren.microej.workbench.std.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.InHost;
import com.fenreren.microej.workbench.std.StandInVD;
import com.fenreren.microej.workbench.std.example.NewExampleOptions;
import com.fenreren.microej.workbench.std.example.NewExampleTaskIntern;
import com.fenreren.microej.workbench.std.filesystem.nodes.VD;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * In the host: File > Export > MicroEJ > Examples on an example project, with the platform, set name,
 * revision, provider and destination its page restores, gives a zip of the project with the release_examples
 * properties.
 */
public class ExportExamplesWizardIT {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Runs even when the test fails: it removes the exported project and restores the usual
	 * repository through InHost.startedArchitecture.
	 */
	@After
	public void standInRepository() throws Exception {
		ResourcesPlugin.getWorkspace().getRoot().getProject("HelloExport").delete(true, null); //$NON-NLS-1$
		InHost.startedArchitecture();
	}

	@Test
	public void exportGivesTheExamplesZip() throws Exception {
		VD vd = StandInVD.installed(tmp.getRoot());
		NewExampleOptions options = new NewExampleOptions();
		options.platformInfos = vd.getReleaseInfos();
		options.exampleTitle = "Hello"; //$NON-NLS-1$
		options.projectName = "HelloExport"; //$NON-NLS-1$
		new NewExampleTaskIntern().execute(options);
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("HelloExport"); //$NON-NLS-1$

		// What the page restores from its last use.
		File destination = tmp.newFolder("export"); //$NON-NLS-1$
		// addNewSection replaces any section already stored under the wizard's key, so values from
		// an earlier use do not mix with these.
		IDialogSettings settings = Activator.getDefault().getDialogSettings().addNewSection(ExportExamplesWizard.EXPORT_EXAMPLES_SECTION);
		settings.put("DESTINATION_DIRECTORIES", new String[] { destination.getPath() }); //$NON-NLS-1$
		// Each platform key is copied from the installed device's release infos, so the restored
		// platform is the one actually present in the repository. The version is stored as its
		// string form.
		PlatformInfos infos = vd.getReleaseInfos();
		settings.put("PF_EDITION", infos.getEdition()); //$NON-NLS-1$
		settings.put("PF_ARCHITECTURE", infos.getArchitecture()); //$NON-NLS-1$
		settings.put("PF_HPN", infos.getHardwarePartNumber()); //$NON-NLS-1$
		settings.put("PF_TOOLCHAIN", infos.getToolchain()); //$NON-NLS-1$
		settings.put("PF_NAME", infos.getName()); //$NON-NLS-1$
		settings.put("PF_PROVIDER", infos.getProvider()); //$NON-NLS-1$
		settings.put("PF_VERSION", infos.getVersion().toString()); //$NON-NLS-1$
		settings.put("PF_BASELINE", infos.getBaseline()); //$NON-NLS-1$
		settings.put("PF_LICENSETAG", infos.getLicenseTag()); //$NON-NLS-1$
		settings.put("PF_LEVEL", infos.getLevel()); //$NON-NLS-1$
		// SET_NAME comes back in the zip as the examplesName property checked at the end.
		settings.put("SET_NAME", "hello_examples"); //$NON-NLS-1$ //$NON-NLS-2$
		settings.put("SET_REVISION", "1_0"); //$NON-NLS-1$ //$NON-NLS-2$
		settings.put("SET_PROVIDER", "FENRENEREN"); //$NON-NLS-1$ //$NON-NLS-2$

		ExportExamplesWizard wizard = new ExportExamplesWizard();
		wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(project));
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		// With blocking off, open returns at once, so the test can check and finish the wizard
		// itself.
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			InHost.processEvents();
			// processEvents lets the page finish restoring its fields before canFinish is asked.
			// The failure message joins the page's message and its error message to show why
			// finishing is refused.
			assertTrue(dialog.getCurrentPage().getMessage() + " " + dialog.getCurrentPage().getErrorMessage(), wizard.canFinish()); //$NON-NLS-1$
			assertTrue(wizard.performFinish());
		} finally {
			// Closed in finally so a failed assertion does not leave the dialog open over the
			// workbench for later tests.
			dialog.close();
		}

		// Only .zip files are counted; their name is not checked.
		File[] zips = destination.listFiles((dir, name) -> name.endsWith(".zip")); //$NON-NLS-1$
		assertEquals(1, zips.length);
		try (ZipFile zip = new ZipFile(zips[0])) {
			List<String> names = Collections.list(zip.entries()).stream().map(ZipEntry::getName).collect(Collectors.toList());
			assertTrue(names.toString(), names.contains("HelloExport/src/hello/Main.java")); //$NON-NLS-1$
			// The properties entry is the first one whose name starts with release_examples. Null
			// means there is none, and the next assertion then prints the entry list.
			ZipEntry release = Collections.list(zip.entries()).stream().filter(e -> e.getName().startsWith("release_examples")).findFirst().orElse(null); //$NON-NLS-1$
			assertNotNull(names.toString(), release);
			Properties properties = new Properties();
			properties.load(zip.getInputStream(release));
			assertEquals("hello_examples", properties.getProperty("examplesName")); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals("StandIn", properties.getProperty("name")); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
