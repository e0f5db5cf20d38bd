package com.fenreren.microej.workbench.std.filesystem.nodes.version;

/**
 * This version part contains a simple integer.
 * 
 */
public class IntegerPart extends VersionPart {

	/** the value of this part. */
	public int value;

	/**
	 * Instantiates a new integer part.
	 * 
	 * @param value
	 *            the value to set
	 */
	public IntegerPart(int value) {
		this.value = value;
	}

	@Override
	public StringBuffer toString(StringBuffer sb) {
		return sb.append(this.value);
	}

	@Override
	public int compareTo(VersionPart other) {
		if (other instanceof IntegerPart) {
			IntegerPart part = (IntegerPart) other;
			// The sign of the difference gives the order, e.g. 3 vs 5 gives -2.
			return this.value - part.value;
		} else if (other instanceof StringPart) {
			// Numbers sort before strings, matching StringPart, which returns 1.
			return -1;
		} else if (other instanceof ReleaseCandidatePart) {
			// continually delegate to the RC part received and, in case of perfect
			// equality, return the reverse result: IntegerPart(1).compareTo(ReleaseCandidatePart(1,x)) -> 1.compareTo(1rcx) -> -1 -> 1
			return other.compareTo(this) * -1;
		} else {
			throw new IllegalArgumentException();
		}
	}

	@Override
	public int hashCode() {
		// Uses the value itself as the hash, which is consistent with equals comparing only value.
		return this.value;
	}

	@Override
	public boolean equals(Object other) {
		try {
			IntegerPart otherIP = (IntegerPart) other;
			if (this.value == otherIP.value) {
				return true;
			} else {
				return false;
			}
		} catch (ClassCastException cce) {
			return false;
		}
	}
}
