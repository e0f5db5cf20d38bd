package com.fenreren.microej.workbench.std.filesystem.nodes.version;

/**
 * This class represents a part of a version term.
 * 
 */
public abstract class VersionPart implements Comparable<VersionPart> {

    /**
     * Add its value in a {@link StringBuffer}
     * 
     * @param sb where to add this part value
     * @return the {@link StringBuffer} parameter
     */
    public abstract StringBuffer toString(StringBuffer sb);

    @Override
    public String toString() {
        // Renders through the buffer form, so subclasses implement only that one.
        return toString(new StringBuffer()).toString();
    }

    /**
     * Re-declared abstract so that each part kind must define its own equality.
     */
    @Override
    public abstract boolean equals(Object other);

}
