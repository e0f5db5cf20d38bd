package com.fenreren.microej.workbench.std.filesystem.nodes.version;

/**
 * It contains a technology version.
 * The main version part contains at least 2 parts (MMM and mmm) separated by a dot separator
 *
 */
public class TechVersion extends BasicVersion implements MicroEJVersion {

	/**
	 * Instantiates a new version.
	 *
	 * @param value
	 *            the version as {@link String}
	 * @throws InvalidVersionException
	 */
	public TechVersion(String value) throws InvalidVersionException {
		super(value);
		
		// check format by extracting expected parts
		try {
			// Requires integer major and minor. A missing subpart or a non-integer becomes
			// InvalidVersionException, so the getters work on any constructed instance whose parts
			// are left unchanged.
			getTechVersionMajor();
			getTechVersionMinor();
		} catch (Throwable t) {
			throw new InvalidVersionException();
		}
	}

	@Override
	public int getTechVersionMajor() {
        return ((IntegerPart)getTechVersion().subparts[0]).value;
	}

	@Override
	public int getTechVersionMinor() {
        return ((IntegerPart)getTechVersion().subparts[1]).value;
	}

	/**
	 * @return the single part that represent the technology version part
	 */
	public CompositePart getTechVersion(){
		// The single composite that BasicVersion.parse stores.
		return (CompositePart) this.parts[0];
	}

}
