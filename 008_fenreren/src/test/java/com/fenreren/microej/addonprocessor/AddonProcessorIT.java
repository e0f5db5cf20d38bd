package com.fenreren.microej.addonprocessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.adp.TextsProcessor;
import com.fenreren.microej.addonprocessor.console.AdonProcessorConsoleFactory;
import com.fenreren.microej.addonprocessor.job.IvyConfigurationInspectionJob;
import com.fenreren.microej.addonprocessor.listener.AbstractProjectChangeListener;
import com.fenreren.microej.addonprocessor.util.PropertyToolBox;

import ej.tool.addon.util.Message;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.apache.ivyde.eclipse.cp.IvyClasspathContainer;
import org.apache.ivyde.eclipse.cp.IvyClasspathContainerHelper;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.IClasspathAttribute;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * In-host tests of the add-on processor plug-in: a Java project whose ivy.xml uses a library carrying
 * an add-on processor (in a local Ivy repository) through IvyDE's container. Run in order: they share
 * the project.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AddonProcessorIT {

	private static final String BUILDER = Constants.BUILDER_ID;

	private static File repoDir;

	private static IProject project;

	@BeforeClass
	public static void setUp() throws Exception {
		// the plug-in is started and its listeners registered by the workbench's early startup
		waitUntil(() -> AddonProcessorActivator.getDefault() != null && AddonProcessorActivator.getDefault().getConsole() != null
				&& Job.getJobManager().find("earlyStartup").length == 0, "the plug-in's early startup");

		repoDir = Files.createTempDirectory("adp-repo").toFile();
		write(new File(repoDir, "ivysettings.xml"), "<ivysettings><settings defaultResolver=\"local\"/>"
				+ "<caches defaultCacheDir=\"${ivy.settings.dir}/cache\"/><resolvers><filesystem name=\"local\" checkmodified=\"true\">"
				+ "<ivy pattern=\"${ivy.settings.dir}/repo/[organisation]/[module]/[revision]/ivy.xml\"/>"
				+ "<artifact pattern=\"${ivy.settings.dir}/repo/[organisation]/[module]/[revision]/[artifact].[ext]\"/>"
				+ "</filesystem></resolvers></ivysettings>");
		File genAdp = new File(repoDir, "repo/com.example/gen-adp/1.0.0");
		write(new File(genAdp, "ivy.xml"), module("gen-adp", "<conf name=\"default\"/>", ""));
		jar(new File(genAdp, "gen-adp.jar"), TextsProcessor.class);
		File textLib = new File(repoDir, "repo/com.example/textlib/1.0.0");
		write(new File(textLib, "ivy.xml"), module("textlib", "<conf name=\"default\"/><conf name=\"addon-processor\"/>",
				"<dependency org=\"com.example\" name=\"gen-adp\" rev=\"1.+\" conf=\"addon-processor-&gt;default\"/>"));
		jar(new File(textLib, "textlib.jar"));
		// a library whose processor is a workspace project (test e)
		File wsTextLib = new File(repoDir, "repo/com.example/textlib-ws/1.0.0");
		write(new File(wsTextLib, "ivy.xml"), module("textlib-ws", "<conf name=\"default\"/><conf name=\"addon-processor\"/>",
				"<dependency org=\"com.example\" name=\"gen-ws\" rev=\"1.0.0\" conf=\"addon-processor-&gt;default\"/>"));
		jar(new File(wsTextLib, "textlib-ws.jar"));
	}

	/** Jobs 1 and 3: the resolved Ivy container adds the builder, whose full build generates the sources. */
	@Test
	public void a_projectUsingAnAddonProcessorIsBuiltByIt() throws Exception {
		project = createJavaProject("adp-app", "<dependency org=\"com.example\" name=\"textlib\" rev=\"1.0.0\" conf=\"default-&gt;default\"/>");
		IJavaProject javaProject = JavaCore.create(project);
		IFile texts = project.getFile("src-adpgenerated/texts/java/com/example/Texts.java");
		waitUntil(() -> hasBuilder() && texts.exists() && generatedEntry(javaProject) != null, "the generated sources");
		assertTrue(new String(texts.getContents().readAllBytes(), StandardCharsets.UTF_8).contains("HELLO_TXT = \"hello.txt\""));
		IClasspathEntry entry = generatedEntry(javaProject);
		assertTrue(Arrays.asList(entry.getExtraAttributes()).contains(JavaCore.newClasspathAttribute("ignore_optional_problems", "true")));
		waitUntil(() -> project.getFile("src-adpgenerated/texts/java/.gitignore").exists(), "the .gitignore file");
	}

	/** Job 3: an incremental build gives the processor the changed file; its Error marker lands on that file. */
	@Test
	public void b_processorErrorMarkerLandsOnTheFile() throws Exception {
		IFile bad = createFile(project, "src/main/resources/bad.txt", "error: not a text");
		// the marker is created before its attributes are set (message, severity, then line): wait for the last one
		Object[] marker = new Object[3];
		waitUntil(() -> {
			IMarker[] found = markers(bad);
			if (found.length == 0 || found[0].getAttribute(IMarker.LINE_NUMBER, -1) == -1) {
				return false;
			}
			marker[0] = found[0].getAttribute(IMarker.SEVERITY, -1);
			marker[1] = found[0].getAttribute(IMarker.MESSAGE, "");
			marker[2] = found[0].getAttribute(IMarker.LINE_NUMBER, -1);
			return true;
		}, "the processor's marker");
		assertEquals(IMarker.SEVERITY_ERROR, marker[0]);
		assertEquals("bad text", marker[1]);
		assertEquals(1, marker[2]);
	}

	/** Job 3: a clean removes the generated folder and its entry; the next build generates them again. */
	@Test
	public void b2_cleanClearsTheGeneratedSources() throws Exception {
		IJavaProject javaProject = JavaCore.create(project);
		project.build(IncrementalProjectBuilder.CLEAN_BUILD, null);
		assertFalse(project.getFolder("src-adpgenerated").exists());
		assertNull(generatedEntry(javaProject));
		IFile texts = project.getFile("src-adpgenerated/texts/java/com/example/Texts.java");
		waitUntil(() -> texts.exists() && generatedEntry(javaProject) != null, "the sources generated again");
	}

	/**
	 * Jobs 1 and 3 while the workbench runs: a saved ivy.xml is resolved again; without the processor's library
	 * the full build clears the generated folder and its entry (the builder stays with the Ivy container).
	 */
	@Test
	public void b_savedIvyXmlWithoutTheProcessorClearsItsSources() throws Exception {
		IJavaProject javaProject = JavaCore.create(project);
		IFolder generated = project.getFolder("src-adpgenerated/texts/java");
		writeIvyXml("");
		waitUntil(() -> !generated.exists() && generatedEntry(javaProject) == null, "the generated sources removal");
		assertTrue(hasBuilder());
	}

	/** Job 2: without an add-on dependency the inspection removes the builder and the generated folder. */
	@Test
	public void c_removingTheDependencyRemovesBuilderAndFolder() throws Exception {
		// ivy.xml is without the dependency since b_savedIvyXmlWithoutTheProcessorClearsItsSources
		AbstractProjectChangeListener.runJob(project, new IvyConfigurationInspectionJob(true));
		IJavaProject javaProject = JavaCore.create(project);
		IFolder generated = project.getFolder("src-adpgenerated/texts/java");
		waitUntil(() -> !hasBuilder() && !generated.exists() && generatedEntry(javaProject) == null, "the builder and folder removal");
	}

	/** Jobs 1 and 3 while the workbench runs: the processor's library saved back into ivy.xml adds the builder again. */
	@Test
	public void c_savedIvyXmlWithTheProcessorGeneratesAgain() throws Exception {
		IJavaProject javaProject = JavaCore.create(project);
		writeIvyXml("<dependency org=\"com.example\" name=\"textlib\" rev=\"1.0.0\" conf=\"default-&gt;default\"/>");
		IFile texts = project.getFile("src-adpgenerated/texts/java/com/example/Texts.java");
		waitUntil(() -> hasBuilder() && texts.exists() && generatedEntry(javaProject) != null, "the sources generated again");
	}

	/** Job 4: the console is the add-on processor logger, shown and closed through its factory. */
	@Test
	public void d_consoleShowsTheLogAndCloses() throws Exception {
		IConsole console = AddonProcessorActivator.getDefault().getConsole();
		assertTrue(Message.getDefaultLogger() == console);
		new AdonProcessorConsoleFactory().openConsole();
		assertTrue(Arrays.asList(ConsolePlugin.getDefault().getConsoleManager().getConsoles()).contains(console));
		Message.getDefaultLogger().error("adp console test line");
		waitUntil(() -> AddonProcessorActivator.getDefault().getConsole().getDocument().get().contains("adp console test line"),
				"the line in the console");
		AdonProcessorConsoleFactory.closeConsole();
		assertFalse(Arrays.asList(ConsolePlugin.getDefault().getConsoleManager().getConsoles()).contains(console));
		// lines logged while closed are shown when it is opened again
		Message.getDefaultLogger().error("adp line while closed");
		AdonProcessorConsoleFactory.showConsole();
		waitUntil(() -> AddonProcessorActivator.getDefault().getConsole().getDocument().get().contains("adp line while closed"),
				"the kept line in the console");
		// once, with its one date
		String text = AddonProcessorActivator.getDefault().getConsole().getDocument().get();
		String line = text.substring(text.lastIndexOf('\n', text.indexOf("adp line while closed")) + 1, text.indexOf("adp line while closed"));
		String year = " " + Calendar.getInstance().get(Calendar.YEAR) + " ";
		assertEquals(line, line.indexOf(year), line.lastIndexOf(year));
		assertEquals(text.indexOf("adp line while closed"), text.lastIndexOf("adp line while closed"));
	}

	/** Job 3: a workspace project built as an add-on processor serves it, loaded from its own classpath. */
	@Test
	public void e_workspaceProjectServesAsProcessor() throws Exception {
		IProject processor = createJavaProject("gen-ws", "");
		createFile(processor, "ivy.xml", "<ivy-module version=\"2.0\" xmlns:ea=\"http://www.easyant.org\"><info organisation=\"com.example\" "
				+ "module=\"gen-ws\" revision=\"1.0.0\"><ea:build module=\"build-addon-processor\"/></info></ivy-module>");
		jar(processor.getFile("gen.jar").getLocation().toFile(), TextsProcessor.class);
		processor.refreshLocal(IResource.DEPTH_INFINITE, null);
		IJavaProject javaProcessor = JavaCore.create(processor);
		IClasspathEntry[] entries = javaProcessor.getRawClasspath();
		entries[0] = JavaCore.newLibraryEntry(processor.getFile("gen.jar").getFullPath(), null, null);
		javaProcessor.setRawClasspath(entries, null);
		IvyClasspathContainer container = IvyClasspathContainerHelper.getContainers(javaProcessor).get(0);
		assertTrue(container.launchResolve(false, null).isOK());

		IProject app = createJavaProject("adp-ws-app", "<dependency org=\"com.example\" name=\"textlib-ws\" rev=\"1.0.0\" conf=\"default-&gt;default\"/>");
		IFile texts = app.getFile("src-adpgenerated/texts/java/com/example/Texts.java");
		waitUntil(() -> texts.exists(), "the sources generated by the workspace processor");
		assertTrue(new String(texts.getContents().readAllBytes(), StandardCharsets.UTF_8).contains("HELLO_TXT = \"hello.txt\""));
	}

	/** Job 3: the workspace processor and its application requiring each other, the processor still serves. */
	@Test
	public void f_workspaceProcessorInAClasspathCycleServes() throws Exception {
		Hashtable<String, String> options = JavaCore.getOptions();
		Hashtable<String, String> cycle = JavaCore.getOptions();
		cycle.put(JavaCore.CORE_CIRCULAR_CLASSPATH, "warning");
		JavaCore.setOptions(cycle);
		IProject app = ResourcesPlugin.getWorkspace().getRoot().getProject("adp-ws-app");
		IJavaProject[] pair = { JavaCore.create(ResourcesPlugin.getWorkspace().getRoot().getProject("gen-ws")), JavaCore.create(app) };
		IClasspathEntry[][] raw = { pair[0].getRawClasspath(), pair[1].getRawClasspath() };
		try {
			for (int i = 0; i < pair.length; i++) {
				IClasspathEntry[] entries = Arrays.copyOf(raw[i], raw[i].length + 1);
				entries[raw[i].length] = JavaCore.newProjectEntry(pair[1 - i].getPath());
				pair[i].setRawClasspath(entries, null);
			}
			app.build(IncrementalProjectBuilder.CLEAN_BUILD, null);
			IFile texts = app.getFile("src-adpgenerated/texts/java/com/example/Texts.java");
			waitUntil(() -> texts.exists(), "the sources generated again by the workspace processor");
		} finally {
			// no cycle, build or job left for the next tests
			for (int i = 0; i < pair.length; i++) {
				pair[i].setRawClasspath(raw[i], null);
			}
			JavaCore.setOptions(options);
			waitUntil(() -> Job.getJobManager().find(ResourcesPlugin.FAMILY_AUTO_BUILD).length == 0 && Job.getJobManager().isIdle(),
					"the builds and jobs that follow");
		}
	}

	/** The Ivy properties the processors get: a property whose value comes back to it is left as is. */
	@Test(timeout = 10000)
	public void g_propertiesReferringToThemselvesAreLeftAsIs() throws Exception {
		Map<String, String> known = new HashMap<>();
		known.put("adp.a", "${adp.b}");
		known.put("adp.b", "${adp.a}");
		known.put("adp.dir", "${adp.dir}/sub");
		known.put("adp.root", "/r");
		assertEquals("${adp.a} ${adp.dir}/sub /r/x", PropertyToolBox.resolve("${adp.a} ${adp.dir}/sub ${adp.root}/x", known));
	}

	/**
	 * A Java project (deleted first if kept from an earlier run) with the given Ivy dependencies, a
	 * main source, a text resource, the JDK and the Ivy container of the test repository.
	 */
	private static IProject createJavaProject(String name, String dependencies) throws Exception {
		IProject javaProject = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		javaProject.delete(true, true, null);
		// one workspace operation, reported at its end (as an import adds a project with its .classpath): the
		// plug-in's listeners see the whole project, not a Java project without its classpath yet
		ResourcesPlugin.getWorkspace().run(monitor -> {
			javaProject.create(null);
			javaProject.open(null);
			IProjectDescription description = javaProject.getDescription();
			description.setNatureIds(new String[] { JavaCore.NATURE_ID });
			javaProject.setDescription(description, null);
			createFile(javaProject, "ivy.xml", module(name, "<conf name=\"default\"/>", dependencies));
			createFile(javaProject, "src/main/java/com/example/Main.java", "package com.example;\npublic class Main { String s = Texts.HELLO_TXT; }\n");
			createFile(javaProject, "src/main/resources/hello.txt", "hello");
			String settings = URLEncoder.encode(new File(repoDir, "ivysettings.xml").getAbsolutePath(), StandardCharsets.UTF_8);
			JavaCore.create(javaProject).setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(javaProject.getFullPath().append("src/main/java")),
					JavaCore.newSourceEntry(javaProject.getFullPath().append("src/main/resources")),
					JavaCore.newLibraryEntry(new Path(System.getProperty("java.home")).append("lib/jrt-fs.jar"), null, null),
					JavaCore.newContainerEntry(new Path(IvyClasspathContainerHelper.CONTAINER_ID + "/?ivySettingsPath=" + settings)) },
					javaProject.getFullPath().append("bin"), null);
		}, null);
		return javaProject;
	}

	private static boolean hasBuilder() {
		try {
			return Arrays.stream(project.getDescription().getBuildSpec()).anyMatch(c -> c.getBuilderName().equals(BUILDER));
		} catch (CoreException e) {
			return false;
		}
	}

	private static IClasspathEntry generatedEntry(IJavaProject javaProject) {
		try {
			for (IClasspathEntry entry : javaProject.getRawClasspath()) {
				if (entry.getPath().equals(project.getFullPath().append("src-adpgenerated/texts/java"))) {
					for (IClasspathAttribute attribute : entry.getExtraAttributes()) {
						if (attribute.getName().equals("addonProcessorKind") && attribute.getValue().equals("generatedJava")) {
							return entry;
						}
					}
				}
			}
		} catch (CoreException e) {
			// not readable yet
		}
		return null;
	}

	private static IMarker[] markers(IFile file) {
		try {
			return file.findMarkers(Constants.MARKER_ID, false, IResource.DEPTH_ZERO);
		} catch (CoreException e) {
			return new IMarker[0];
		}
	}

	/** Runs the UI event loop until the condition holds, at most 90 s. */
	private static void waitUntil(BooleanSupplier condition, String what) throws InterruptedException {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 90_000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			if (display == null || !display.readAndDispatch()) {
				Thread.sleep(50);
			}
		}
	}

	private static void writeIvyXml(String dependencies) throws CoreException {
		createFile(project, "ivy.xml", module("adp-app", "<conf name=\"default\"/>", dependencies));
	}

	private static String module(String name, String confs, String dependencies) {
		return "<ivy-module version=\"2.0\"><info organisation=\"com.example\" module=\"" + name + "\" revision=\"1.0.0\" status=\"release\"/>"
				+ "<configurations>" + confs + "</configurations><dependencies>" + dependencies + "</dependencies></ivy-module>";
	}

	private static IFile createFile(IProject project, String path, String content) throws CoreException {
		IFile file = project.getFile(path);
		createFolder(file.getParent());
		InputStream in = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
		if (file.exists()) {
			file.setContents(in, true, false, null);
		} else {
			file.create(in, true, null);
		}
		return file;
	}

	private static void createFolder(IResource folder) throws CoreException {
		if (!folder.exists()) {
			createFolder(folder.getParent());
			((IFolder) folder).create(true, true, null);
		}
	}

	private static void write(File file, String content) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	/** A jar of the given classes, with their service registration as add-on processors. */
	private static void jar(File file, Class<?>... processors) throws IOException {
		file.getParentFile().mkdirs();
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file))) {
			StringBuilder services = new StringBuilder();
			for (Class<?> processor : processors) {
				String entry = processor.getName().replace('.', '/') + ".class";
				out.putNextEntry(new JarEntry(entry));
				try (InputStream in = processor.getClassLoader().getResourceAsStream(entry)) {
					in.transferTo(out);
				}
				services.append(processor.getName()).append('\n');
			}
			if (processors.length > 0) {
				out.putNextEntry(new JarEntry("META-INF/services/ej.tool.addon.AddonProcessor"));
				out.write(services.toString().getBytes(StandardCharsets.UTF_8));
			}
		}
	}
}
