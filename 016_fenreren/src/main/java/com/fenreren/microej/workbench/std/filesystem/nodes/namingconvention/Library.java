package com.fenreren.microej.workbench.std.filesystem.nodes.namingconvention;

import com.fenreren.microej.documentation.namingconvention.NamingConvention;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.BasicVersion;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.InvalidVersionException;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.Version;

/**
 * <p>
 * Representation of a library artifact.
 */
public class Library extends NamingConvention {

	/** Constant corresponding to the String "ESR" */
	@SuppressWarnings("hiding")
	public final static String PREFIX_ESR = "ESR"; //$NON-NLS-1$

	/** Constant corresponding to the String "LIB" */
	@SuppressWarnings("hiding")
	public final static String PREFIX_LIB = "LIB"; //$NON-NLS-1$

	/** Index of the part containing the artifact simple name in the array of parts. */
	private final static int NAME_INDEX = 3;

	/** Index of the part containing the artifact version in the array of parts. */
	private final static int VERSION_INDEX = 4;

	/** The version of this library. */
	private Version version;

	/**
	 * Creates a new instance of this class.
	 *
	 * @param rawParts
	 *            the name parts.
	 * @param version
	 *            the version is made available by this library.
	 */
	protected Library(String[] rawParts, Version version) {
		super(rawParts);
		this.version = version;
	}

	/**
	 * Parse from Vee Naming Convention
	 *
	 * @param nc
	 *            the valid naming convention to parse
	 * @return Library object or null if the NamingConvention is not valid
	 */
	public static Library parse(NamingConvention nc) {

		// Only the ESR and LIB prefixes describe a library; any other prefix gives null, not an
		// exception.
		String prefix = nc.getPrefix();

		if (!prefix.equals(PREFIX_ESR) && !prefix.equals(PREFIX_LIB)) {
			return null;
		}

		// The name is read at index 3 and the version at index 4; a null part ends parsing with
		// null.
		String partName = getPart(nc.rawParts, NAME_INDEX);
		if (partName == null) {
			return null;
		}

		String partVersion = getPart(nc.rawParts, VERSION_INDEX);
		if (partVersion == null) {
			return null;
		}

		Version version;
		// A version that BasicVersion rejects also gives null, so callers see one result for every
		// malformed name.
		try {
			version = new BasicVersion(partVersion);
		} catch (InvalidVersionException e) {
			return null;
		}

		// Keeps the raw parts of nc, so getName later reads the same index 3.
		return new Library(nc.rawParts, version);
	}

	/**
	 * @return The simple name of this artifact.
	 */
	public String getName() {
		return getPart(this.rawParts, NAME_INDEX);
	}

	/**
	 * @return The version of this library.
	 */
	public Version getVersion() {
		return this.version;
	}

}
