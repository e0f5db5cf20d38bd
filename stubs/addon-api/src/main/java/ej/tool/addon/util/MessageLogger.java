/*
 * Stand-in for the add-on processor API ej.tool.addon (not served by any registry): only the
 * members the add-on processor library (029, 008) and processors call.
 */
package ej.tool.addon.util;

/**
 * Receives the messages of the add-on processor tools.
 */
public interface MessageLogger {

	void debug(String msg);

	void verbose(String msg);

	void info(String msg);

	void warn(String msg);

	void error(String msg);
}
