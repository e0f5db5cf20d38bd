package com.fenreren.microej.addonprocessor.console;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the lines logged while the add-on processor console is not visible, in order, with their
 * log level, until the console replays and clears them.
 */
public class ConsoleDocument {

	private final List<ConsoleLine> lines = new ArrayList<ConsoleLine>();

	/**
	 * Keeps a line.
	 *
	 * @param type
	 *            the log level of the line
	 * @param line
	 *            the line
	 */
	public synchronized void appendConsoleLine(int type, String line) {
		lines.add(new ConsoleLine(type, line));
	}

	/**
	 * Returns the kept lines, oldest first.
	 *
	 * @return the kept lines
	 */
	public synchronized ConsoleLine[] getLines() {
		return lines.toArray(new ConsoleLine[lines.size()]);
	}

	/**
	 * Forgets the kept lines.
	 */
	public synchronized void clear() {
		lines.clear();
	}

	/**
	 * A kept line and its log level.
	 */
	public static class ConsoleLine {

		private final int type;
		private final String line;

		public ConsoleLine(int type, String line) {
			this.type = type;
			this.line = line;
		}

		public int getType() {
			return type;
		}

		public String getLine() {
			return line;
		}
	}
}
