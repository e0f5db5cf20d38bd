/*
 * Stand-in for the add-on processor API ej.tool.addon (not served by any registry): only the
 * members the add-on processor library (029, 008) and processors call.
 */
package ej.tool.addon;

import java.io.File;

/**
 * A message an add-on processor reports on a file.
 */
public class Marker {

	public enum MarkerLevel {
		Info, Warning, Error
	}

	private final MarkerLevel level;
	private final String message;
	private final File file;
	private final int line;
	private final Throwable cause;

	public Marker(MarkerLevel level, String message, File file, int line, Throwable cause) {
		this.level = level;
		this.message = message;
		this.file = file;
		this.line = line;
		this.cause = cause;
	}

	public MarkerLevel getLevel() {
		return level;
	}

	public String getMessage() {
		return message;
	}

	public File getFile() {
		return file;
	}

	public int getLine() {
		return line;
	}

	public Throwable getCause() {
		return cause;
	}
}
