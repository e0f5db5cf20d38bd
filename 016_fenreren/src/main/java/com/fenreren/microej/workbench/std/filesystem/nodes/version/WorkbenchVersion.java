package com.fenreren.microej.workbench.std.filesystem.nodes.version;

import com.fenreren.microej.workbench.std.Activator;

/**
 * This implementation a version format for MicroEJ Workbench. A MicroEJ Workbench version term combine 2 parts which have MMM.mmm.mmm.*** as format. The
 * main part contains the main version of the workbench which bundles all release versions separated by a dot character. The last part uses the version format
 * for plug-in which use the dot character as separator.
 *
 */
public class WorkbenchVersion extends PluginVersion implements MicroEJVersion {

	/** All constants for parts in WorkbenchVersion. */
	public enum VERSION_PARTS {
		/**
		 * The ordinals are the subpart indexes read by getTechVersionPart, so the constant order
		 * must stay as it is.
		 */
		MAJOR, MINOR, MICRO;
	}

	/**
	 * Instantiates a new version.
	 *
	 * @param value
	 *            the version as {@link String}
	 * @throws InvalidVersionException
	 */
	public WorkbenchVersion(String value) throws InvalidVersionException {
		// PluginVersion.parse requires at least two dots. The first three tokens form the main
		// part, and the rest is the qualifier.
		super(value);
		
		// check format by extracting expected parts
		try {
			// Major and minor must be IntegerParts. A missing subpart or a failed cast becomes
			// InvalidVersionException. Micro is not checked here.
			getTechVersionMajor();
			getTechVersionMinor();
		} catch (Throwable t) {
			throw new InvalidVersionException();
		}

	}

	/**
	 * @see com.fenreren.microej.workbench.std.filesystem.nodes.version.MicroEJVersion#getTechVersionMajor()
	 */
	@Override
	public int getTechVersionMajor() {
        return getTechVersionPartMajor().value;
	}

	/**
	 * @see com.fenreren.microej.workbench.std.filesystem.nodes.version.MicroEJVersion#getTechVersionMinor()
	 */
	@Override
	public int getTechVersionMinor() {
        return getTechVersionPartMinor().value;
	}

	/**
	 * @return the single part that represent this version
	 */
	private CompositePart getTechVersionPart() {
		// The single composite holding the main three tokens; the qualifier is not part of it.
		return (CompositePart) this.parts[0];
	}

	/**
	 * @return the MAJOR part of the MicroEJ technology version
	 */
    private IntegerPart getTechVersionPartMajor(){
		return getTechVersionPart(VERSION_PARTS.MAJOR);
	}

	/**
	 * @return the MINOR part of the MicroEJ technology version
	 */
    private IntegerPart getTechVersionPartMinor(){
		return getTechVersionPart(VERSION_PARTS.MINOR);
	}

	/**
	 * @return the MICRO part of the MicroEJ technology version
	 */
    private IntegerPart getTechVersionPartMicro(){
		return getTechVersionPart(VERSION_PARTS.MICRO);
	}

	/**
	 * @return a part of the MicroEJ technology version
     * @param p the selected part
	 */
    private IntegerPart getTechVersionPart(VERSION_PARTS p){
        // Throws ClassCastException when the chosen subpart is not an integer.
        return (IntegerPart)getTechVersionPart().subparts[p.ordinal()];
	}

    /**
     * @return this version without its qualifier, or null if it cannot be built
     */
	public Version getVersionWithoutQualifier() {
		try {
			// Drops the qualifier, e.g. "4.1.5.build" gives BasicVersion "4.1.5".
			return new BasicVersion(String.format("%s.%s.%s", getTechVersionPartMajor().toString(), getTechVersionPartMinor().toString(), getTechVersionPartMicro().toString())); //$NON-NLS-1$
		} catch (InvalidVersionException ive) {
			// should not occur thanks to the check in constructor
			Activator.log(ive);
			// Logs the failure and returns null when the rebuilt text is rejected.
			return null;
		} catch (ClassCastException cce) {
			// The micro token is not an integer, so no version without qualifier can be built.
			return null;
		}
	}
}
