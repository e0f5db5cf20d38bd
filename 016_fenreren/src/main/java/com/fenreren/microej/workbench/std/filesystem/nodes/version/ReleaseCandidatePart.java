package com.fenreren.microej.workbench.std.filesystem.nodes.version;

/**
 * This version part contains data for a release candidate version.
 *
 */
public class ReleaseCandidatePart extends VersionPart {

	/** The constant string for representing Release Candidate */
	public static final String RCTag = "rc";  //$NON-NLS-1$

	/** The expected upcoming release */
	public int expectedNumber;

	/** The release candidate number. */
	public int rcNumber;

	/**
	 * Instantiates a new release candidate part.
	 *
	 * @param expectedNumber
	 *            the expected upcoming release
	 * @param rcNumber
	 *            the release candidate number
	 */
	public ReleaseCandidatePart(int expectedNumber, int rcNumber) {
		this.expectedNumber = expectedNumber;
		this.rcNumber = rcNumber;
	}

	@Override
	public StringBuffer toString(StringBuffer sb) {
		// (2, 1) prints "2rc1", the form that parseSimplePart reads back.
		return sb.append(this.expectedNumber).append(RCTag).append(this.rcNumber);
	}

	@Override
	public int compareTo(VersionPart other) {
		if (other instanceof IntegerPart) {
			IntegerPart part = (IntegerPart) other;
			// Against a plain number, a candidate for the same release sorts first: 2rc1 < 2,
			// while 3rc1 > 2.
			if (this.expectedNumber > part.value) {
				return 1;
			} else if (this.expectedNumber < part.value) {
				return -1;
			} else {
				return -1;
			}
		} else if (other instanceof ReleaseCandidatePart) {
			ReleaseCandidatePart part = (ReleaseCandidatePart) other;
			// Orders by expected release, then by candidate number: 2rc3 < 3rc1 and 2rc1 < 2rc2.
			if (this.expectedNumber > part.expectedNumber) {
				return 1;
			} else if (this.expectedNumber == part.expectedNumber) {
				if (this.rcNumber > part.rcNumber) {
					return 1;
				} else if (this.rcNumber < part.rcNumber) {
					return -1;
				} else {
					return 0;
				}
			} else {
				return -1;
			}
		} else {
			// StringPart and other part kinds throw.
			throw new IllegalArgumentException();
		}
	}

	@Override
	public int hashCode() {
		// Equal parts get equal hashes; different parts can share a sum, e.g. 2rc1 and 1rc2.
		return this.expectedNumber + this.rcNumber;
	}

	@Override
	public boolean equals(Object other) {
		try {
			ReleaseCandidatePart otherRCP = (ReleaseCandidatePart) other;
			if (this.expectedNumber == otherRCP.expectedNumber && this.rcNumber == otherRCP.rcNumber) {
				return true;
			} else {
				return false;
			}
		} catch (ClassCastException cce) {
			return false;
		}
	}
}
