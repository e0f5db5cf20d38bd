package com.fenreren.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamToolBox {

	private static final int BUFFER_SIZE = 8192;

	private StreamToolBox() {
		// not instantiable
	}

	/**
	 * copy the whole input into the output; neither stream is closed
	 */
	public static void transfer(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		int read;
		while ((read = input.read(buffer)) != -1) {
			output.write(buffer, 0, read);
		}
	}

	/**
	 * store the input (for example the current entry of a ZIP stream) into target, creating its
	 * parent folders; an existing target is kept unless overwrite is set. The input is left open.
	 */
	public static void store(InputStream input, File target, boolean overwrite) throws IOException {
		if (target.exists() && !overwrite) {
			return;
		}
		File parent = target.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream output = new FileOutputStream(target);
		try {
			transfer(input, output);
		} finally {
			output.close();
		}
	}

}
