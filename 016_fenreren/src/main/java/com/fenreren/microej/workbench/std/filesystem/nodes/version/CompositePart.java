package com.fenreren.microej.workbench.std.filesystem.nodes.version;

/**
 * This version part is composed of some sub parts. These sub parts are
 * separated by a special character.
 *
 */
public class CompositePart extends VersionPart {

	/** The list of all sub parts. */
	public VersionPart[] subparts;

	/** The character used as separator for sub parts. */
	public char separator;

	/**
	 * Instantiates a new composite part.
	 *
	 * @param subparts
	 *            the sub parts of this part
	 * @param separator
	 *            the character used as parts separator
	 */
	public CompositePart(VersionPart[] subparts, char separator) {
		this.subparts = subparts;
		this.separator = separator;
	}

	@Override
	public StringBuffer toString(StringBuffer sb) {
		// Puts the separator between subparts only, never after the last: [1, 2, 3] with '.' gives
		// "1.2.3".
		for (int i = -1; ++i < this.subparts.length;) {
			this.subparts[i].toString(sb);
			if (i < this.subparts.length - 1) {
				sb.append(this.separator);
			}
		}
		return sb;
	}

	@Override
	public int compareTo(VersionPart other) {
		// Only composites can be compared; any other part throws.
		if (!(other instanceof CompositePart)) {
			throw new IllegalArgumentException();
		}
		CompositePart otherCompositePart = (CompositePart) other;
		int thisPartsLen = this.subparts.length;
		int otherPartsLen = otherCompositePart.subparts.length;
		int subpartComparison;
		int minNbParts = Math.min(thisPartsLen, otherPartsLen);

		// Subparts are compared pair by pair, and the first difference decides.
		for (int i = -1; ++i < minNbParts;) {
			subpartComparison = this.subparts[i].compareTo(otherCompositePart.subparts[i]);
			if (subpartComparison != 0) {
				return subpartComparison;
			}
		}

		// subparts are identical but the number of subparts may differ. For example, "1.0" vs "1.0.0"
		// Versions that differ only by trailing zeros are considered as equal (0), otherwise
		// the longer is the greater ("1.0.1" vs "1.0").
		if (thisPartsLen != otherPartsLen) {
			// does one version include trailing zeros?
			if (hasOnlyTrailingZeros(this, minNbParts) && hasOnlyTrailingZeros(otherCompositePart, minNbParts)) {
				// The shorter side passes trivially because its loop has no index past minNbParts.
				// Only the longer side's tail decides.
				return 0;
			}
		} else {
			return 0;
		}

		return thisPartsLen > otherPartsLen ? 1 : -1;
	}

	/**
	 * Returns whether the given part has only 0 from an index
	 * 
	 * @param compositePart
	 *            the part to check
	 * @param from
	 *            index to start
	 * @return true if indexes, from the given value, point to 0 value
	 */
	private boolean hasOnlyTrailingZeros(CompositePart compositePart, int from) {
		// Checks each subpart from index from onward and prints each one to standard output. A
		// StringPart tail compares as 1, so it is never treated as zero.
		for (int i = from - 1; ++i < compositePart.subparts.length;) {
			System.out.println("CompositePart.hasOnlyTrailingZeros() " + compositePart.subparts[i]); //$NON-NLS-1$
			if (compositePart.subparts[i].compareTo((new IntegerPart(0))) != 0) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Sums the subpart hashes. Note that compareTo can return 0 for parts that equals rejects,
		// e.g. "1.0" and "1.0.0".
		int hash = 0;
		int i = this.subparts.length;
		while (--i >= 0) {
			hash += this.subparts[i].hashCode();
		}
		return hash;
	}

	@Override
	public boolean equals(Object other) {
		CompositePart otherCP;
		try {
			// An argument that is not a composite fails the cast and gives false.
			otherCP = (CompositePart) other;
		} catch (ClassCastException cce) {
			return false;
		}
		VersionPart[] otherSubParts = otherCP.subparts;

		if (this.subparts.length != otherSubParts.length) {
			return false;
		}
		int i = this.subparts.length;
		while (--i >= 0) {
			if (!this.subparts[i].equals(otherSubParts[i])) {
				return false;
			}
		}
		return true;
	}
}
