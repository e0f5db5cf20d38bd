package com.fenreren.microej.host;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * The in-host test runner, application {@code com.fenreren.microej.host.tests}:
 * {@code -testsDir <folder>} names a folder of test bundles (a plug-in's test-jar, with its own
 * MANIFEST.MF and plugin.xml). It installs them, opens the workbench and, in its UI thread, runs with
 * JUnit 4 every class named *IT of those bundles. Exit code 0 when all pass, 1 otherwise.
 */
public class TestApplication implements IApplication {

	@Override
	public Object start(IApplicationContext context) throws Exception {
		String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
		File testsDir = null;
		for (int i = 0; i < args.length - 1; i++) {
			if (args[i].equals("-testsDir")) {
				testsDir = new File(args[i + 1]);
			}
		}
		final List<Class<?>> classes = loadTests(testsDir);
		final Result[] result = new Result[1];
		final Display display = PlatformUI.createDisplay();
		try {
			PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
				@Override
				public String getInitialWindowPerspectiveId() {
					return "org.eclipse.ui.resourcePerspective"; //$NON-NLS-1$
				}

				@Override
				public void postStartup() {
					display.asyncExec(() -> {
						try {
							result[0] = new JUnitCore().run(classes.toArray(new Class<?>[classes.size()]));
						} finally {
							PlatformUI.getWorkbench().close();
						}
					});
				}
			});
		} finally {
			display.dispose();
		}
		if (result[0] == null) {
			System.out.println("[in-host tests] did not run");
			return Integer.valueOf(1);
		}
		for (Failure failure : result[0].getFailures()) {
			System.out.println("[in-host tests] FAILED " + failure.getTestHeader());
			System.out.println(failure.getTrace());
		}
		System.out.println("[in-host tests] Tests run: " + result[0].getRunCount() + ", Failures: " + result[0].getFailureCount()
				+ ", Ignored: " + result[0].getIgnoreCount() + " (" + classes + ")");
		return Integer.valueOf(result[0].wasSuccessful() ? 0 : 1);
	}

	/** Installs each test bundle of the folder and loads its *IT classes. */
	private static List<Class<?>> loadTests(File testsDir) throws Exception {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		File[] jars = testsDir == null ? null : testsDir.listFiles((dir, name) -> name.endsWith(".jar"));
		if (jars == null) {
			return classes;
		}
		BundleContext context = FrameworkUtil.getBundle(TestApplication.class).getBundleContext();
		List<Bundle> bundles = new ArrayList<Bundle>();
		for (File jar : jars) {
			bundles.add(context.installBundle("reference:" + jar.toURI()));
		}
		// resolving adds their plugin.xml to the extension registry
		context.getBundle(0).adapt(FrameworkWiring.class).resolveBundles(bundles);
		for (Bundle bundle : bundles) {
			Enumeration<URL> entries = bundle.findEntries("/", "*IT.class", true);
			while (entries != null && entries.hasMoreElements()) {
				String path = entries.nextElement().getPath();
				String name = path.substring(1, path.length() - ".class".length()).replace('/', '.');
				classes.add(bundle.loadClass(name));
			}
		}
		return classes;
	}

	@Override
	public void stop() {
		// the run ends by itself
	}
}
