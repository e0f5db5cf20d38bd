/*
 * Copies the bundle's /repository folder into a temporary folder, makes it the install location
 * and reloads the architecture so that exactly one JPF is found. A second Ivy filesystem
 * repository publishes a virtual-device skeleton whose properties file holds four placeholders.
 * Private fields of the wizard page are reached by reflection to set the project name and to
 * select the platform. The finally block closes the dialog, clears the property and deletes the
 * project. It then restores the earlier install location and reloads the architecture, so later
 * tests see the original platforms.
 */
package com.fenreren.microej.wadapps.workbench.pro.internal.eclipse.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenreren.eclipse.plugin.easyant4e.eclipse.EasyAnt4EclipseSkeletonHelper;
import com.fenreren.microej.workbench.MicroEJ;
import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.prefs.GlobalPreferences;
import com.fenreren.microej.workbench.std.records.PlatformSelector;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.FrameworkUtil;

/**
 * In the host: the virtual device wizard, on a repository holding one JPF, makes the project from the
 * virtual-device skeleton with the name, runtime version and the chosen reference platform.
 */
public class NewVirtualDeviceWizardIT {

	/**
	 * JUnit creates a fresh folder before the test and deletes it afterwards, both repositories
	 * included.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void finishCreatesTheVirtualDeviceOnTheChosenPlatform() throws Exception {
		// the repository of src/test/resources: one JPF with the stand-in licence manager
		File repository = this.folder.newFolder("repository"); //$NON-NLS-1$
		// FileLocator.toFileURL gives a file URL for the bundle entry, extracting it when the
		// bundle is packed, so it can be walked as a path.
		Path fixture = new File(FileLocator.toFileURL(FrameworkUtil.getBundle(getClass()).getEntry("/repository")).getPath()).toPath(); //$NON-NLS-1$
		// Files.walk yields the root first and each directory before its contents, so directories
		// exist before files are copied into them; try-with-resources closes the stream.
		try (Stream<Path> paths = Files.walk(fixture)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				// Resolving the relative path as a string avoids mixing Path objects of different
				// file-system providers; the root's relative path is empty and resolves to
				// repository itself.
				Path target = repository.toPath().resolve(fixture.relativize(path).toString());
				if (Files.isDirectory(path)) {
					Files.createDirectories(target);
				} else {
					Files.copy(path, target);
				}
			}
		}
		File skeletons = this.folder.newFolder("skeletons"); //$NON-NLS-1$
		// Same layout as a filesystem resolver: module virtual-device maps to
		// virtual-device/ivy.xml and virtual-device/virtual-device.zip under the settings folder.
		write(new File(skeletons, "ivysettings.xml"), "<ivysettings><settings defaultResolver=\"r\"/><caches defaultCacheDir=\"${ivy.settings.dir}/cache\"/>" //$NON-NLS-1$
				+ "<resolvers><filesystem name=\"r\"><ivy pattern=\"${ivy.settings.dir}/[module]/ivy.xml\"/>" //$NON-NLS-1$
				+ "<artifact pattern=\"${ivy.settings.dir}/[module]/[artifact].[ext]\"/></filesystem></resolvers></ivysettings>"); //$NON-NLS-1$
		write(new File(skeletons, "virtual-device/ivy.xml"), "<ivy-module version=\"2.0\"><info organisation=\"com.fenreren.easyant.skeletons\" module=\"virtual-device\" revision=\"1.0.0\"/>" //$NON-NLS-1$
				+ "<publications><artifact name=\"virtual-device\" type=\"zip\" ext=\"zip\"/></publications></ivy-module>"); //$NON-NLS-1$
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(skeletons, "virtual-device/virtual-device.zip")))) { //$NON-NLS-1$
			zip.putNextEntry(new ZipEntry("vd.properties")); //$NON-NLS-1$
			// Each placeholder should be replaced by the wizard: nickname by the project name,
			// platform and runtime by the chosen platform's values, dir by its file path.
			zip.write(("nickname=${virtual.device.nickname}\nplatform=${virtual.device.platform.name}\nruntime=${virtual.device.runtime.version}\n" //$NON-NLS-1$
					+ "dir=${virtual.device.local.platform.dir}\n").getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
		}
		System.setProperty(EasyAnt4EclipseSkeletonHelper.IVY_SETTINGS_PROPERTY, new File(skeletons, "ivysettings.xml").getAbsolutePath()); //$NON-NLS-1$

		MicroEJ microEJ = com.fenreren.microej.workbench.std.Activator.getDefault().microEJ;
		microEJ.getArchitecture(); // waits for the load of the start, if any
		// Saved so that finally can put the install location back.
		String previousLocation = GlobalPreferences.getInstallLocation();
		GlobalPreferences.setInstallLocation(repository.getAbsolutePath());
		// Reloads the architecture from the new install location, so getJPFs reflects the copied
		// repository.
		microEJ.initializeArchitecture(true);
		// The handle is taken before try so that finally can delete the project even when the
		// wizard fails.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("myDevice"); //$NON-NLS-1$
		NewVirtualDeviceWizard wizard = new NewVirtualDeviceWizard();
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		try {
			Platform[] jpfs = ((MicroEJProArchitecture) microEJ.getArchitecture()).getJPFs();
			// Fails early if the copied repository yields no JPF or more than one.
			assertEquals(1, jpfs.length);
			// create() is inside try, so finally closes the dialog even when it throws.
			dialog.create();
			NewVirtualDeviceConfigurationPage page = (NewVirtualDeviceConfigurationPage) wizard.getPages()[0];
			((Text) field(page, "txtProjectName")).setText("myDevice"); //$NON-NLS-1$ //$NON-NLS-2$
			// A project name alone is not enough to finish without a platform.
			assertFalse("no reference platform yet", wizard.canFinish()); //$NON-NLS-1$
			// what the platform selection dialog hands back
			((PlatformSelector) field(page, "platformSelector")).select(jpfs[0]); //$NON-NLS-1$
			// Selecting the single JPF is what enables Finish.
			assertTrue(wizard.canFinish());
			assertTrue(wizard.performFinish());

			assertTrue(project.isOpen());
			Properties properties = new Properties();
			try (InputStream in = new FileInputStream(project.getFile("vd.properties").getLocation().toFile())) { //$NON-NLS-1$
				// Properties.load reads the file as ISO-8859-1.
				properties.load(in);
			}
			assertEquals("myDevice", properties.getProperty("nickname")); //$NON-NLS-1$ //$NON-NLS-2$
			// The expected platform name and runtime version are those of the platform in the
			// copied repository.
			assertEquals("JPFSIM", properties.getProperty("platform")); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals("0.1", properties.getProperty("runtime")); //$NON-NLS-1$ //$NON-NLS-2$
			// dir must be the absolute path of the JPF file that was selected.
			assertEquals(jpfs[0].file.getAbsolutePath(), properties.getProperty("dir")); //$NON-NLS-1$
		} finally {
			dialog.close();
			System.clearProperty(EasyAnt4EclipseSkeletonHelper.IVY_SETTINGS_PROPERTY);
			project.delete(true, true, null);
			GlobalPreferences.setInstallLocation(previousLocation);
			// Reloading after restoring the location brings back the platforms from before the
			// test.
			microEJ.initializeArchitecture(true);
		}
	}

	/**
	 * getDeclaredField looks only at the runtime class itself, not its superclasses, so the field
	 * must be declared in the page's own class; setAccessible opens private fields.
	 */
	private static Object field(Object object, String name) throws ReflectiveOperationException {
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	/**
	 * mkdirs creates a missing parent such as virtual-device/ before the file is written.
	 */
	private static void write(File file, String content) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}
}
