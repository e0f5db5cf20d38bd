package com.fenreren.microej.workbench.std.filesystem.nodes;

import com.fenreren.microej.workbench.std.filesystem.nodes.version.BasicVersion;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.InvalidVersionException;

import java.io.File;

/**
 * Abstraction of a Java library containing both Java sources and binary form.
 */
public class JavaLibrary extends MicroEJEntity {

	/**
	 * CLDC 1.1 name with version.
	 */
	public static final String CLDC_1_1 = "CLDC-1.1"; //$NON-NLS-1$

	/**
	 * EDC name prefix.
	 */
	public static final String EDC_PREFIX = "EDC-"; //$NON-NLS-1$

	/**
	 * Interned name used as a reference between platform entities.
	 * By Convention: "NAME-REVISION"
	 */
	public String internName;

	/**
	 * Interned name without Version.
	 * By Convention "NAME"
	 */
	public String internNameWithoutVersion;

	/**
	 * Version
	 */
	public BasicVersion version;

	public Document javadoc;

	public JavaLibrary(File file, String internName) {
		super(file);
		this.internName = internName;
		// analyze intern name to find its version if any
		int versionOffset = internName.lastIndexOf('-');
		if (versionOffset != -1) {
			try {
				version = new BasicVersion(internName.substring(versionOffset + 1));
				// Interned so that isAPICompatible can compare names with ==.
				this.internNameWithoutVersion = internName.substring(0, versionOffset).intern();
				return;
			} catch (InvalidVersionException e) {}
		}
		this.internNameWithoutVersion = internName;
	}

	/**
	 * internName always includes the version string, even when it does not parse and version stays
	 * null.
	 */
	public JavaLibrary(File file, String name, String version) {
		super(file);
		this.internName = name + "-" + version; //$NON-NLS-1$
		this.internNameWithoutVersion = name.intern();
		try {
			this.version = new BasicVersion(version);
		} catch (InvalidVersionException e) {}
	}

	/**
	 * Tests if is CLDC 1.1
	 */
	public boolean isCLDC_1_1() {
		return CLDC_1_1.equals(this.internName);
	}

	/**
	 * Tests if is EDC
	 */
	public boolean isEDC() {
		return this.internName.startsWith(EDC_PREFIX);
	}

	/**
	 * Tests if is API compatible with passed lib.
	 * 
	 * <p>
	 * Both library name must be the same and the versions must be equivalent or compatible.
	 * 
	 * @param lib
	 *            the library to compare with
	 */
	public boolean isAPICompatible(JavaLibrary lib) {
		// names must match
		if (this.internNameWithoutVersion != lib.internNameWithoutVersion) {
			return false;
		}

		// versions must match
		if (this.version == null || lib.version == null) {
			// A library without a parsed version is never API compatible, not even with itself.
			return false;
		}

		// Compatibility is checked from lib's version toward this library's version.
		if (lib.version.isEquivalent(this.version) || lib.version.isCompatible(this.version)) {
			return true;
		}

		return false;
	}

	/**
	 * Equality uses only the full intern name; the file is ignored.
	 */
	public boolean equals(JavaLibrary other) {
		return this.internName.equals(other.internName);
	}

	@Override
	public boolean equals(Object obj) {
		try {
			return this.equals((JavaLibrary) obj);
		} catch (ClassCastException e) {
			return false;
		}
	}

	@Override
	public String toString() {
		return this.internName;
	}
}
