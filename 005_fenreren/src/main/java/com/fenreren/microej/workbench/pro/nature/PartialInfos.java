/*
 * Wraps a Properties set describing a partly specified component, with name, provider, version and
 * minimum SDK version stored under fixed keys. Subclasses can add keys of their own. The
 * deprecated path has subclass constructors call init, which writes the four keys, validates them
 * through check and then saves them. Version getters re-parse the stored strings on every call and
 * return null after a logged failure. Equality, hashing and ordering are built from those getters.
 */
package com.fenreren.microej.workbench.pro.nature;

import com.fenreren.microej.workbench.MicroEJ;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.InvalidVersionException;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.MicroEJPluginVersion;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.TechVersion;
import com.fenreren.microej.workbench.std.infos.Infos;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.infos.namingconvention.INamingConvention;
import com.fenreren.util.version.Version;

import java.util.Properties;

/**
 * Base class decorating the common feature of Partial Infos (Partial.jpf and Partial.packInfos)
 */
@SuppressWarnings("deprecation")
public abstract class PartialInfos extends Infos {

	
	/**
	 * Returned by getBuildLabel for every instance and passed to store by subclasses; it is never
	 * read from the properties.
	 */
	public static final String DEFAULT_BUILDLABEL="00000000-0000";

	
	/**
	 * Keys under which the values live in the properties; subclasses read and write the same keys.
	 */
	public static final String Intern_Name="name";
	
	public static final String Intern_Provider="provider";
	
	public static final String Intern_Version="version";
	
	public static final String Intern_SDKMinVersion="sdkMinVersion";

	public static final String Intern_PrintableName="printableName";

	
	
	public PartialInfos(Properties properties) throws NullPointerException, InvalidVersionException {
		super(properties);
	}


	/**
	 * Name, provider and version go through checkProperty, then the version must parse as a
	 * semantic version and the SDK minimum version must parse as an SDK version, or
	 * InvalidVersionException is thrown. The parsed results are discarded.
	 */
	public void check(Properties properties) throws InvalidVersionException, NullPointerException {
		checkProperty(Intern_Name, properties);
		checkProperty(Intern_Provider, properties);
		String version=checkProperty(Intern_Version, properties);
		getSemVer(version,Intern_Version);//just check
		
		//default : use the workbench version.
		String workbenchMinVersion=checkProperty(Intern_SDKMinVersion, properties, MicroEJ.getSDKVersion().getVersionWithoutQualifier().toString());
		getSDKVersion(workbenchMinVersion,Intern_SDKMinVersion);//just check
		
	}
	
	/**
	 * Sets no properties itself; subclass constructors that use it call init afterwards to fill
	 * and save them.
	 */
	@Deprecated
	public PartialInfos() {}



	/**
	 * @deprecated - used by sub-classes constructors
	 * 
	 * @param name
	 * @param provider
	 * @param version
	 * @param workbenchTag
	 * @param properties
	 */
	@Deprecated 
	protected void init(String name, String provider, String version,String workbenchTag, Properties properties) throws NullPointerException, InvalidVersionException {
		
		// Values go into the caller's set, next to any subclass keys already there, so check sees
		// the whole set; save runs only if check did not throw.
		setProperty(properties, Intern_Name, name);
		setProperty(properties, Intern_Provider, provider);
		setProperty(properties, Intern_Version, version);
		setProperty(properties, Intern_SDKMinVersion, workbenchTag);
		
		check(properties);
		
		save(properties);
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return properties.getProperty(Intern_Name);
	}


	public void setName(String name){
		properties.setProperty(Intern_Name, name);
	}
	
	/**
	 * @return the provider
	 */
	public String getProvider() {
		return properties.getProperty(Intern_Provider);
	}

	/**
	 * @return the version
	 */
	public Version getVersion() {
		// A parse failure is logged and yields null, which isValid treats as invalid.
		Version version=null;
		try {
			version = getSemVer(properties.getProperty(Intern_Version),Intern_Version);
		} catch (InvalidVersionException e) {
			// can not happen because the version is checked
			Activator.log(e);
		}
		return version;
	}

	/**
	 * Comes from the activator rather than the properties, so every instance reports the same
	 * value.
	 */
	public TechVersion getTechVersion() {
		return Activator.getDefault().getTechVersion();
	}

	public String getEdition() {
		return "STD";
	}

	/**
	 * Same pattern as getVersion: re-parsed per call, null after a logged failure.
	 */
	public MicroEJPluginVersion getSDKMinVersion() {
		MicroEJPluginVersion workbenchVersion=null;
		try {
			workbenchVersion = getSDKVersion(properties.getProperty(Intern_SDKMinVersion),Intern_SDKMinVersion);
		} catch (InvalidVersionException e) {
			// can not happen because the tag is checked
			Activator.log(e);
		}
		return workbenchVersion;
	}

	public String getBuildLabel() {
		return DEFAULT_BUILDLABEL;
	}

	/**
	 * The SDK minimum version is not part of this test.
	 */
	public boolean isValid() {
		if (getName()==null){
			return false;
		}
		if (getVersion()==null){
			return false;
		}
		if (getProvider()==null){
			return false;
		}
		return true;
	}

	public INamingConvention getNamingConvention() {
		throw new UnsupportedOperationException();
	}

	/**
	 * 
	 * @param other
	 * @return the version comparison if the versions differ, else the provider comparison
	 */
	public int compareTo(PartialPlatformInfos other){
		// Versions first; for example, at equal versions the providers are compared as strings.
		// Both versions must be non-null.
		int comp=getVersion().compareTo(other.getVersion());
		if (comp!=0){
			return comp;
		} else {
			return getProvider().compareTo(other.getProvider());
		}
	}
	
	@Override
	public int hashCode() {
		// Every getter used here must be non-null. The technology version is the same for all
		// instances, so it does not break agreement with allFieldsEquals.
		return 	getName().hashCode()+ 
				getTechVersion().hashCode() -
				getVersion().hashCode() +
				getProvider().hashCode();
	}

	public boolean equals(Object obj) {	
		// Past base-class equality, only PartialPlatformInfos objects are compared field by field;
		// any other type is unequal.
		if (super.equals(obj)){
			return true;
		}
		
		if (obj instanceof PartialPlatformInfos){
			PartialPlatformInfos other=(PartialPlatformInfos)obj;
			return allFieldsEquals(other);
		} 
		return false;
	}


	/**
	 * Name, version and provider must all match, and this side's values must be non-null.
	 */
	protected boolean allFieldsEquals(PartialPlatformInfos other){
		if (this.getName().equals(other.getName())){
			if (this.getVersion().equals(other.getVersion())){
				if(this.getProvider().equals(other.getProvider())){
					return true;
				}
			}
		}		
		return false;
	}

	/**
	 * Merges these partial values with the given platform infos into a complete Infos.
	 */
	public abstract Infos createCompleteInfos(PlatformInfos xpfInfos);


}
