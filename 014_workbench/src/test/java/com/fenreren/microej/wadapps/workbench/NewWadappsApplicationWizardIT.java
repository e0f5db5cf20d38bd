/*
 * Builds a one-module Ivy filesystem repository in a temporary folder. That module publishes a zip
 * skeleton holding a .project with the application nature and a manifest template. The test points
 * the skeleton helper at those settings through a system property and then drives the wizard. Only
 * the first Text of the first page, the project name, is typed, and the other fields keep what the
 * page derives. The finally block closes the dialog, clears the property and deletes the project,
 * so later tests in the same host start clean.
 */
package com.fenreren.microej.wadapps.workbench;

import static org.junit.Assert.assertTrue;

import com.fenreren.eclipse.plugin.easyant4e.eclipse.EasyAnt4EclipseSkeletonHelper;
import com.fenreren.microej.wadapps.workbench.eclipse.WadappsApplicationNatureHelper;
import com.fenreren.microej.wadapps.workbench.internal.eclipse.wizards.NewWadappsApplicationWizard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * In the host: the new application wizard makes the project from the application skeleton of the Ivy
 * repository the EasyAnt settings name, with the coordinates typed in the page.
 */
public class NewWadappsApplicationWizardIT {

	/**
	 * JUnit creates a fresh folder before the test and deletes it afterwards, cache included.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void finishCreatesTheApplicationFromTheSkeleton() throws Exception {
		File repository = this.folder.getRoot();
		// Resolver "r" resolves descriptors and artifacts under the settings folder by module
		// name: module application maps to application/ivy.xml and application/application.zip.
		// The cache sits inside the temporary folder too.
		write(new File(repository, "ivysettings.xml"), "<ivysettings><settings defaultResolver=\"r\"/><caches defaultCacheDir=\"${ivy.settings.dir}/cache\"/><resolvers><filesystem name=\"r\">" //$NON-NLS-1$
				+ "<ivy pattern=\"${ivy.settings.dir}/[module]/ivy.xml\"/><artifact pattern=\"${ivy.settings.dir}/[module]/[artifact].[ext]\"/>" //$NON-NLS-1$
				+ "</filesystem></resolvers></ivysettings>"); //$NON-NLS-1$
		// Declares one zip artifact named application, which the artifact pattern turns into
		// application/application.zip; the test passes only if these coordinates are the ones the
		// wizard resolves.
		write(new File(repository, "application/ivy.xml"), "<ivy-module version=\"2.0\"><info organisation=\"com.fenreren.easyant.skeletons\" module=\"application\" revision=\"1.0.0\"/>" //$NON-NLS-1$
				+ "<publications><artifact name=\"application\" type=\"zip\" ext=\"zip\"/></publications></ivy-module>"); //$NON-NLS-1$
		// try-with-resources closes the zip, writing its central directory before the wizard reads
		// the file.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(repository, "application/application.zip")))) { //$NON-NLS-1$
			zip.putNextEntry(new ZipEntry(".project")); //$NON-NLS-1$
			// The nature id in the skeleton's .project is what makes hasNature true on the created
			// project.
			zip.write(("<projectDescription><name>x</name><natures><nature>" + WadappsApplicationNatureHelper.WADAPPS_APPLICATION_NATURE //$NON-NLS-1$
					+ "</nature></natures></projectDescription>").getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
			zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF")); //$NON-NLS-1$
			// The assertion below expects ${project.module} to be replaced by My_App, the module
			// the page derives from the name "My App" with the space turned into an underscore.
			zip.write("Application-Id: ${project.module}\n".getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
		}
		// The property is cleared in finally so other tests fall back to their own settings.
		System.setProperty(EasyAnt4EclipseSkeletonHelper.IVY_SETTINGS_PROPERTY, new File(repository, "ivysettings.xml").getAbsolutePath()); //$NON-NLS-1$

		NewWadappsApplicationWizard wizard = new NewWadappsApplicationWizard();
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.create();
		// The handle is taken before try so that finally can delete the project even when the
		// wizard fails.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("My App"); //$NON-NLS-1$
		try {
			// fields: project name, organization, module (follows the name), revision
			for (Control control : ((Composite) wizard.getPages()[0].getControl()).getChildren()) {
				// Only the first Text is set and the loop stops there; the module field follows
				// the name on its own.
				if (control instanceof Text) {
					((Text) control).setText("My App"); //$NON-NLS-1$
					break;
				}
			}
			// canFinish is checked first, so a page that is still incomplete fails here rather
			// than inside performFinish.
			assertTrue(wizard.canFinish());
			assertTrue(wizard.performFinish());

			assertTrue(project.isOpen());
			assertTrue(WadappsApplicationNatureHelper.hasNature(project));
			// The manifest is read through its file-system location as UTF-8.
			String manifest = new String(Files.readAllBytes(project.getFile("META-INF/MANIFEST.MF").getLocation().toFile().toPath()), StandardCharsets.UTF_8); //$NON-NLS-1$
			// The manifest text is the failure message, so a wrong substitution shows up in the
			// report.
			assertTrue(manifest, manifest.contains("Application-Id: My_App")); //$NON-NLS-1$
		} finally {
			dialog.close();
			System.clearProperty(EasyAnt4EclipseSkeletonHelper.IVY_SETTINGS_PROPERTY);
			project.delete(true, true, null);
		}
	}

	/**
	 * mkdirs creates a missing parent such as application/ before the file is written.
	 */
	private static void write(File file, String content) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}
}
