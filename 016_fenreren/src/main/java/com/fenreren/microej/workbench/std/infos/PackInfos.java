package com.fenreren.microej.workbench.std.infos;

import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.InvalidVersionException;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.MicroEJPluginVersion;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.TechVersion;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.Version;
import com.fenreren.microej.workbench.std.infos.namingconvention.INamingConvention;
import com.fenreren.microej.workbench.std.infos.namingconvention.NamingConventionToolBox;
import com.fenreren.microej.workbench.std.infos.namingconvention.PacksNamingConvention;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Pack information.
 *
 */
public class PackInfos extends Infos {
	/**
	 * Value of the packMode property for generic packs.
	 */
	private static final String GENERIC_MODE = "generic";

	private static PacksNamingConvention NamingConvention;

	public static final String Intern_PackName = "packName"; //$NON-NLS-1$
	public static final String Intern_PackProvider = "packProvider"; //$NON-NLS-1$
	public static final String Intern_PackVersion = "packVersion"; //$NON-NLS-1$
	public static final String Intern_PackMode = "packMode";
	public static final String Intern_PackLicenceTag = "packLicenseTag"; //$NON-NLS-1$
	public static final String Intern_PackPrintableName = "packPrintableName"; //$NON-NLS-1$
	public static final String Intern_PackArchivePattern = "packArchivePattern"; //$NON-NLS-1$

	private PlatformInfos platformReleaseInfos;
	/**
	 * Keep this field without an initializer. Java runs field initializers after super(...)
	 * returns, so "= false" would wipe out a value check() stored during the superclass
	 * constructor.
	 */
	private boolean isGenericPack;

	/**
	 * For serialization purpose.
	 *
	 * @param properties
	 *            Pack info.
	 * @throws InvalidVersionException
	 * @throws NullPointerException
	 */
	public PackInfos(Properties properties) throws NullPointerException, InvalidVersionException {
		super(properties);
		// Generic packs carry no platform information, and platformReleaseInfos stays null.
		// Getters that delegate to it need a non-generic pack.
		if (!isGenericPack) {
			this.platformReleaseInfos = new PlatformInfos(properties);
		}
	}

	@Override
	public void check(Properties properties) throws InvalidVersionException, NullPointerException {
		// pack name is mandatory
		String name = checkProperty(Intern_PackName, properties);
		checkProperty(Intern_PackProvider, properties);
		// The pack version must parse as a semantic version, otherwise InvalidVersionException is
		// thrown.
		getSemVer(checkProperty(Intern_PackVersion, properties), Intern_PackVersion);
		checkProperty(Intern_PackLicenceTag, properties, name);
		// The flag changes only when packMode is present; any value other than "generic" clears
		// it.
		if(properties.containsKey(Intern_PackMode)){
			String mode = properties.getProperty(Intern_PackMode);
			isGenericPack = GENERIC_MODE.equals(mode);
		} 
		if(isGenericPack){
			// Generic packs must also carry a "version" key, which getPlatformVersion reads back.
			getSemVer(checkProperty("version", properties), "version"); //$NON-NLS-1$ //$NON-NLS-2$
		}

	}

	@Deprecated
	public PackInfos() {
		// instantiation purpose.
	}

	/**
	 * Create itself from parameters.
	 *
	 * @param platformReleaseInfos
	 *            Platform release information, not null.
	 * @param packName
	 *            Pack name.
	 * @param packProvider
	 *            Pack provider.
	 * @param packVersion
	 *            Pack version.
	 * @param licenseTag
	 *            License information.
	 * @param printableName
	 *            Pack name to show in the user interfaces. Can be null if not known.
	 *
	 * @throws NullPointerException
	 *             If a mandatory info is null.
	 * @deprecated use {@link PackInfos#PackInfos(Properties)} instead.
	 */
	@Deprecated
	public PackInfos(PlatformInfos platformReleaseInfos, String packName, String packProvider, Version packVersion,
			String licenseTag, String printableName) throws NullPointerException {
		try {
			// An invalid version is only logged. The object then keeps its platform information
			// but has no saved properties.
			init(platformReleaseInfos, packName, packProvider, toString(packVersion), licenseTag, printableName);
		} catch (InvalidVersionException e) {
			Activator.log(e);
		}
	}

	/**
	 * @deprecated use {@link PackInfos#PackInfos(Properties)} instead.
	 */
	@Deprecated
	protected void init(PlatformInfos platformReleaseInfos, String packName, String packProvider, String packVersion,
			String licenseTag, String printableName) throws InvalidVersionException, NullPointerException {
		// Platform information is set before check(), so it stays set even when check() throws.
		assert platformReleaseInfos != null;
		this.platformReleaseInfos = platformReleaseInfos;
		Properties properties = new Properties();
		setProperty(properties, Intern_PackName, packName);
		setProperty(properties, Intern_PackProvider, packProvider);
		setProperty(properties, Intern_PackVersion, packVersion);
		setProperty(properties, Intern_PackLicenceTag, licenseTag);
		setProperty(properties, Intern_PackPrintableName, printableName);
		check(properties);
		// Properties are saved only after check() passes.
		save(properties);
	}

	/**
	 * @deprecated use {@link PackInfos#PackInfos(Properties)} instead.
	 */
	@Deprecated
	@Override
	public void load(Properties properties) throws InvalidVersionException, NullPointerException {
		super.load(properties);
		if (!isGenericPack) {
			this.platformReleaseInfos = new PlatformInfos(properties);
		}
	}

	@Override
	public Properties store(String buildLabel) {
		Properties result = super.store(buildLabel);
		// Null for generic packs. Platform properties are merged into the same set, and on a
		// shared key the platform value overwrites the pack value.
		if (this.platformReleaseInfos != null) {
			result.putAll(this.platformReleaseInfos.store(buildLabel));
		}
		return result;
	}

	/**
	 * Get platform release informations.
	 * 
	 * @return platform information.
	 */
	public PlatformInfos getPlatformReleaseInfos() {
		return this.platformReleaseInfos;
	}

	/**
	 * Get version feed back from the platform.
	 * 
	 * @return version.
	 */
	public com.fenreren.util.version.Version getPlatformVersion() {
		// Generic packs take the platform version from their own "version" property. A parse
		// failure is logged and gives null.
		if (isGenericPack) {
			try {
				// generic platform
				return getSemVer(this.properties.getProperty("version"), "version"); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (InvalidVersionException e) {
				Activator.log(e);
				return null;
			}
		}
		return this.platformReleaseInfos.getVersion();
	}

	/**
	 * Get pack name.
	 *
	 * @return Pack name.
	 */
	@Override
	public String getName() {
		return this.properties.getProperty(Intern_PackName);
	}

	/**
	 * Get information about the technical version.
	 *
	 * @return the technical version
	 */
	@Override
	public TechVersion getTechVersion() {
		return this.platformReleaseInfos.getTechVersion();
	}

	/**
	 * Get version.
	 *
	 * @return version.
	 */
	@Override
	public com.fenreren.util.version.Version getVersion() {
		try {
			return getSemVer(this.properties.getProperty(Intern_PackVersion), Intern_PackVersion);
		} catch (InvalidVersionException e) {
			Activator.log(e);
			return null;
		}
	}

	/**
	 * Get pack provider.
	 *
	 * @return Pack provider.
	 */
	@Override
	public String getProvider() {
		return this.properties.getProperty(Intern_PackProvider);

	}

	/**
	 * Get license tag.
	 *
	 * @return License tag.
	 */
	public String getLicenseTag() {
		return this.properties.getProperty(Intern_PackLicenceTag);
	}

	/**
	 * Return the prinatable name of the pack, base on various info.
	 *
	 * @return the printableName
	 */
	@Override
	public String getPrintableName() {
		String printableName = this.properties.getProperty(Intern_PackPrintableName);
		if (printableName != null) {
			return NamingConventionToolBox.getName(this, printableName);
		}
		return super.getPrintableName();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getArchivePattern() {
		String archivePattern = this.properties.getProperty(Intern_PackArchivePattern);
		if (archivePattern != null) {
			return archivePattern;
		}
		return super.getArchivePattern();
	}

	@Override
	public String getEdition() {
		return this.platformReleaseInfos.getEdition();
	}

	@Override
	public MicroEJPluginVersion getSDKMinVersion() {
		return this.platformReleaseInfos.getSDKMinVersion();
	}

	@Override
	public String getBuildLabel() {
		return this.platformReleaseInfos.getBuildLabel();
	}

	@Override
	public INamingConvention getNamingConvention() {
		if (NamingConvention == null) {
			NamingConvention = new PacksNamingConvention();
		}
		return NamingConvention;
	}

	@Override
	public String getReleaseFileName() {
		return "release_pack.properties"; //$NON-NLS-1$
	}

	public void setPrintableName(String printableName) {
		setProperty(this.properties, Intern_PackPrintableName, printableName);
	}

	public void setArchivePattern(String archivePattern) {
		setProperty(this.properties, Intern_PackArchivePattern, archivePattern);
	}

	public boolean isGenericPack() {
		return this.isGenericPack;
	}

	@Override
	public int hashCode() {
		// All packs hash on the pack version, then subtract the name hash, since a generic pack
		// can equal a non-generic one whose platform information differs.
		return getVersion().hashCode() - getName().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof PackInfos) {
			PackInfos other = (PackInfos)obj;
			// If either side is generic, platform versions only need to be compatible, not equal.
			// Name, provider and pack version must still match.
			if(isGenericPack || other.isGenericPack){
				// generic platform mode
				return getPlatformVersion().isCompatible(other.getPlatformVersion()) && allFieldsEquals(other);
			}
			else {
				// default mode
				return this.platformReleaseInfos.equals(other.platformReleaseInfos) && allFieldsEquals(other);
			}
		} else {
			// Objects that are not a PackInfos fall back to the superclass equality.
			return super.equals(obj);
		}
	}

	/**
	 * Check if this object is compatible with another pack information.
	 * 
	 * @param other
	 *            the other pack information.
	 * @return true if the name, provider is equals and if version is compatible and if platform information are compatible, false otherwise.
	 */
	public boolean isCompatible(PackInfos other) {
		// Precondition: this pack is not generic, since platformReleaseInfos is dereferenced here.
		return this.platformReleaseInfos.isCompatible(other.platformReleaseInfos) && allFieldsEquals(other)
				&& getVersion().isCompatible(other.getVersion());
	}

	/**
	 * Check if all fields of this object are equals to those of a given object. This method does not compare the platform information.
	 * 
	 * inheriting classes should call it to check superclass fields.
	 * 
	 * @param other
	 *            the object to compare.
	 * @return true if equal, false otherwise.
	 */
	@SuppressWarnings("boxing")
	protected boolean allFieldsEquals(PackInfos other) {
		if (getName().equals(other.getName())) {
			if (getProvider().equals(other.getProvider())) {
				if (getVersion().equals(other.getVersion())) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Check if Pack Information is valid.
	 *
	 * <p>
	 * Check is done on:
	 * <ul>
	 * <li>Platform minimum Required Status.
	 * <li>Pack Name.
	 * <li>Pack Provider.
	 * <li>Pack Version.
	 * </ul>
	 *
	 * @return true if Pack Information is valid, false otherwise.
	 */
	@Override
	public boolean isValid() {
		// Packs without platform information always count as valid. Otherwise the platform must be
		// valid apart from its level, and name, provider and a parseable version are required.
		return platformReleaseInfos == null || (this.platformReleaseInfos.isValidButLevel() && 
				(getName() != null &&
				getProvider() != null && getVersion() != null));
	}

	@Override
	public String getCompleteDescription() {
		StringBuilder sb = new StringBuilder("Platform").append('\n'); //$NON-NLS-1$
		if (this.platformReleaseInfos != null) {
			sb.append(this.platformReleaseInfos.getCompleteDescription()).append('\n');
		}
		sb.append('\n').append("Pack").append('\n'); //$NON-NLS-1$
		sb.append("Name").append(": ").append(getName()).append('\n'); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("Version").append(": ").append(getVersion()).append('\n'); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("Provider").append(": ").append(getProvider()).append('\n'); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("License Tag").append(": ").append(getLicenseTag()); //$NON-NLS-1$ //$NON-NLS-2$

		return sb.toString();
	}

	/**
	 * Rename the pack informations from a packed JPF.
	 *
	 * @param jpfDirectory
	 *            JPF directory to write.
	 * @return <code>true</code> if the renaming succeeded; <code>false</code> otherwise.
	 */
	public boolean renameInPlatform(File jpfDirectory) {
		// rename the "release_pack.properties" to "release_pack_X.properties" to not erase the
		// previous pack one if exist
		File releasePackInfos = new File(jpfDirectory, "release_pack.properties"); //$NON-NLS-1$
		// A pack named "foo" gives "release_pack_foo.properties". renameTo returns false instead
		// of throwing when the rename fails.
		File releasePackXXXInfos = new File(jpfDirectory, "release_pack_" + getName() //$NON-NLS-1$
		+ ".properties"); //$NON-NLS-1$
		return releasePackInfos.renameTo(releasePackXXXInfos);
	}

	/**
	 * Write the pack informations in a packed JPF
	 *
	 * @param jpfDirectory
	 *            JPF directory to write.
	 * @throws IOException
	 *             Thrown if I/O problem occur.
	 */
	public void writeInfoInPlatform(File jpfDirectory) throws IOException {


		File releasePackXXXInfos = new File(jpfDirectory, "release_pack_" + getName() //$NON-NLS-1$
		+ ".properties"); //$NON-NLS-1$
		try (FileOutputStream out = new FileOutputStream(releasePackXXXInfos);){
			// The file also holds the merged platform properties, written with an empty comment.
			store(null).store(out, ""); //$NON-NLS-1$
		}
		
	}

	@Override
	public int compareTo(Infos other) {
		// First use compareTo of Infos
		int superComparison = super.compareTo(other);
		// The Infos order comes first; the PROD/DEV rule below only breaks ties.
		if (superComparison != 0) {
			return superComparison;
		}
		if(!(other instanceof PackInfos)){
			return 0;
		}
		PackInfos otherInfos = (PackInfos)other;
		// Returning 0 makes generic packs sort as equal to any other pack on this rule.
		if(isGenericPack || otherInfos.isGenericPack){
			// cannot compare generic classpath mode
			return 0;
		}

		// Sort to have PROD before DEV
		boolean thisIsDev = getPlatformReleaseInfos().getLevel().equalsIgnoreCase("DEV"); //$NON-NLS-1$ ;
		boolean otherIsDev = ((PackInfos)other).getPlatformReleaseInfos().getLevel().equalsIgnoreCase("DEV"); //$NON-NLS-1$ ;
		// Levels are compared ignoring case, and any level other than DEV counts as PROD.
		if (thisIsDev == otherIsDev) {
			return 0;
		}
		if (thisIsDev) {
			// This is DEV and other is PROD => other is "smallest"
			return 1;
		}
		// This is PROD and other is DEV => This is "smallest"
		return -1;

	}

}
