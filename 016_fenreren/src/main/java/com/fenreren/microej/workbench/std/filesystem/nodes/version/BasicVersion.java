package com.fenreren.microej.workbench.std.filesystem.nodes.version;

/**
 * This implementation of version uses a {@link CompositePart} as format.
 * 
 */
public class BasicVersion extends Version {

	/**
	 * Instantiates a new version.
	 * 
	 * @param value
	 *            the version as {@link String}
	 * @throws InvalidVersionException
	 */
	public BasicVersion(String value) throws InvalidVersionException {
		super(value);
	}

	@Override
	public int compareTo(com.fenreren.util.version.Version other) {
		// Only a BasicVersion or a subclass can be compared; any other Version throws
		// IllegalArgumentException.
		if (!(other instanceof BasicVersion)) {
			throw new IllegalArgumentException();
		}
		BasicVersion otherBasicVersion = (BasicVersion) other;

		// Ordering is the composite one, so "1.0" and "1.0.0" compare as 0.
		return getPart().compareTo(otherBasicVersion.getPart());
	}

	/**
	 * @return the major subpart of this version.
	 */
	public VersionPart getMajor() {
		return getPart().subparts[0];
	}

	/**
	 * @return the minor subpart of this version
	 */
	public VersionPart getMinor() {
		// With a single subpart there is no minor; this throws, and isEquivalent turns that into
		// false.
		VersionPart[] subparts = getPart().subparts;
		if (subparts.length > 1) {
			return subparts[1];
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * @return the patch subpart of this version
	 */
	public VersionPart getPatch() {
		VersionPart[] subparts = getPart().subparts;
		if (subparts.length > 2) {
			return subparts[2];
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Compatibility checker.
	 * 
	 * <p>
	 * <ul>
	 * <li>For major == 0: MMM.mmm.*** API compatible if have the same version</li>
	 * <li>Otherwise: MMM.***.*** API compatible if have same MMM and greater or
	 * equal</li>
	 *
	 * @param other
	 *            the version to compare with
	 * @return true if this version is compatible with the input version
	 */
	@Override
	public boolean isCompatible(com.fenreren.util.version.Version other) {
		try {
			VersionPart major = getMajor();

			// With major 0, only major and minor must match: 0.3.7 accepts 0.3.1 but not 0.4.0.
			// Otherwise majors must match and this must be >= other: 2.5 accepts 2.1 but not 2.6
			// or 3.0.
			if (major.equals(new IntegerPart(0))) {
				return isEquivalent(other);
			} else {
				return major.equals(((BasicVersion) other).getMajor()) && this.compareTo(other) >= 0;
			}

		} catch (ClassCastException cce) {
			// The cast on other comes before compareTo, so an argument that is not a BasicVersion
			// gives false instead of throwing.
			return false;
		}
	}

	/**
	 * Equivalent checker.
	 * 
	 * <p>
	 * Compare major and minors numbers: if equals, returns true.
	 *
	 * @param other
	 *            the version to compare with
	 * @return true if this version is equivalent to the input version
	 */
	public boolean isEquivalent(com.fenreren.util.version.Version other) {
		try {
			VersionPart major = getMajor();

			return major.equals(((BasicVersion) other).getMajor()) && this.getMinor().equals(((BasicVersion) other).getMinor());
		} catch (ClassCastException cce) {
			return false;
		} catch (IllegalArgumentException iae) {
			return false;
		}
	}

	@Override
	public boolean isGreaterOrEqual(com.fenreren.util.version.Version other) {
		// Throws IllegalArgumentException through compareTo when other is not a BasicVersion.
		if (compareTo(other) >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * @return the single part that represent this version
	 */
	public CompositePart getPart() {
		// parse stores exactly one CompositePart; subclasses that override parse keep that shape
		// for this cast.
		return (CompositePart) this.parts[0];
	}

	@Override
	public VersionPart[] parse(String value) throws InvalidVersionException {
		// Splits on dots; only the last token may be a free string.
		return new VersionPart[] { parseCompositePart(value, DOT_SEPARATOR) };
	}

	@Override
	public String toString() {
		return getPart().toString(new StringBuffer()).toString();
	}

}
