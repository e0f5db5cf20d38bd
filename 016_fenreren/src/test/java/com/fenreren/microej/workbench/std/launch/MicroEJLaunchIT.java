package com.fenreren.microej.workbench.std.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenreren.microej.workbench.std.InHost;
import com.fenreren.microej.workbench.std.StandInVD;
import com.fenreren.microej.workbench.std.example.NewExampleOptions;
import com.fenreren.microej.workbench.std.example.NewExampleTaskIntern;
import com.fenreren.microej.workbench.std.filesystem.nodes.VD;
import com.fenreren.microej.workbench.std.perspectives.MicroEJLaunchShortcut;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.function.Predicate;

import org.eclipse.ant.core.AntRunner;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * In the host: the launch shortcut run on an example's main class creates a launch configuration of std's launch type on the
 * only platform and runs the platform's script in Ant, which receives the application's main class and
 * classpath (and the other launch properties), also when 019's runeclipselaunch task runs the configuration; in
 * debug mode JDT's connector attaches to the VM the script starts.
 */
public class MicroEJLaunchIT {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private VD vd;
	private IProject project;

	@After
	public void standInRepository() throws Exception {
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		for (ILaunch launch : manager.getLaunches()) {
			launch.terminate();
		}
		manager.removeLaunches(manager.getLaunches());
		ResourcesPlugin.getWorkspace().getRoot().getProject("HelloLaunch").delete(true, null); //$NON-NLS-1$
		InHost.startedArchitecture();
	}

	@Test
	public void runGivesTheScriptTheMainClassAndClasspath() throws Exception {
		ILaunch launch = launch(ILaunchManager.RUN_MODE, ILaunch::isTerminated);
		assertEquals("com.fenreren.microEJ.workbench.MicroEJLaunchConfigurationType", launch.getLaunchConfiguration().getType().getIdentifier()); //$NON-NLS-1$
		assertTrue(launch.isTerminated());

		File received = new File(this.project.getLocation().toFile(), "received.properties"); //$NON-NLS-1$
		assertTrue(launch.getProcesses()[0].getAttribute(IProcess.ATTR_CMDLINE), received.isFile());
		Properties properties = new Properties();
		try (FileInputStream in = new FileInputStream(received)) {
			properties.load(in);
		}
		assertEquals("hello.Main", properties.getProperty("application.main.class")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(new File(this.project.getLocation().toFile(), "bin").getPath(), properties.getProperty("application.classpath")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(this.vd.file.getPath(), properties.getProperty("platform.dir")); //$NON-NLS-1$
		assertEquals(ILaunchManager.RUN_MODE, properties.getProperty("execution.mode")); //$NON-NLS-1$
		assertNotNull(properties.getProperty("licenses.working.dir")); //$NON-NLS-1$

		// The same configuration run again by 019's runeclipselaunch task (fails the build if it does not end well).
		received.delete();
		File build = tmp.newFile("build.xml"); //$NON-NLS-1$
		Files.writeString(build.toPath(), "<project default=\"main\"><target name=\"main\"><runeclipselaunch file=\"" //$NON-NLS-1$
				+ launch.getLaunchConfiguration().getLocation().toOSString() + "\" failonerror=\"true\" timeout=\"60\"/></target></project>"); //$NON-NLS-1$
		Throwable[] failure = new Throwable[1];
		Thread ant = new Thread(() -> {
			try {
				new AntRunner().run(new String[] { "-buildfile", build.getPath() }); //$NON-NLS-1$
			} catch (Throwable t) {
				failure[0] = t;
			}
		});
		ant.start();
		while (ant.isAlive()) {
			InHost.processEvents();
			ant.join(50);
		}
		assertNull(failure[0]);
		assertTrue(received.isFile());
	}

	@Test
	public void debugAttachesToTheVMOfTheScript() throws Exception {
		ILaunch launch = launch(ILaunchManager.DEBUG_MODE, l -> l.getDebugTarget() != null);
		assertNotNull(launch.getDebugTarget());
		assertEquals(launch, launch.getDebugTarget().getLaunch());
	}

	/** Creates the example project on the installed virtual device and launches its main class with the shortcut. */
	private ILaunch launch(String mode, Predicate<ILaunch> until) throws Exception {
		this.vd = StandInVD.installed(tmp.getRoot());
		NewExampleOptions exampleOptions = new NewExampleOptions();
		exampleOptions.platformInfos = this.vd.getReleaseInfos();
		exampleOptions.exampleTitle = "Hello"; //$NON-NLS-1$
		exampleOptions.projectName = "HelloLaunch"; //$NON-NLS-1$
		new NewExampleTaskIntern().execute(exampleOptions);
		this.project = ResourcesPlugin.getWorkspace().getRoot().getProject("HelloLaunch"); //$NON-NLS-1$
		this.project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		while (Job.getJobManager().find(ResourcesPlugin.FAMILY_AUTO_BUILD).length > 0) {
			InHost.processEvents();
		}
		IType main = JavaCore.create(this.project).findType("hello.Main"); //$NON-NLS-1$
		assertNotNull(main);
		// Never stop on the "errors in project" question: the stand-in script does not compile anything.
		InstanceScope.INSTANCE.getNode("org.eclipse.debug.ui").put("org.eclipse.debug.ui.cancel_launch_with_compile_errors", "always"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		manager.removeLaunches(manager.getLaunches());
		new MicroEJLaunchShortcut() {
			{
				launch(main, mode);
			}
		};
		long end = System.currentTimeMillis() + 120000;
		while (System.currentTimeMillis() < end && (manager.getLaunches().length == 0 || !until.test(manager.getLaunches()[0]))) {
			InHost.processEvents();
			Thread.sleep(100);
		}
		assertEquals(1, manager.getLaunches().length);
		return manager.getLaunches()[0];
	}
}
