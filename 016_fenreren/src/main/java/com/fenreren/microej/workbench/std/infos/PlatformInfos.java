package com.fenreren.microej.workbench.std.infos;

import com.fenreren.microej.workbench.MicroEJ;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.InvalidVersionException;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.MicroEJPluginVersion;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.TechVersion;
import com.fenreren.microej.workbench.std.infos.namingconvention.INamingConvention;
import com.fenreren.microej.workbench.std.infos.namingconvention.NamingConventionMessages;
import com.fenreren.microej.workbench.std.infos.namingconvention.NamingConventionToolBox;
import com.fenreren.microej.workbench.std.infos.namingconvention.PlatformsNamingConvention;
import com.fenreren.util.version.Version;

import java.util.Properties;

/**
 * <p>
 * A platform must provide a specific <i>properties</i> file which contains some general information.
 * </p>
 * 
 */
public class PlatformInfos extends Infos {

	private static PlatformsNamingConvention NamingConvention;

	public static final String Intern_Architecture = "architecture"; //$NON-NLS-1$
	public static final String Intern_HardwarePartNumber = "hardwarePartNumber"; //$NON-NLS-1$
	public static final String Intern_Toolchain = "toolchain"; //$NON-NLS-1$
	public static final String Intern_Name = "name"; //$NON-NLS-1$
	public static final String Intern_Provider = "provider"; //$NON-NLS-1$
	public static final String Intern_Version = "version"; //$NON-NLS-1$
	public static final String Intern_TechVersion = "techVersion"; //$NON-NLS-1$
	public static final String Intern_Baseline = "baseline"; //$NON-NLS-1$
	public static final String Intern_LicenseTag = "licenseTag"; //$NON-NLS-1$
	public static final String Intern_Level = "level"; //$NON-NLS-1$
	public static final String Intern_ArchivePattern = "archivePattern"; //$NON-NLS-1$
	public static final String Intern_ArchitecturePrintableName = "architecturePrintableName"; //$NON-NLS-1$
	public static final String Intern_HardwarePartNumberPrintableName = "hardwarePartNumberPrintableName"; //$NON-NLS-1$
	public static final String Intern_ToolchainPrintableName = "toolchainPrintableName"; //$NON-NLS-1$
	public static final String Intern_RuntimeName = "runtime.name"; //$NON-NLS-1$
	public static final String Intern_RuntimeVersion = "runtime.version"; //$NON-NLS-1$
	public static final String Intern_Edition = "edition"; //$NON-NLS-1$
	public static final String Intern_SDKMinVersion = "sdkMinVersion"; //$NON-NLS-1$
	public static final String Intern_VendorUrl = "vendorUrl"; //$NON-NLS-1$
	
	/**
	 * Default vendor URL if it is not defined as property
	 */
	public static final String DEFAULT_VENDOR_URL = "http://www.microej.com/";
	
	public PlatformInfos(Properties properties) throws NullPointerException, InvalidVersionException {
		super(properties);
	}
	
	@Override
	public void check(Properties properties) throws InvalidVersionException, NullPointerException {
		checkProperty(Intern_HardwarePartNumber, properties);
		checkProperty(Intern_Architecture, properties);
		// Toolchain, edition, build label, SDK minimum and vendor URL get fallback values; the
		// other keys here have none.
		checkProperty(Intern_Toolchain, properties, ""); //$NON-NLS-1$
		checkProperty(Intern_Name, properties);
		checkProperty(Intern_Provider, properties);
		// Version, tech version and SDK minimum are parsed right after they are read, so a
		// malformed value throws InvalidVersionException here rather than making a getter return
		// null later.
		String semVerString = checkProperty(Intern_Version, properties);
		getSemVer(semVerString, Intern_Version);
		String techVersionString = checkProperty(Intern_TechVersion, properties);
		getTechVersion(techVersionString, Intern_TechVersion);
		checkProperty(Intern_Baseline, properties);
		checkProperty(Intern_LicenseTag, properties);
		checkProperty(Intern_Level, properties);
		checkProperty(Intern_Edition, properties, "STD"); //$NON-NLS-1$
		checkProperty("buildLabel", properties, ""); //$NON-NLS-1$ //$NON-NLS-2$
		// SDK min version
		String sdkMinVerString = checkProperty(Intern_SDKMinVersion, properties, MicroEJ.getSDKVersion().getVersionWithoutQualifier().toString());
		getSDKVersion(sdkMinVerString, Intern_SDKMinVersion);
		checkProperty(Intern_VendorUrl, properties, DEFAULT_VENDOR_URL);
	}

	@Deprecated
	public PlatformInfos() { }
	
	@Deprecated
	public PlatformInfos(String architecture, String hardwarePartNumber, String toolchain, String name, String provider, String version, String techVersion, String baseline, String licenseTag, String level, String printableName, String edition, String buildLabel, String sdkMinVersion, String vendorUrl) throws InvalidVersionException, NullPointerException {
		// All values are gathered first so that check runs on the full set before save, and an
		// invalid set throws before anything is stored.
		Properties properties = new Properties();
		setProperty(properties, Intern_Architecture, architecture);
		setProperty(properties, Intern_HardwarePartNumber, hardwarePartNumber);
		setProperty(properties, Intern_Toolchain, toolchain);
		setProperty(properties, Intern_Name, name);
		setProperty(properties, Intern_Provider, provider);
		setProperty(properties, Intern_Version, version);
		setProperty(properties, Intern_TechVersion, techVersion);
		setProperty(properties, Intern_Baseline, baseline);
		setProperty(properties, Intern_LicenseTag, licenseTag);
		setProperty(properties, Intern_Level, level);
		// The "printableName" and "buildLabel" keys have no Intern constant, so these literals
		// must match the ones in the getters and setters.
		setProperty(properties, "printableName", printableName); //$NON-NLS-1$
		setProperty(properties, Intern_Edition, edition);
		setProperty(properties, "buildLabel", buildLabel); //$NON-NLS-1$
		setProperty(properties, Intern_SDKMinVersion, sdkMinVersion);
		setProperty(properties, Intern_VendorUrl, vendorUrl);
		check(properties);
		save(properties);
	}

	
	/**
	 * Get the architecture.
	 * 
	 * @return the architecture
	 */
	public String getArchitecture() {
		return properties.getProperty(Intern_Architecture);
	}

	/**
	 * Get the architecture name to print
	 * 
	 * @return the architecture name to print
	 */
	public String getArchitecturePrintableName() {
		return properties.getProperty(Intern_ArchitecturePrintableName);
	}

	/**
	 * Get the hardware part number
	 * 
	 * @return The hardware part number.
	 */
	public String getHardwarePartNumber() {
		return properties.getProperty(Intern_HardwarePartNumber);
	}

	/**
	 * Get the hardware part number to print
	 * 
	 * @return The hardware part number to print
	 */
	public String getHardwarePartNumberPrintableName() {
		return properties.getProperty(Intern_HardwarePartNumberPrintableName);
	}

	/**
	 * Get the Toolchain description
	 * 
	 * @return The Toolchain description
	 */
	public String getToolchain() {
		return properties.getProperty(Intern_Toolchain);
	}

	/**
	 * Get the Toolchain description to print
	 * 
	 * @return the Toolchain description to print
	 */
	public String getToolchainPrintableName() {
		return properties.getProperty(Intern_ToolchainPrintableName);
	}
	
	/**
	 * Get Runtime name string.
	 * @return Runtime name or "" if not found.
	 */
	public String getRuntimeName() {
		return properties.getProperty(Intern_RuntimeName, "");
	}
	
	/**
	 * Get Runtime version string.
	 * @return Runtime version or "" if not found.
	 */
	public String getRuntimeVersion() {
		return properties.getProperty(Intern_RuntimeVersion, "");
	}

	@Override
	public String getName() {
		return properties.getProperty(Intern_Name);
	}

	@Override
	public String getProvider() {
		return properties.getProperty(Intern_Provider);
	}
	
	@Override
	public Version getVersion() {
		try {
			return getSemVer(properties.getProperty(Intern_Version), Intern_Version);
		} catch (InvalidVersionException e) {
			// A malformed stored version is logged and read as null rather than thrown.
			Activator.log(e);
			return null;
		}
	}

	@Override
	public TechVersion getTechVersion() {
		try {
			return getTechVersion(properties.getProperty(Intern_TechVersion), Intern_TechVersion);
		} catch (InvalidVersionException e) {
			Activator.log(e);
			return null;
		}
	}

	/**
	 * Get the platform baseline
	 * 
	 * @return the baseline description
	 */
	public String getBaseline() {
		return properties.getProperty(Intern_Baseline);
	}

	/**
	 * Get the license tag.
	 * 
	 * @return the license tag.
	 */
	public String getLicenseTag() {
		return properties.getProperty(Intern_LicenseTag);
	}

	/**
	 * Get the level
	 * 
	 * @return The level indicator (e.g. "DEV") or NULL.
	 */
	public String getLevel() {
		return properties.getProperty(Intern_Level);
	}

	@Override
	public String getPrintableName() {
		// A stored printable name is passed through NamingConventionToolBox; without one, the
		// inherited name is used.
		String printableName = properties.getProperty("printableName"); //$NON-NLS-1$
		if(printableName != null) {
			return NamingConventionToolBox.getName(this, printableName);
		} else {
			return super.getPrintableName();
		}
	}
	
	@Override
	public String getArchivePattern() {
		String archivePattern = properties.getProperty(Intern_ArchivePattern);
		if (archivePattern != null) {
			return archivePattern;
		} else {
			return super.getArchivePattern();
		}
	}
	
	@Override
    public String getEdition() {
        return properties.getProperty(Intern_Edition);
    }

	@Override
	public String getBuildLabel() {
		return properties.getProperty("buildLabel"); //$NON-NLS-1$
	}
	
	public void setPrintableName(String printableName) {
		setProperty(properties, "printableName", printableName); //$NON-NLS-1$
	}

	public void setArchivePattern(String archivePattern) {
		setProperty(properties, Intern_ArchivePattern, archivePattern);
	}

	public void setBuildLabel(String buildLabel) {
		setProperty(properties, "buildLabel", buildLabel); //$NON-NLS-1$
	}
	
	@Override
	public MicroEJPluginVersion getSDKMinVersion() {
		try {
			return getSDKVersion(properties.getProperty(Intern_SDKMinVersion), Intern_SDKMinVersion);
		} catch (InvalidVersionException e) {
			Activator.log(e);
			return null;
		}
	}
	
	/**
	 * Get the URL of the vendor
	 * 
	 * @return the URL of the vendor
	 */
	public String getVendorUrl() {
		return properties.getProperty(Intern_VendorUrl);
	}

	
	@Override
	public INamingConvention getNamingConvention() {
		// One convention is created on first use and shared by all instances.
		if (NamingConvention == null) {
			NamingConvention = new PlatformsNamingConvention();
		}
		return NamingConvention;
	}

	@Override
	public boolean isValid() {
		// A platform is fully valid only if it also has a level; isValidButLevel allows the level
		// to be missing.
		if (isValidButLevel() && getLevel() != null) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isValidButLevel() {
		// getVersion and getTechVersion return null when their value cannot be parsed, so an
		// unparsable version also makes this false.
		if (getArchitecture() == null ||
			getBaseline() == null ||
			getHardwarePartNumber() == null ||
			getToolchain() == null ||
			getName() == null ||
			getTechVersion() == null ||
			getVersion() == null ||
			getProvider() == null ||
			getLicenseTag() == null) {
			return false;
		}
		return true;
	}
	
	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Assumes every compared field and the edition are non-null, as after a successful check.
		// Edition is lowercased to match the case-insensitive edition test in
		// allFieldsButVersionEquals. The tech version is left out, as equals does not compare it.
		return getArchitecture().hashCode() -
			   getBaseline().hashCode() +
			   getHardwarePartNumber().hashCode() +
			   getToolchain().hashCode() -
			   getName().hashCode() -
			   getVersion().hashCode() +
			   getProvider().hashCode() +
			   getLicenseTag().hashCode() -
			   getEdition().toLowerCase().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// The inherited equality is tried first; failing that, platforms are equal when all
		// compared fields and the exact version match.
		if (super.equals(obj)) {
			return true;
		} else if (obj instanceof PlatformInfos) {
			PlatformInfos other = (PlatformInfos)obj;
			return allFieldsEquals(other);
		} else {
			return false;
		}
	}

	/**
	 * 
	 * @param other
	 *            a {@linkplain PlatformInfos}
	 * @return true if and only if all fields but the version are equal and this version is compatible with the
	 *         <code>other</code> one, false otherwise.
	 */
	public boolean isCompatible(PlatformInfos other) {
		// Requires both versions to be non-null; every other compared field must be equal, and
		// only the versions may differ within the compatibility rule.
		if (allFieldsButVersionEquals(other) && getVersion().isCompatible(other.getVersion())) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isGreaterOrEqual(PlatformInfos other) {
		if (allFieldsButVersionEquals(other) && getVersion().isGreaterOrEqual(other.getVersion())) {
			return true;
		} else {
			return false;
		}
	}

	protected boolean allFieldsEquals(PlatformInfos other) {
		if (allFieldsButVersionEquals(other) && getVersion().equals(other.getVersion())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Level, printable names, runtime, build label, SDK minimum and vendor URL are not compared.
	 * Edition is compared ignoring case, so "STD" and "std" match.
	 */
	protected boolean allFieldsButVersionEquals(PlatformInfos other) {
		if (getArchitecture().equals(other.getArchitecture()) &&
			getBaseline().equals(other.getBaseline()) &&
			getHardwarePartNumber().equals(other.getHardwarePartNumber()) &&
			getToolchain().equals(other.getToolchain()) &&
			getName().equals(other.getName()) &&
			getProvider().equals(other.getProvider()) &&
			getLicenseTag().equals(other.getLicenseTag()) &&
			getEdition().equalsIgnoreCase(other.getEdition())) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String getCompleteDescription() {
		StringBuilder sb = new StringBuilder();
		sb.append(NamingConventionMessages.Message_ArchitectureLabel).append(": ").append(getArchitecture()).append('\n'); //$NON-NLS-1$
		sb.append(NamingConventionMessages.Message_HardwarePartNumberLabel).append(": ").append(getHardwarePartNumber()).append('\n'); //$NON-NLS-1$
		sb.append(NamingConventionMessages.Message_ToolchainLabel).append(": ").append(getToolchain()).append('\n'); //$NON-NLS-1$
		sb.append(NamingConventionMessages.Message_NameLabel).append(": ").append(getName()).append('\n'); //$NON-NLS-1$
		sb.append(NamingConventionMessages.Message_ProviderLabel).append(": ").append(getProvider()).append('\n'); //$NON-NLS-1$
		sb.append(NamingConventionMessages.Message_VersionLabel).append(": ").append(getVersion()).append('\n'); //$NON-NLS-1$
		sb.append(NamingConventionMessages.Message_TechVersionabel).append(": ").append(getTechVersion()).append('\n'); //$NON-NLS-1$
		sb.append(NamingConventionMessages.Message_BaselineLabel).append(": ").append(getBaseline()).append('\n'); //$NON-NLS-1$
		sb.append(NamingConventionMessages.Message_LicenseTagLabel).append(": ").append(getLicenseTag()).append('\n'); //$NON-NLS-1$
		// The level is printed in upper case and must be non-null here.
		sb.append(NamingConventionMessages.Message_LevelLabel).append(": ").append(getLevel().toUpperCase()); //$NON-NLS-1$
		return sb.toString();
	}

	@Override
	public int compareTo(Infos other) {
		int superComparison = super.compareTo(other);
		if (superComparison != 0) {
			return superComparison;
		}
		// A non-platform Infos that the inherited comparison leaves tied stays tied here.
		if ( ! (other instanceof PlatformInfos)) {
			// others are never ordered (eq version)
			return 0;
		}
		
		// Ties left by the inherited order are broken by level, compared to "DEV" ignoring case. A
		// DEV platform sorts after a non-DEV one, and two DEV or two non-DEV platforms compare
		// equal.
		boolean thisIsDev = getLevel().equalsIgnoreCase("DEV"); //$NON-NLS-1$
		boolean otherIsDev = ((PlatformInfos)other).getLevel().equalsIgnoreCase("DEV"); //$NON-NLS-1$
		if (thisIsDev == otherIsDev) {
			return 0;
		} else if (thisIsDev) {
			// "this": greater | "other" : lower
			return 1;
		} else {
			// "this": lower | "other" : greater
			return -1;
		}
	}
}
