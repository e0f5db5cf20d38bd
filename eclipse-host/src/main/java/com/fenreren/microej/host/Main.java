package com.fenreren.microej.host;

import java.io.File;

import org.eclipse.core.runtime.adaptor.EclipseStarter;

/**
 * Starts the install this jar lies in (plugins/, configuration/config.ini) and exits with the
 * application's code: the framework keeps non-daemon threads, so it is shut down and the JVM exits.
 * <p>
 * {@code java [-Dkey=value...] -jar start.jar [-data <workspace>] [-application <id>] [args...]}: the
 * -D settings are the JVM's own system properties, which the framework and the plug-ins read.
 */
public class Main {

	public static void main(String[] args) throws Exception {
		File install = new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
		setDefault("osgi.install.area", install.toURI().toString());
		setDefault("osgi.configuration.area", new File(install, "configuration").toURI().toString());
		int code;
		try {
			Object result = EclipseStarter.run(args, null);
			// an application returns an Integer; no result means it failed to start or threw
			code = result instanceof Integer ? (Integer) result : (result == null ? 13 : 0);
		} catch (Throwable t) {
			t.printStackTrace();
			code = 13;
		} finally {
			EclipseStarter.shutdown();
		}
		System.exit(code);
	}

	private static void setDefault(String key, String value) {
		if (System.getProperty(key) == null) {
			System.setProperty(key, value);
		}
	}
}
