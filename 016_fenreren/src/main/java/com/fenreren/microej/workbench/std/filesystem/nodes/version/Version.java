package com.fenreren.microej.workbench.std.filesystem.nodes.version;

/**
 * This version implementation is driven by a basic architecture to store parts of version for comparison. The
 * architecture make a single part that note the version. In order to handle sub parts and sub part separators, a
 * single part can contain an array of sub parts.
 */
public abstract class Version implements com.fenreren.util.version.Version {

    /** The constant character used as separator by default. */
    protected static final char DOT_SEPARATOR = '.';

    /**
     * Parse a simple version part.
     * 
     * @param s the part as string to parse
     * @param allowStringPart true if a string part is allowed
     * @return the version part parsed
     * @throws InvalidVersionException if the part is unsupported
     */
    protected static VersionPart parseSimplePart(String s, boolean allowStringPart) throws InvalidVersionException {
        // Tries, in order, an integer, then "<n>rc<m>", then a free string if allowed: "3", "2rc1"
        // and "beta".
        try {
            return new IntegerPart(Integer.parseInt(s));
        } catch (NumberFormatException nfe) {
            // Uses the first "rc". When either side is not a number, as in "rc1" or "2rcx", the
            // token is handled as a plain string.
            int rcIndex = s.indexOf(ReleaseCandidatePart.RCTag);
            if (rcIndex != -1) {
                try {
                    int expectedNumber = Integer.parseInt(s.substring(0, rcIndex));
                    int rcNumber = Integer.parseInt(s.substring(rcIndex + ReleaseCandidatePart.RCTag.length()));
                    return new ReleaseCandidatePart(expectedNumber, rcNumber);
                } catch (NumberFormatException e) {
                    // nothing to do, continue as classic part
                }
            }

            if (allowStringPart) {
                return new StringPart(s);
            }

        }
        // Reached when a token is not numeric and strings are not allowed, e.g. the "x" in
        // "1.x.2".
        throw new InvalidVersionException();

    }

    /**
     * Parses a composite part from a string part and a separator.
     * 
     * @param value the value part to parse
     * @param separator the char separator
     * @return the composite part parsed
     * @throws InvalidVersionException if the part is unsupported
     */
    protected static CompositePart parseCompositePart(String value, char separator) throws InvalidVersionException {
        // The dot is escaped because split takes a regex, where '.' matches any character. Other
        // separators go into the regex as they are.
        String[] partsStr = value.split(separator == DOT_SEPARATOR ? "\\" + separator : separator + ""); //$NON-NLS-1$ //$NON-NLS-2$
        VersionPart[] parts = new VersionPart[partsStr.length];
        // Only the last token may become a StringPart: "1.2.beta" parses, "1.beta.2" throws.
        // Trailing empty tokens are dropped by split, so "1.2." gives two parts.
        parts[parts.length - 1] = parseSimplePart(partsStr[parts.length - 1], true); // only parse last string for a string part
        for (int i = parts.length - 1; --i >= 0;) {
            parts[i] = parseSimplePart(partsStr[i], false);
        }
        return new CompositePart(parts, separator);
    }

    /** the parts of this version. */
    public VersionPart[] parts;

    /**
     * Instantiates a new version.
     * 
     * @param value
     *            the version as {@link String}
     * @throws InvalidVersionException
     */
    public Version(String value) throws InvalidVersionException {
        // Calls the overridable parse from the constructor, before subclass fields are
        // initialised. PluginVersion relies on this to store its qualifier.
        this.parts = parse(value);
    }

    /**
     * Parses the version.
     * 
     * @param value
     *            the version as {@link String}
     * @return the version parts
     * @throws InvalidVersionException
     *             if an invalid format is encountered
     */
    public abstract VersionPart[] parse(String value) throws InvalidVersionException;

    @Override
    public abstract String toString();

    @Override
    public int hashCode() {
        int hash = 0;
        // Sums the part hashes, so equal versions get equal hashes.
        for (int i = this.parts.length; --i >= 0;) {
            hash += this.parts[i].hashCode();
        }
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        // Shortcut for the identical object.
        if (super.equals(obj)) {
            return true;
        }
        // Any two Versions are compared on their parts alone. A PluginVersion qualifier is not in
        // parts, so "1.2.3.a" equals "1.2.3.b".
        if (obj instanceof Version) {
            Version v = (Version) obj;
            int length;
            if ((length = this.parts.length) != v.parts.length) {
                return false;
            }
            for (int i = length; --i >= 0;) {
                if (!this.parts[i].equals(v.parts[i])) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

}
