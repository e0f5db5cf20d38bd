/*
 * Partial infos for a pack, adding a license tag key to the inherited ones. An instance comes
 * either from an existing property set or from the four-value constructor, which runs init with a
 * null SDK minimum version. createCompleteInfos copies a platform's stored properties, adds this
 * pack's values under pack-prefixed keys plus the packs naming pattern, and builds a PackInfos
 * from the result.
 */
package com.fenreren.microej.workbench.pro.nature;

import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.InvalidVersionException;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.Version;
import com.fenreren.microej.workbench.std.infos.PackInfos;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.infos.namingconvention.PacksNamingConvention;

import java.util.Properties;

/**
 * Decorator of the partial.packInfos
 */
public class PartialPackInfos extends PartialInfos {

	

	/**
	 * Read by getLicenseTag and copied into packLicenseTag by createCompleteInfos.
	 */
	public static final String Intern_LicenceTag="licenseTag";
	

	public PartialPackInfos(Properties properties) throws NullPointerException,InvalidVersionException {
		super(properties);
	}
	
	public PartialPackInfos() {}
	
	public PartialPackInfos(String name, String provider, Version version, String licenseTag) throws NullPointerException, InvalidVersionException {
		// The Version is turned into a string before init, so check parses it again; the SDK
		// minimum version is passed as null.
		init(name,provider,toString(version),null,new Properties());
	}


	public String getLicenseTag() {
		return properties.getProperty(Intern_LicenceTag);
	}


	/**
	 * Name, version and provider, each as "Label: value", joined by newlines with none trailing; a
	 * null value prints as null.
	 */
	public String getCompleteDescription() {
		StringBuilder sb=new StringBuilder();
		sb.append("Name");
		sb.append(": ");
		sb.append(getName());
		sb.append('\n'); //$NON-NLS-1$
		sb.append("Version");
		sb.append(": ");
		sb.append(getVersion());
		sb.append('\n'); //$NON-NLS-1$
		sb.append("Provider");
		sb.append(": ");
		sb.append(getProvider());
		return sb.toString();
	}
	
	@Override
	public String toString() {
		return this.getCompleteDescription();
	}

	@Override
	public PackInfos createCompleteInfos(PlatformInfos jpfInfos) {
		Properties resultProperties=new Properties();
		//Add all attribute from the jpf
		resultProperties.putAll(jpfInfos.store(DEFAULT_BUILDLABEL));
		setProperty(resultProperties,"packName",getName());
		setProperty(resultProperties,"packProvider",getProvider());
		setProperty(resultProperties,"packVersion",getVersion().toString());
		setProperty(resultProperties,"packLicenseTag",getLicenseTag());
		//naming convention
		resultProperties.setProperty(Intern_PrintableName,new PacksNamingConvention().getPattern());
		
		
		
		// A failing constructor is logged and the method returns null, so callers must handle
		// null.
		try {
			return new PackInfos(resultProperties);
		} catch (NullPointerException e) {
			// can not happen because the attribute are checked
			Activator.log(e);
		} catch (InvalidVersionException e) {
			// can not happen because the version are checked
			Activator.log(e);
		}
		return null;
	}

	
}
