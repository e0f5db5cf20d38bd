package com.fenreren.microej.workbench.std.tools;

import static org.junit.Assert.assertEquals;

import com.fenreren.microej.workbench.std.InHost;
import com.fenreren.microej.workbench.std.StandInVD;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.VD;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathAttribute;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.JavaRuntime;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * In the host: the application classpath a launch gives the platform's script.
 */
public class LaunchToolBoxIT {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void standInRepository() throws Exception {
		for (String name : new String[] { "App", "Lib" }) { //$NON-NLS-1$ //$NON-NLS-2$
			ResourcesPlugin.getWorkspace().getRoot().getProject(name).delete(true, null);
		}
		InHost.startedArchitecture();
	}

	/**
	 * Output folders and libraries of the project and of the projects it requires (each once, also through a
	 * cycle, also when not built yet); a platform library variable becomes the simulator's implementation, one the platform does not
	 * implement is reported; test sources and the JRE are left out.
	 */
	@Test
	public void classpathOfProjectsAndPlatformLibraries() throws Exception {
		VD vd = StandInVD.installed(tmp.getRoot());
		IJavaProject app = javaProject("App", //$NON-NLS-1$
				JavaCore.newSourceEntry(IPath.fromOSString("/App/src")), //$NON-NLS-1$
				JavaCore.newSourceEntry(IPath.fromOSString("/App/test"), null, null, IPath.fromOSString("/App/bin-test"), //$NON-NLS-1$ //$NON-NLS-2$
						new IClasspathAttribute[] { JavaCore.newClasspathAttribute(IClasspathAttribute.TEST, "true") }), //$NON-NLS-1$
				JavaCore.newLibraryEntry(IPath.fromOSString("/App/lib/a.jar"), null, null), //$NON-NLS-1$
				JavaCore.newProjectEntry(IPath.fromOSString("/Lib")), //$NON-NLS-1$
				JavaCore.newVariableEntry(IPath.fromOSString("EDC-1.2"), null, null), //$NON-NLS-1$
				JavaCore.newVariableEntry(IPath.fromOSString("NET-1.1"), null, null), //$NON-NLS-1$
				JavaRuntime.getDefaultJREContainerEntry());
		IJavaProject lib = javaProject("Lib", //$NON-NLS-1$
				JavaCore.newSourceEntry(IPath.fromOSString("/Lib/src")), //$NON-NLS-1$
				JavaCore.newProjectEntry(IPath.fromOSString("/App"))); //$NON-NLS-1$
		app.getProject().getFolder("lib").create(true, true, null); //$NON-NLS-1$
		app.getProject().getFile("lib/a.jar").create(new ByteArrayInputStream(new byte[0]), true, null); //$NON-NLS-1$
		// Lib is not built yet: its bin does not exist, its location counts all the same.
		if (!app.getProject().getFolder("bin").exists()) { //$NON-NLS-1$
			app.getProject().getFolder("bin").create(true, true, null); //$NON-NLS-1$
		}

		Map<String, List<IJavaProject>> unresolved = new HashMap<>();
		MicroEJArchitecture<?> arch = MicroEJArchitecture.getArchitecture();
		String[] classpath = LaunchToolBox.computeClasspath(arch, vd, vd.s3, null, "App", unresolved, false); //$NON-NLS-1$

		File app_ = app.getProject().getLocation().toFile();
		assertEquals(Arrays.asList(new File(app_, "bin").getPath(), new File(app_, "lib/a.jar").getPath(), //$NON-NLS-1$ //$NON-NLS-2$
				new File(lib.getProject().getLocation().toFile(), "bin").getPath(), //$NON-NLS-1$
				new File(vd.file, "S3/javaLibs/EDC-1.2.jar").getAbsolutePath()), Arrays.asList(classpath)); //$NON-NLS-1$
		assertEquals(Collections.singletonMap("NET-1.1", Collections.singletonList(app)), unresolved); //$NON-NLS-1$
	}

	/** A variable resolving to a library inside a project gives that library's location. */
	@Test
	public void variableOfAWorkspaceLibraryGivesItsLocation() throws Exception {
		JavaCore.setClasspathVariable("APP_LIB", IPath.fromOSString("/App/lib/a.jar"), null); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			IJavaProject app = javaProject("App", JavaCore.newVariableEntry(IPath.fromOSString("APP_LIB"), null, null)); //$NON-NLS-1$ //$NON-NLS-2$
			app.getProject().getFolder("lib").create(true, true, null); //$NON-NLS-1$
			app.getProject().getFile("lib/a.jar").create(new ByteArrayInputStream(new byte[0]), true, null); //$NON-NLS-1$

			assertEquals(Collections.singletonList(new File(app.getProject().getLocation().toFile(), "lib/a.jar").getPath()), //$NON-NLS-1$
					Arrays.asList(LaunchToolBox.computeMockClasspath(app, false)));
		} finally {
			JavaCore.removeClasspathVariable("APP_LIB", null); //$NON-NLS-1$
		}
	}

	private static IJavaProject javaProject(String name, IClasspathEntry... entries) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(description, null);
		IJavaProject javaProject = JavaCore.create(project);
		javaProject.setRawClasspath(entries, IPath.fromOSString('/' + name + "/bin"), null); //$NON-NLS-1$
		return javaProject;
	}
}
