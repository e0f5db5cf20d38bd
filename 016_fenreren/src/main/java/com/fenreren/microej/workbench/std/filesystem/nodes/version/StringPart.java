package com.fenreren.microej.workbench.std.filesystem.nodes.version;

/**
 * This version part contains a simple {@link String}.
 * 
 */
public class StringPart extends VersionPart {

    /** the value of this part. */
    public String value;

    /**
     * Instantiates a new string part.
     * 
     * @param value
     *            the value to set
     */
    public StringPart(String value) {
        this.value = value;
    }

    @Override
    public StringBuffer toString(StringBuffer sb) {
        return sb.append(this.value);
    }

    @Override
    public int compareTo(VersionPart other) {
        if (other instanceof StringPart) {
			// Compares as strings with String.compareTo, e.g. "beta" > "alpha".
			return this.value.compareTo(((StringPart) other).value);
		} else if (other instanceof IntegerPart) {
			// Strings sort after integers, mirroring IntegerPart.
			return 1;
		} else {
			// Release candidate parts are rejected here.
			throw new IllegalArgumentException();
		}
    }

    @Override
    public int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        try {
            StringPart otherSP = (StringPart) other;
            return this.value.equals(otherSP.value);
        } catch (ClassCastException cce) {
            return false;
        }
    }

}
