/*
 * Stand-in for java.util.jar.Pack200, which Java 14 removed. IzPack 5.0.10's compiler creates a
 * packer for every installer it writes, and packs with it only the jars of packs that ask for
 * pack200 compression. This stand-in gives that packer; it cannot write the pack200 format, so
 * such packs are refused. Patched into java.base: java --patch-module java.base=stub-pack200.jar
 */
package java.util.jar;

import java.io.IOException;
import java.io.OutputStream;
import java.util.SortedMap;
import java.util.TreeMap;

public abstract class Pack200 {

	private Pack200() {
	}

	public static Packer newPacker() {
		return new Packer() {
			private final SortedMap<String, String> properties = new TreeMap<String, String>();

			@Override
			public SortedMap<String, String> properties() {
				return properties;
			}

			@Override
			public void pack(JarFile in, OutputStream out) throws IOException {
				throw new IOException("pack200 compression needs a Java runtime before 14: " + in.getName());
			}
		};
	}

	public interface Packer {
		SortedMap<String, String> properties();

		void pack(JarFile in, OutputStream out) throws IOException;
	}
}
