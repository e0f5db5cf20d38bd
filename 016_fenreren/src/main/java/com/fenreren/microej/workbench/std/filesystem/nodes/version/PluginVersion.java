package com.fenreren.microej.workbench.std.filesystem.nodes.version;

/**
 * This implementation uses of version format for plug-ins.
 * A plug-in version term combines parts which have MMM.mmm.mmm.*** as format.
 * The main part contains the 3 parts (MMM, mmm and mmm) separated by a dot character. The optional qualifier part
 * follows after a dot character.
 * 
 */
public class PluginVersion extends BasicVersion {

    /** The qualifier of this version part. */
	public String qualifier;

    /**
     * Instantiates a new version.
     * 
     * @param value the version as {@link String}
     * @throws InvalidVersionException
     */
    public PluginVersion(String value) throws InvalidVersionException {
        super(value);
    }

    @Override
    public VersionPart[] parse(String value) throws InvalidVersionException {
        // Runs from the Version constructor, before this class's own initializers. qualifier has
        // no initializer, so the value set here is kept.
        int index = -1;
        int nbParts = 1; // starts from 1 since the main part MMM.mmm.mmm must contain at least one part
        do {
            // Looks for the third dot. "1.2.3.beta.x" gives main "1.2.3" and qualifier "beta.x".
            // "1.2.3" has no qualifier. "1.2" throws.
            index = value.indexOf(DOT_SEPARATOR, index + 1);
            if (index == -1 && nbParts < 3) {
				throw new InvalidVersionException();
			}
            if (nbParts == 3) {
                if (index != -1) {
					this.qualifier = value.substring(index + 1);
				}

                String mainPartStr = null;
                mainPartStr = index != -1 ? value.substring(0, index) : value;
                return super.parse(mainPartStr);
            }
            nbParts++;
        } while (true);
    }

    @Override
    public int compareTo(com.fenreren.util.version.Version other) {
        // Only PluginVersion arguments are accepted; any other Version throws.
        if (!(other instanceof PluginVersion)) {
            throw new IllegalArgumentException();
        }
        PluginVersion otherPluginVersion = (PluginVersion) other;

        // get default comparison (MMM.mmm.mmm)
        int defaultComparison = super.compareTo(otherPluginVersion);
        if (defaultComparison != 0) {
            return defaultComparison;
        } else if (this.qualifier != null) {
            if (otherPluginVersion.qualifier == null) {
				return 1;
			} else {
				return this.qualifier.compareTo(otherPluginVersion.qualifier);
			}
        } else if (otherPluginVersion.qualifier == null) {
            return defaultComparison;
        }

        // Reached only when this version has no qualifier and other has one.
        return -1;
    }

    @Override
    public String toString() {
        String base = super.toString();
        if (this.qualifier != null) {
			// Appends the qualifier again, so "1.2.3.beta" prints back as it was parsed.
			return base + DOT_SEPARATOR + this.qualifier;
		} else {
			return base;
		}
    }

}
