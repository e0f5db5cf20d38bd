package com.fenreren.microej.workbench.std.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenreren.microej.workbench.std.InHost;
import com.fenreren.microej.workbench.std.StandInVD;
import com.fenreren.microej.workbench.std.example.NewExampleOptions;
import com.fenreren.microej.workbench.std.example.NewExampleTaskIntern;
import com.fenreren.microej.workbench.std.filesystem.nodes.VD;
import com.fenreren.microej.workbench.std.perspectives.MicroEJLaunchShortcut;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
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
 * In the host: the launch shortcut run on an example's main class creates a MicroEJ launch configuration on the
 * only platform and runs the platform's script in Ant; the script receives the application's main class and
 * classpath (and the other launch properties).
 */
public class MicroEJLaunchIT {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void standInRepository() throws Exception {
		ResourcesPlugin.getWorkspace().getRoot().getProject("HelloLaunch").delete(true, null); //$NON-NLS-1$
		InHost.startedArchitecture();
	}

	@Test
	public void runGivesTheScriptTheMainClassAndClasspath() throws Exception {
		VD vd = StandInVD.installed(tmp.getRoot());
		NewExampleOptions exampleOptions = new NewExampleOptions();
		exampleOptions.platformInfos = vd.getReleaseInfos();
		exampleOptions.exampleTitle = "Hello"; //$NON-NLS-1$
		exampleOptions.projectName = "HelloLaunch"; //$NON-NLS-1$
		new NewExampleTaskIntern().execute(exampleOptions);
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("HelloLaunch"); //$NON-NLS-1$
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		while (Job.getJobManager().find(ResourcesPlugin.FAMILY_AUTO_BUILD).length > 0) {
			InHost.processEvents();
		}
		IType main = JavaCore.create(project).findType("hello.Main"); //$NON-NLS-1$
		assertNotNull(main);

		new MicroEJLaunchShortcut() {
			{
				launch(main, ILaunchManager.RUN_MODE);
			}
		};
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		long end = System.currentTimeMillis() + 120000;
		while (System.currentTimeMillis() < end && (manager.getLaunches().length == 0
				|| !Arrays.stream(manager.getLaunches()).allMatch(ILaunch::isTerminated))) {
			InHost.processEvents();
			Thread.sleep(100);
		}
		ILaunch[] launches = manager.getLaunches();
		assertEquals(1, launches.length);
		assertEquals("com.fenreren.microEJ.workbench.MicroEJLaunchConfigurationType", launches[0].getLaunchConfiguration().getType().getIdentifier()); //$NON-NLS-1$
		assertTrue(launches[0].isTerminated());

		File received = new File(project.getLocation().toFile(), "received.properties"); //$NON-NLS-1$
		assertTrue(launches[0].getProcesses()[0].getAttribute(IProcess.ATTR_CMDLINE), received.isFile());
		Properties properties = new Properties();
		try (FileInputStream in = new FileInputStream(received)) {
			properties.load(in);
		}
		assertEquals("hello.Main", properties.getProperty("application.main.class")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(new File(project.getLocation().toFile(), "bin").getPath(), properties.getProperty("application.classpath")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(vd.file.getPath(), properties.getProperty("platform.dir")); //$NON-NLS-1$
		assertNotNull(properties.getProperty("licenses.working.dir")); //$NON-NLS-1$
		manager.removeLaunches(launches);
	}
}
