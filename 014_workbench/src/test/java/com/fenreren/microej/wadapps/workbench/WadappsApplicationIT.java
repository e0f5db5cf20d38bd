/*
 * Exercises the application project support in a running workbench. createApplication builds a
 * Java project with a src folder, class app.Main and a manifest, then adds the application nature.
 * writeManifest sets the manifest's required types, markers reads back the checker's messages, and
 * waitFor pumps the UI event loop so jobs and resource listeners can progress. The project field
 * holds the current test's project so the @After method can delete it once the job manager is
 * idle. Each test uses its own project name.
 */
package com.fenreren.microej.wadapps.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fenreren.microej.wadapps.workbench.eclipse.WadappsApplicationNatureHelper;
import com.fenreren.microej.wadapps.workbench.eclipse.WadappsWorkbenchBuilderHelper;
import com.fenreren.microej.wadapps.workbench.internal.eclipse.handlers.RemoveWadappsApplicationNatureHandler;
import com.fenreren.microej.wadapps.workbench.util.ProjectToolBox;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.ISources;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.After;
import org.junit.Test;

/**
 * In the host: an application project (Java project with the application nature) is checked by the
 * builder, is decorated, loses nature, builder and decoration through the context-menu command, and
 * gets the jars dropped in META-INF/libraries on its classpath.
 */
public class WadappsApplicationIT {

	/**
	 * Set by createApplication; it stays null when a test fails before that, and deleteProject
	 * then has nothing to delete.
	 */
	private IProject project;

	@After
	public void deleteProject() throws CoreException {
		// Skipped when no project was created.
		if (this.project != null) {
			// the builds the classpath listener scheduled run first
			waitFor(() -> Job.getJobManager().isIdle());
			this.project.delete(true, true, null);
		}
	}

	@Test
	public void checkerMarksAMissingRequiredTypeOnly() throws Exception {
		createApplication("checked"); //$NON-NLS-1$
		// app.Main has a source in src and app.Missing has none, so exactly one marker is
		// expected, naming app.Missing.
		writeManifest("app.Main, app.Missing"); //$NON-NLS-1$
		WadappsWorkbenchBuilderHelper.build(this.project);
		assertEquals(Arrays.asList("Type 'app.Missing' is not accessible in the project classpath."), markers()); //$NON-NLS-1$

		// Rewriting with only app.Main and building again must leave no markers, so the earlier
		// marker has to be removed by that build.
		writeManifest("app.Main"); //$NON-NLS-1$
		WadappsWorkbenchBuilderHelper.build(this.project);
		assertEquals(Collections.emptyList(), markers());
	}

	@Test
	public void removeCommandTakesNatureCheckerAndDecorationAway() throws Exception {
		createApplication("removed"); //$NON-NLS-1$
		// The builder comes from addNature in createApplication, whose configure adds the checker
		// through WadappsWorkbenchBuilderHelper.addBuilder.
		assertTrue(WadappsWorkbenchBuilderHelper.hasBuilder(this.project));
		// the IDE application registers the resources' adapters the decorator's enablement uses
		IDE.registerAdapters();
		ILabelDecorator decorator = PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator();
		Image image = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);
		// A decorated image is a different object, so assertNotSame shows the decorator applies to
		// the project.
		assertNotSame(image, decorator.decorateImage(image, this.project));

		// The context has no parent and a plain Object as default variable; the current-selection
		// variable is the only input the handler needs.
		EvaluationContext context = new EvaluationContext(null, new Object());
		context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, new StructuredSelection(this.project));
		// The handler is run directly, without the command service: no command, no parameters, no
		// trigger, and the context as application context.
		new RemoveWadappsApplicationNatureHandler().execute(new ExecutionEvent(null, Collections.emptyMap(), null, context));

		assertFalse(WadappsApplicationNatureHelper.hasNature(this.project));
		assertFalse(WadappsWorkbenchBuilderHelper.hasBuilder(this.project));
		// Only the application nature goes away; the Java nature stays.
		assertTrue(this.project.hasNature(JavaCore.NATURE_ID));
		// With the nature gone the decorator returns the very same image, so it no longer applies.
		assertSame(image, decorator.decorateImage(image, this.project));
	}

	@Test
	public void jarDroppedInLibrariesJoinsTheClasspath() throws Exception {
		createApplication("libraries"); //$NON-NLS-1$
		IFolder libraries = this.project.getFolder(Constants.LIBRARIES_FOLDER_NAME);
		libraries.create(true, true, null);
		IFile jar = libraries.getFile("lib.jar"); //$NON-NLS-1$
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the stream right away leaves a jar holding only an empty manifest, which is
		// enough to be a library entry.
		new JarOutputStream(bytes, new Manifest()).close();
		jar.create(new ByteArrayInputStream(bytes.toByteArray()), true, null);

		IJavaProject javaProject = JavaCore.create(this.project);
		// Expected entry with no source attachment; contains compares it through IClasspathEntry
		// equality.
		IClasspathEntry expected = JavaCore.newLibraryEntry(jar.getFullPath(), null, null);
		// A listener updates the classpath asynchronously, so the raw classpath is polled; a
		// CoreException while reading counts as not yet.
		waitFor(() -> {
			try {
				return Arrays.asList(javaProject.getRawClasspath()).contains(expected);
			} catch (CoreException e) {
				return false;
			}
		});
		// Checked again after waiting, so a timeout in waitFor shows up as a failed assertion.
		assertTrue(Arrays.asList(javaProject.getRawClasspath()).contains(expected));
		// a library of META-INF/libraries is allowed by the checker
		WadappsWorkbenchBuilderHelper.build(this.project);
		// An empty list means the checker raised no marker with the library on the classpath.
		assertEquals(Collections.emptyList(), markers());
	}

	/** A Java project (source folder src, class app.Main, a manifest) that then gets the application nature. */
	private void createApplication(String name) throws CoreException {
		this.project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		this.project.create(null);
		this.project.open(null);
		IProjectDescription description = this.project.getDescription();
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		this.project.setDescription(description, null);
		IFolder src = this.project.getFolder("src"); //$NON-NLS-1$
		src.create(true, true, null);
		src.getFolder("app").create(true, true, null); //$NON-NLS-1$
		src.getFile("app/Main.java").create(new ByteArrayInputStream("package app; public class Main {}".getBytes(StandardCharsets.UTF_8)), true, null); //$NON-NLS-1$ //$NON-NLS-2$
		// Sets src as the only source entry and bin as the output folder.
		JavaCore.create(this.project).setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(src.getFullPath()) },
				this.project.getFullPath().append("bin"), null); //$NON-NLS-1$
		// The nature is added after the Java setup and before META-INF and the manifest are
		// created.
		WadappsApplicationNatureHelper.addNature(this.project);
		this.project.getFolder(Constants.META_INF_FOLDER_NAME).create(true, true, null);
		writeManifest("app.Main"); //$NON-NLS-1$
	}

	private void writeManifest(String requiredTypes) throws CoreException {
		String manifest = "Manifest-Version: 1.0\nApplication-Id: app\nApplication-EntryPoint: app.Main\nApplication-RequiredTypes: " //$NON-NLS-1$
				+ requiredTypes + "\n"; //$NON-NLS-1$
		IFile file = this.project.getFile(Constants.MANIFEST_FILE_NAME);
		ByteArrayInputStream content = new ByteArrayInputStream(manifest.getBytes(StandardCharsets.UTF_8));
		// create fails on an existing file and setContents on a missing one, hence the branch;
		// setContents forces the write and keeps no local history.
		if (file.exists()) {
			file.setContents(content, true, false, null);
		} else {
			file.create(content, true, null);
		}
	}

	/** Messages of the application markers of the project. */
	private List<String> markers() throws CoreException {
		List<String> messages = new ArrayList<String>();
		// Subtypes are included and the whole project tree is searched, so markers on any
		// resource, such as the manifest, are collected.
		for (IMarker marker : this.project.findMarkers(ProjectToolBox.APPLICATION_MARKER_TYPE, true, IResource.DEPTH_INFINITE)) {
			messages.add(marker.getAttribute(IMarker.MESSAGE, "")); //$NON-NLS-1$
		}
		return messages;
	}

	/** Runs the UI loop until the condition holds (at most 20 s): jobs and listeners finish meanwhile. */
	private static void waitFor(BooleanSupplier condition) {
		Display display = Display.getCurrent();
		// Stops at the 20000 ms deadline or as soon as the condition holds; the condition is
		// tested before each dispatch, so it returns at once if it already holds.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !condition.getAsBoolean();) {
			// readAndDispatch returns false when no event is queued; sleep then blocks until an
			// event arrives instead of spinning.
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}
}
