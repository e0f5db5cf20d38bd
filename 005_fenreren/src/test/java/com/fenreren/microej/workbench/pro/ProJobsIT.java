/*
 * Runs the pro plug-in's jobs in a live workbench against a temporary copy of the repository
 * fixture, which has one XPF with group core and fragments fragA and fragB. Before the class runs,
 * the copy becomes the install location and the architecture is re-read; afterwards the two test
 * projects are deleted and the previous location is restored. Tests run in name order (a_ to f_)
 * and share the workspace and repository. Work that runs Ant or builds goes through runOutOfUI so
 * the UI thread keeps dispatching, and spin() gives asynchronous UI updates time to land.
 */
package com.fenreren.microej.workbench.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenreren.microej.workbench.MicroEJ;
import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitecture;
import com.fenreren.microej.workbench.pro.builder.JPFBuilder;
import com.fenreren.microej.workbench.pro.filesystem.nodes.XPF;
import com.fenreren.microej.workbench.pro.jpfconfiguration.ExportJPFConfiguration;
import com.fenreren.microej.workbench.pro.jpfconfiguration.JPFEditor;
import com.fenreren.microej.workbench.pro.jpfconfiguration.Model;
import com.fenreren.microej.workbench.pro.jpfconfiguration.platformmodel.Group;
import com.fenreren.microej.workbench.pro.jpfconfiguration.platformmodel.Without;
import com.fenreren.microej.workbench.pro.nature.JPFNature;
import com.fenreren.microej.workbench.pro.nature.JPFProject;
import com.fenreren.microej.workbench.pro.nature.JPFProjectsManager;
import com.fenreren.microej.workbench.pro.nature.PartialPlatformInfos;
import com.fenreren.microej.workbench.pro.new_.NewJPFOptions;
import com.fenreren.microej.workbench.pro.new_.NewJPFTaskIntern;
import com.fenreren.microej.workbench.pro.records.XPFRecord;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.infos.namingconvention.NamingConventionToolBox;
import com.fenreren.microej.workbench.std.prefs.GlobalPreferences;
import com.fenreren.microej.workbench.std.records.AbstractRecord;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import org.eclipse.ant.core.AntRunner;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.osgi.framework.FrameworkUtil;

/**
 * The pro plug-in's jobs in the running workbench, on a repository holding one stand-in XPF
 * (src/test/resources/repository: root content, fragments fragA and fragB, group core).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProJobsIT {

	/**
	 * Both project names are shared across tests and deleted by restoreRepository;
	 * createPlatformFile reuses CONFIG_PROJECT when it exists.
	 */
	private static final String JPF_PROJECT = "proTestJPF"; //$NON-NLS-1$
	private static final String CONFIG_PROJECT = "proTestConfiguration"; //$NON-NLS-1$

	/**
	 * Holds the install location from before the tests, so restoreRepository can put it back.
	 */
	private static String previousLocation;
	private static File repository;
	private static File xpfDir;

	@BeforeClass
	public static void useTestRepository() throws Exception {
		// FileLocator.toFileURL extracts the bundle entry to disk if needed, so the copy can walk
		// real files.
		File fixture = new File(FileLocator.toFileURL(FrameworkUtil.getBundle(ProJobsIT.class).getEntry("/repository")).getPath()); //$NON-NLS-1$
		// Tests work on a copy, so whatever they write under the repository stays out of the
		// bundle's fixture.
		repository = Files.createTempDirectory("proRepository").toFile(); //$NON-NLS-1$
		copy(fixture.toPath(), repository.toPath());
		// Expected value of xpf.dir in e_headlessBuildWithProTasks.
		xpfDir = new File(repository, "1.6/pxpfStandIn"); //$NON-NLS-1$
		MicroEJ microEJ = com.fenreren.microej.workbench.std.Activator.getDefault().microEJ;
		microEJ.getArchitecture(); // waits for the load of the start, if any
		previousLocation = GlobalPreferences.getInstallLocation();
		GlobalPreferences.setInstallLocation(repository.getAbsolutePath());
		// Re-reads the architecture from the new location, so getArchitecture() in the tests sees
		// the test repository.
		microEJ.initializeArchitecture(true);
	}

	@AfterClass
	public static void restoreRepository() throws Exception {
		for (String name : new String[] { JPF_PROJECT, CONFIG_PROJECT }) {
			IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
			// A project may be missing if a test stopped early. delete(true, ...) forces removal
			// even when the workspace is out of sync with the disk.
			if (project.exists()) {
				project.delete(true, null);
			}
		}
		MicroEJ microEJ = com.fenreren.microej.workbench.std.Activator.getDefault().microEJ;
		// The location is restored before re-initialising, so the architecture is rebuilt from the
		// original install.
		GlobalPreferences.setInstallLocation(previousLocation);
		microEJ.initializeArchitecture(true);
	}

	/** The architectures preference page lists the XPF of the repository. */
	@Test
	public void a_xpfListedByArchitecturesPage() {
		MicroEJProArchitecture architecture = getArchitecture();
		AbstractRecord[] records = MicroEJ.getWorkbench().getPlatformsManager(2).getPlatformsTree(architecture);
		XPFRecord xpfRecord = null;
		// getAllTree flattens the tree so the XPF record is found at any depth; if several match,
		// the last one wins.
		for (AbstractRecord record : AbstractRecord.getAllTree(records)) {
			if (record instanceof XPFRecord && "XPFStandIn".equals(record.getInfos().getName())) { //$NON-NLS-1$
				xpfRecord = (XPFRecord) record;
			}
		}
		assertNotNull("XPF record", xpfRecord); //$NON-NLS-1$
		XPF xpf = architecture.getXPF(xpfRecord.getInfos());
		// One group holding two fragments, matching core with fragA and fragB in the fixture.
		assertEquals(1, xpf.getGroups().length);
		assertEquals(2, xpf.getGroups()[0].getFragments().length);
	}

	/** A JPF project made from the XPF gets the JPF nature and builder, and its build makes a WIP JPF. */
	@Test
	public void b_jpfProjectCreatedAndBuilt() throws Exception {
		MicroEJProArchitecture architecture = getArchitecture();
		NewJPFOptions options = new NewJPFOptions();
		options.xpfInfos = getXPF().getReleaseInfos();
		options.hpn = "BOARD"; //$NON-NLS-1$
		options.name = "demo"; //$NON-NLS-1$
		options.version = "1.0.0"; //$NON-NLS-1$
		options.provider = "TESTS"; //$NON-NLS-1$
		options.projectName = JPF_PROJECT;
		options.overwrite = true;
		new NewJPFTaskIntern().execute(options);

		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(JPF_PROJECT);
		assertTrue(project.hasNature(JPFNature.NATURE_ID));
		boolean hasBuilder = false;
		for (ICommand command : project.getDescription().getBuildSpec()) {
			// |= accumulates, so any one command with the builder ID passes.
			hasBuilder |= JPFBuilder.BUILDER_ID.equals(command.getBuilderName());
		}
		assertTrue("JPF builder in the build spec", hasBuilder); //$NON-NLS-1$
		JPFProject jpfProject = JPFProjectsManager.getJpfProjectsManager().getJPFProject(project);
		assertTrue("JPF built", jpfProject.isComplete()); //$NON-NLS-1$
		// true with DEPTH_INFINITE also counts marker subtypes anywhere in the project, so any JPF
		// problem fails the test.
		assertEquals(0, project.findMarkers(JPFBuilder.JPF_PROBLEM_TYPE, true, IResource.DEPTH_INFINITE).length);
		assertNotNull(architecture.getWipJPF(jpfProject.jpf.getReleaseInfos()));
		// readme.txt comes from the XPF's root content and must reach the JPF's source folder.
		assertTrue(jpfProject.getSourceFolder().getFile("readme.txt").exists()); //$NON-NLS-1$
	}

	/** A platform configuration opens in the JPF editor, valid and clean, which shows its group checked. */
	@Test
	public void c_platformFileOpensInEditor() throws Exception {
		IFile file = createPlatformFile();
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IEditorPart editor = IDE.openEditor(page, file);
		try {
			assertTrue(editor instanceof JPFEditor);
			JPFEditor jpfEditor = (JPFEditor) editor;
			// The content page's tree is filled asynchronously, so spin() runs before the tree
			// items are searched.
			jpfEditor.showContentPage();
			spin();
			assertNull(jpfEditor.validate());
			assertFalse("opened clean", jpfEditor.isDirty()); //$NON-NLS-1$
			List<TreeItem> items = new ArrayList<TreeItem>();
			// Walks every control of the active page; the last item whose text contains "core" is
			// kept.
			collectTreeItems(jpfEditor.getActivePageInstance().getPartControl(), items);
			TreeItem core = null;
			for (TreeItem item : items) {
				if (item.getText().contains("core")) { //$NON-NLS-1$
					core = item;
				}
			}
			assertNotNull("group core listed", core); //$NON-NLS-1$
			assertTrue(core.getChecked());
			assertEquals(1, jpfEditor.getModel().getGroups().size());

			// an edit that cannot be written (a folder stands where the file was) stays unsaved
			core.setChecked(false);
			Event check = new Event();
			check.item = core;
			check.detail = SWT.CHECK;
			core.getParent().notifyListeners(SWT.Selection, check);
			assertTrue("edited", jpfEditor.isDirty()); //$NON-NLS-1$
			File location = file.getLocation().toFile();
			// A folder with the file's name makes the save's write fail; && requires both the
			// delete and the mkdir to succeed.
			assertTrue(location.delete() && location.mkdir());
			NullProgressMonitor monitor = new NullProgressMonitor();
			jpfEditor.doSave(monitor);
			// Dirtiness is read before cleanup. The folder is then removed and the project
			// refreshed, so the workspace matches the disk and createPlatformFile can create the
			// file again.
			boolean dirty = jpfEditor.isDirty();
			assertTrue(location.delete());
			file.getProject().refreshLocal(IResource.DEPTH_INFINITE, null);
			// A failed save shows as a cancelled monitor while the editor stays dirty.
			assertTrue(monitor.isCanceled());
			assertTrue("still dirty", dirty); //$NON-NLS-1$
		} finally {
			// false closes without saving, so the unchecked group is never written.
			page.closeEditor(editor, false);
		}
	}

	/** Exporting a platform configuration runs the generator: an archive of the JPF, with fragA but not fragB; its project is dropped. */
	@Test
	public void d_exportJPFConfigurationRunsGenerator() throws Exception {
		final IFile file = createPlatformFile();
		final File output = Files.createTempDirectory("proExport").toFile(); //$NON-NLS-1$
		final MicroEJProArchitecture architecture = getArchitecture();
		final Model model = new Model();
		// Loads the file written by createPlatformFile, so the export sees group core without
		// fragB.
		model.load(new java.io.FileReader(file.getLocation().toFile()));
		// Compared after the export to show it leaves no extra project in the workspace.
		int projectsBefore = ResourcesPlugin.getWorkspace().getRoot().getProjects().length;
		IStatus status = runOutOfUI(new Callable<IStatus>() {
			@Override
			public IStatus call() throws Exception {
				return new ExportJPFConfiguration().execute(file.getLocation().toFile(), output, model.getJPFInfos(architecture),
						model.getXPF(architecture), new NullProgressMonitor());
			}
		});
		// A null status means success; the message prints any status returned.
		assertNull(String.valueOf(status), status);
		// Exactly one .jpf archive is expected. fragA.txt must be in it and fragB.txt, excluded by
		// the Without entry, must not.
		File[] archives = output.listFiles((dir, name) -> name.endsWith(".jpf")); //$NON-NLS-1$
		assertEquals(1, archives.length);
		String entries = String.join(",", listZip(archives[0])); //$NON-NLS-1$
		assertTrue(entries, entries.contains("fragA.txt")); //$NON-NLS-1$
		assertFalse(entries, entries.contains("fragB.txt")); //$NON-NLS-1$
		assertEquals(projectsBefore, ResourcesPlugin.getWorkspace().getRoot().getProjects().length);
	}

	/** The editor's Build Platform link runs the generator's project target: a built JPF project, kept in the workspace. */
	@Test
	public void d2_buildPlatformMakesAJPFProject() throws Exception {
		final IFile file = createPlatformFile();
		final MicroEJProArchitecture architecture = getArchitecture();
		final Model model = new Model();
		model.load(new java.io.FileReader(file.getLocation().toFile()));
		final PlatformInfos jpfInfos = model.getJPFInfos(architecture);
		IStatus status = runOutOfUI(new Callable<IStatus>() {
			@Override
			public IStatus call() throws Exception {
				// The Target.Test overload writes into a fresh temporary folder; the check below
				// finds the result as a workspace project.
				return new ExportJPFConfiguration().execute(file.getLocation().toFile(), Files.createTempDirectory("proBuild").toFile(), //$NON-NLS-1$
						jpfInfos, model.getXPF(architecture), ExportJPFConfiguration.Target.Test, new NullProgressMonitor());
			}
		});
		assertNull(String.valueOf(status), status);
		// The project name is derived from the JPF infos through their archive pattern. The
		// finally block deletes the project so later tests do not see it.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(NamingConventionToolBox.getName(jpfInfos, jpfInfos.getArchivePattern()));
		try {
			assertTrue(JPFProjectsManager.getJpfProjectsManager().getJPFProject(project).isComplete());
			assertTrue(project.getFile("source/fragA.txt").exists()); //$NON-NLS-1$
			assertNotNull(architecture.getWipJPF(jpfInfos));
		} finally {
			project.delete(true, null);
		}
	}

	/** A headless build with the pro Ant tasks: getProperties of the XPF. */
	@Test
	public void e_headlessBuildWithProTasks() throws Exception {
		final File buildFile = File.createTempFile("proBuild", ".xml"); //$NON-NLS-1$ //$NON-NLS-2$
		final File out = File.createTempFile("proProperties", ".properties"); //$NON-NLS-1$ //$NON-NLS-2$
		try (InputStream in = ProJobsIT.class.getResourceAsStream("/getProperties.xml")) { //$NON-NLS-1$
			Files.copy(in, buildFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		runOutOfUI(new Callable<Object>() {
			@Override
			public Object call() throws Exception {
				AntRunner runner = new AntRunner();
				runner.setBuildFileLocation(buildFile.getAbsolutePath());
				// The build writes the XPF's properties to the file named by out, which is read
				// back below.
				runner.setArguments("-Dout=" + out.getAbsolutePath()); //$NON-NLS-1$
				runner.run();
				return null;
			}
		});
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(out)) {
			properties.load(in);
		}
		assertEquals("XPFStandIn", properties.getProperty("xpf.name")); //$NON-NLS-1$ //$NON-NLS-2$
		// Canonical paths make the comparison hold when the temporary folder is reached through a
		// symbolic link.
		assertEquals(xpfDir.getCanonicalPath(), new File(properties.getProperty("xpf.dir")).getCanonicalPath()); //$NON-NLS-1$
	}

	/**
	 * The activator's updater names a classpath variable NAME-VERSION after each Java project *-VERSION-api, drops it
	 * when the project closes and names it again when it reopens, and drops it with the project.
	 */
	@Test
	public void f_javaAPIProjectClasspathVariable() throws Exception {
		// By the assertions below, the name proapi-1.0.0-api yields the variable PROAPI-1.0.0: the
		// -api suffix is dropped and the rest is upper-cased.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("proapi-1.0.0-api"); //$NON-NLS-1$
		project.create(null);
		project.open(null);
		project.getFolder("bin").create(true, true, null); //$NON-NLS-1$
		// A minimal .classpath whose only entry is the bin output folder, which the variable must
		// point to.
		project.getFile(".classpath").create(new ByteArrayInputStream( //$NON-NLS-1$
				"<classpath><classpathentry kind=\"output\" path=\"bin\"/></classpath>".getBytes("UTF-8")), true, null); //$NON-NLS-1$ //$NON-NLS-2$
		IProjectDescription description = project.getDescription();
		// Adding the Java nature is what makes the updater react.
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(description, null);
		assertEquals(project.getFolder("bin").getLocation(), JavaCore.getClasspathVariable("PROAPI-1.0.0")); //$NON-NLS-1$ //$NON-NLS-2$
		project.close(null);
		// After close the variable is gone at once, while after open it only returns once spin()
		// has dispatched pending work.
		assertNull(JavaCore.getClasspathVariable("PROAPI-1.0.0")); //$NON-NLS-1$
		project.open(null);
		spin();
		assertEquals(project.getFolder("bin").getLocation(), JavaCore.getClasspathVariable("PROAPI-1.0.0")); //$NON-NLS-1$ //$NON-NLS-2$
		project.delete(true, null);
		assertNull(JavaCore.getClasspathVariable("PROAPI-1.0.0")); //$NON-NLS-1$
	}

	// helpers

	private static MicroEJProArchitecture getArchitecture() {
		MicroEJArchitecture<?> architecture = com.fenreren.microej.workbench.std.Activator.getDefault().microEJ.getArchitecture();
		// The message prints the architecture, so a wrong install location shows up in the
		// failure.
		assertTrue(String.valueOf(architecture), architecture instanceof MicroEJProArchitecture);
		return (MicroEJProArchitecture) architecture;
	}

	private static XPF getXPF() {
		XPF[] xpfs = getArchitecture().getXPFs();
		// The repository fixture must hold exactly one XPF.
		assertEquals(1, xpfs.length);
		return xpfs[0];
	}

	/** demo.platform on the XPF with the group core but its fragment fragB. */
	private static IFile createPlatformFile() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(CONFIG_PROJECT);
		if (!project.exists()) {
			project.create(null);
		}
		// open runs in both branches because an existing project may be closed.
		project.open(null);
		IFile file = project.getFile("demo.platform"); //$NON-NLS-1$
		Model model = new Model();
		model.setEnvironmentInfos(getXPF().getReleaseInfos());
		model.setPlatformInfos(new PartialPlatformInfos("BOARD", "demoConfig", "TESTS", "1.0.0", "", null)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		Group group = new Group();
		group.setName("core"); //$NON-NLS-1$
		Without without = new Without();
		// Leaving out fragB of group core is what d_exportJPFConfigurationRunsGenerator checks in
		// the archive.
		without.setName("fragB"); //$NON-NLS-1$
		group.getWithout().add(without);
		List<Group> groups = new ArrayList<Group>();
		groups.add(group);
		model.setGroups(groups);
		byte[] content = model.dump().toString().getBytes("UTF-8"); //$NON-NLS-1$
		if (file.exists()) {
			// force true overwrites the content even when out of sync; false keeps no local
			// history.
			file.setContents(new ByteArrayInputStream(content), true, false, null);
		} else {
			file.create(new ByteArrayInputStream(content), true, null);
		}
		return file;
	}

	private static void collectTreeItems(Control control, List<TreeItem> items) {
		// Tree items are not controls, so a Tree's items need their own walk. The Composite branch
		// still visits the Tree's child controls.
		if (control instanceof Tree) {
			collectTreeItems(((Tree) control).getItems(), items);
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				collectTreeItems(child, items);
			}
		}
	}

	private static void collectTreeItems(TreeItem[] treeItems, List<TreeItem> items) {
		for (TreeItem item : treeItems) {
			// Pre-order: each item is added before its children.
			items.add(item);
			collectTreeItems(item.getItems(), items);
		}
	}

	/** Runs the call in another thread while the UI thread keeps dispatching (Ant and builds may need it). */
	private static <T> T runOutOfUI(final Callable<T> call) throws Exception {
		// Slot 0 holds the result and slot 1 any Throwable; an array lets the lambda write back
		// despite capturing only effectively final variables.
		final Object[] result = new Object[2];
		Thread thread = new Thread(() -> {
			try {
				result[0] = call.call();
			} catch (Throwable t) {
				result[1] = t;
			}
		});
		thread.start();
		Display display = Display.getCurrent();
		while (thread.isAlive()) {
			// readAndDispatch returns false when no event is waiting; join(50) then waits up to 50
			// ms, so the loop does not spin while the worker can still post to the UI thread.
			if (!display.readAndDispatch()) {
				thread.join(50);
			}
		}
		// Exceptions are rethrown as they are; other Throwables such as Errors are wrapped in an
		// AssertionError.
		if (result[1] instanceof Exception) {
			throw (Exception) result[1];
		} else if (result[1] != null) {
			throw new AssertionError(result[1]);
		}
		@SuppressWarnings("unchecked")
		T value = (T) result[0];
		return value;
	}

	private static void spin() {
		Display display = Display.getCurrent();
		// Twenty rounds of draining events and sleeping 50 ms give pending asynchronous work about
		// one second; an interrupt ends the wait early.
		for (int i = 0; i < 20; i++) {
			while (display.readAndDispatch()) {
				// dispatch
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static List<String> listZip(File zip) throws IOException {
		List<String> names = new ArrayList<String>();
		try (java.util.zip.ZipFile zipFile = new java.util.zip.ZipFile(zip)) {
			// Lists every entry name, folders included.
			zipFile.stream().forEach(e -> names.add(e.getName()));
		}
		return names;
	}

	private static void copy(Path from, Path to) throws IOException {
		// Files.walk visits each folder before its contents, so folders exist before their files
		// are copied.
		try (Stream<Path> paths = Files.walk(from)) {
			// Iterating in a for loop rather than forEach lets the checked IOException from the
			// copy propagate.
			for (Path path : (Iterable<Path>) paths::iterator) {
				// Resolving the relative path as a string works even when the two paths belong to
				// different file systems.
				Path target = to.resolve(from.relativize(path).toString());
				if (Files.isDirectory(path)) {
					Files.createDirectories(target);
				} else {
					Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
