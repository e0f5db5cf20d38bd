package com.fenreren.microej.workbench.std.filesystem.nodes.version;

import com.fenreren.microej.workbench.std.Activator;

/**
 * This implementation a version format for MicroEJ plug-ins. A MicroEJ plug-in version term combine parts which have MMM.mmm.mmm.*** as format. The main part
 * contains the 3 parts (MMM, mmm and mmm) separated by a dot character. The optional qualifier part follows after a dot character.
 *
 */
public class MicroEJPluginVersion extends PluginVersion {

	/** All constants for parts in MicroEJPluginVersion. */
	public enum VERSION_PARTS {
		/**
		 * The ordinals 0, 1 and 2 are the subpart indexes read by getPart, so the constant order
		 * must stay as it is.
		 */
		MAJOR, MINOR, MICRO;
	}

	/**
	 * Instantiates a new version.
	 *
	 * @param value
	 *            the version as {@link String}
	 * @throws InvalidVersionException
	 */
	public MicroEJPluginVersion(String value) throws InvalidVersionException {
		super(value);

		// check format by extracting expected parts
		try {
			// Major and minor must exist and be IntegerParts. A missing index or a failed cast
			// becomes InvalidVersionException. Micro is not checked here.
			getMajorPart();
			getMinorPart();
		} catch (Throwable t) {
			throw new InvalidVersionException();
		}

	}

	/**
	 * @return the single part that represent this version
	 */
	private CompositePart getFirstPart() {
		return (CompositePart) this.parts[0];
	}

	/**
	 * @return the MAJOR part of the version
	 */
	private IntegerPart getMajorPart() {
		return getPart(VERSION_PARTS.MAJOR);
	}

	/**
	 * @return the MINOR part of the version
	 */
	private IntegerPart getMinorPart() {
		return getPart(VERSION_PARTS.MINOR);
	}

	/**
	 * @return the MICRO part of the version
	 */
	private IntegerPart getMicroPart() {
		return getPart(VERSION_PARTS.MICRO);
	}

	/**
	 * @return a part of the version
	 * @param p
	 *            the selected part
	 */
	private IntegerPart getPart(VERSION_PARTS p) {
		// Throws ClassCastException when the chosen subpart is not an integer.
		return (IntegerPart) getFirstPart().subparts[p.ordinal()];
	}

	/**
	 * @return this version without its qualifier, or null if it cannot be built
	 */
	public Version getVersionWithoutQualifier() {
		try {
			// Rebuilds major.minor.micro without the qualifier, e.g. "1.2.3.beta" gives "1.2.3".
			return new BasicVersion(String.format("%s.%s.%s", getMajorPart().toString(), getMinorPart().toString(), getMicroPart().toString())); //$NON-NLS-1$
		} catch (InvalidVersionException ive) {
			// should not occur thanks to the check in constructor
			Activator.log(ive);
			// Logs the failure and returns null when the rebuilt text is rejected.
			return null;
		} catch (ClassCastException cce) {
			// the micro part is not an integer
			return null;
		}
	}
}
