/*
 * Holds the key/value properties that describe a workspace element and exposes them as typed
 * values. check passes the required keys through the inherited checkProperty helper, and getters
 * read the same keys back from the shared properties object. The version accessors parse raw
 * strings with inherited helpers; on InvalidVersionException they log through Activator and return
 * null instead of throwing. isValid and getCompleteDescription are built on those getters, so a
 * parse failure shows up as false or as a printed "null".
 */
package com.fenreren.microej.workbench.pro.infos;

import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.InvalidVersionException;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.MicroEJPluginVersion;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.TechVersion;
import com.fenreren.microej.workbench.std.infos.Infos;
import com.fenreren.microej.workbench.std.infos.namingconvention.INamingConvention;
import com.fenreren.microej.workbench.std.infos.namingconvention.NamingConventionMessages;
import com.fenreren.microej.workbench.std.infos.namingconvention.NamingConventionToolBox;
import com.fenreren.util.version.Version;

import java.util.Properties;

/**
 * Represents the information file of workspace elements.
 */
public class StandardInfos extends Infos
{
	// Keys
	public static final String Intern_Name = "name"; //$NON-NLS-1$	
	public static final String Intern_Provider = "provider"; //$NON-NLS-1$	
	public static final String Intern_Version = "version"; //$NON-NLS-1$
	public static final String Intern_TechVersion = "techVersion"; //$NON-NLS-1$

	public static final String Intern_SDKMinVersion = "sdkMinVersion"; //$NON-NLS-1$



	/*
	 * Constructors
	 */
	public StandardInfos(Properties properties)throws NullPointerException, InvalidVersionException 
	{
		super(properties);
	}
	
	/*
	 * STD
	 */
	public void check(Properties aProperties) throws InvalidVersionException, NullPointerException
	{
		// Check 
		checkProperty(Intern_Name, aProperties);
		checkProperty(Intern_Provider, aProperties);	
		// The semantic-version parse result is thrown away; the call is there only so that a
		// malformed version raises InvalidVersionException during the check.
		getSemVer(checkProperty(Intern_Version,aProperties),Intern_Version);
		checkProperty("buildLabel", aProperties, ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public String getName()  {
		return properties.getProperty(Intern_Name);
	}

	public String getProvider() {
		return properties.getProperty(Intern_Provider);
	}
	
	/*
	 * STD
	 */
	public Version getVersion() {
		// The stored string is parsed again on every call rather than cached.
		try {
			// No Error : properties already checked !
			return getSemVer(properties.getProperty(Intern_Version),Intern_Version);
		} catch (InvalidVersionException e) {
			Activator.log(e);
			// A null result makes isValid return false.
			return null;
		}		
	}
	public TechVersion getTechVersion(){
		try {
			// techVersion is not among the keys that check examines, so a malformed value is first
			// reported here, when it is parsed.
			return getTechVersion(properties.getProperty(Intern_TechVersion),Intern_TechVersion);
		} catch (InvalidVersionException e) {
			Activator.log(e);
			return null;
		}		
	}

	public String getEdition() {
		// The edition is fixed for this class, whatever the properties contain.
		return "STD"; //$NON-NLS-1$
	}
	
	/*
	 * STD
	 */
	public boolean isValid() {
		// The && chain short-circuits, so the version is parsed (and a failure logged) only when a
		// name is present.
		return getName() != null &&
				getVersion() != null &&
				getProvider() != null;
	}
	
	public MicroEJPluginVersion getSDKMinVersion() 
	{
		try {
			// sdkMinVersion is parsed as a plugin version rather than a semantic version. A
			// failure is logged and falls through to the null return below.
			return getSDKVersion(properties.getProperty(Intern_SDKMinVersion),Intern_SDKMinVersion);
		} catch (InvalidVersionException e) {
			Activator.log(e);
		}
		return null;
	}
	
	// Build Label
	public String getBuildLabel() {
		return properties.getProperty("buildLabel"); //$NON-NLS-1$
	}
	/*
	 * STD
	 */
	public String getCompleteDescription() 
	{
		// Each line has the form "label: value\n". StringBuilder appends a null value as the text
		// "null", so an element without a techVersion ends with "<tech label>: null".
		StringBuilder builder = new StringBuilder();
		
		builder.append(NamingConventionMessages.Message_NameLabel).append(": ").append(getName()).append('\n');//$NON-NLS-1$
		builder.append(NamingConventionMessages.Message_ProviderLabel).append(": ").append(getProvider()).append('\n');//$NON-NLS-1$
		builder.append(NamingConventionMessages.Message_VersionLabel).append(": ").append(getVersion()).append('\n');//$NON-NLS-1$
		builder.append(NamingConventionMessages.Message_TechVersionabel).append(": ").append(getTechVersion()).append('\n');//$NON-NLS-1$	
		return builder.toString();
	}
	
	public String getPrintableName() 
	{
		String printableName = properties.getProperty("printableName"); //$NON-NLS-1$
		// When a printableName is set, it is resolved through NamingConventionToolBox together
		// with this instance. Otherwise the plain name is used.
		if(printableName != null)
		{
			return NamingConventionToolBox.getName(this, printableName);
		}
		return getName();
	}
	
	/*
	 * DEV
	 */
	public INamingConvention getNamingConvention() {
		// DEV_... Not Used in Edition ..
		return null;
	}
}
