/*
 * Stand-in for the add-on processor API ej.tool.addon (not served by any registry): only the
 * members the add-on processor library (029, 008) and processors call.
 */
package ej.tool.addon.util;

/**
 * Holds the logger used by the add-on processor tools. The default one writes info and warnings
 * to the standard output and errors to the error output; debug and verbose messages are dropped.
 */
public class Message {

	private static MessageLogger defaultLogger = new MessageLogger() {
		@Override
		public void debug(String msg) {
		}

		@Override
		public void verbose(String msg) {
		}

		@Override
		public void info(String msg) {
			System.out.println(msg);
		}

		@Override
		public void warn(String msg) {
			System.out.println("WARNING: " + msg);
		}

		@Override
		public void error(String msg) {
			System.err.println("ERROR: " + msg);
		}
	};

	private Message() {
	}

	public static MessageLogger getDefaultLogger() {
		return defaultLogger;
	}

	public static void setDefaultLogger(MessageLogger logger) {
		defaultLogger = logger;
	}
}
