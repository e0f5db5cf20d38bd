package com.fenreren.util.version;

/**
 * This interface handles version.
 * 
 */
public interface Version extends Comparable<Version> {

	/**
	 * Tests whether this version is compatible with another version.
	 * 
	 * @param other
	 *            another version.
	 * @optional
	 */
	boolean isCompatible(Version other);

	/**
	 * Tests whether this version is equivalent to another version.
	 * 
	 * @param other
	 *            another version.
	 * @optional
	 */
	boolean isEquivalent(Version other);

	/**
	 * Tests whether this version is greater or equal to another version.
	 * 
	 * @param other
	 *            another version.
	 * @return <code>true</code> if this version is greater or equal to
	 *         <code>other</code> and <code>false</code> otherwise.
	 */
	boolean isGreaterOrEqual(Version other);
}
