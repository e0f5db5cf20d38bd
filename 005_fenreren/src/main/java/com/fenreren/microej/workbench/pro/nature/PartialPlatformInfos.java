/*
 * Partial infos for a platform, adding a hardware part number and a vendor URL to the inherited
 * keys. check, isValid, hashCode and equality are extended to cover the part number. The typed
 * constructor turns version objects into strings and only logs an InvalidVersionException, while
 * the string constructor lets it propagate. Both go through init, which builds a fresh Properties
 * with the subclass keys and then defers to the base init to check and save it.
 * createCompleteInfos layers this object's stored properties over the given platform's.
 */
package com.fenreren.microej.workbench.pro.nature;

import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.InvalidVersionException;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.Version;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.WorkbenchVersion;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.infos.namingconvention.PlatformsNamingConvention;

import java.util.Properties;

public class PartialPlatformInfos extends PartialInfos {

	
	/**
	 * Passed to checkProperty by check, and isValid reports false without it.
	 */
	public static final String Intern_HardwarePartNumber="hardwarePartNumber";

	public static final String Intern_Edition="edition";
	
	/**
	 * Stored and returned by getVendorUrl, but not checked or compared.
	 */
	public static final String Intern_VendorUrl="vendorUrl";

	
	public PartialPlatformInfos(Properties properties) throws NullPointerException, InvalidVersionException {
		super(properties);
	}
	
	@Override
	public void check(Properties properties) throws InvalidVersionException, NullPointerException {
		// Inherited checks run first, so a bad version is reported before the part number is
		// looked at.
		super.check(properties);
		
		checkProperty(Intern_HardwarePartNumber, properties);		
	}

	

	public PartialPlatformInfos() {}

	/**
	 * 
	 * @param jpfPartNumber
	 * @param name
	 * @param provider
	 * @param version
	 * @param vendorUrl
	 * @param workbenchMinVersion
	 */
	public PartialPlatformInfos(String jpfPartNumber, String name, String provider, Version version,String vendorUrl,WorkbenchVersion workbenchMinVersion) throws NullPointerException {
		try {
			// A failure is only logged; save is skipped and the constructor still returns
			// normally.
			init(name,provider,toString(version),toString(workbenchMinVersion),jpfPartNumber,vendorUrl);
		} catch (InvalidVersionException e) {
			// can not happen, versions objects are built.
			Activator.log(e);
		}
	}

	public PartialPlatformInfos(String jpfPartNumber, String name, String provider, String version,String vendorUrl,String workbenchMinVersion) throws InvalidVersionException, NullPointerException {
		init(name,provider,version,workbenchMinVersion,jpfPartNumber,vendorUrl);
	}
	
	protected void init(String name, String provider, String version, String workbenchTag,String jpfPartNumber,String vendorUrl) throws NullPointerException, InvalidVersionException {
		Properties properties=new Properties();

		// Subclass keys are set before the base init, so the overridden check sees the part number
		// in the same set that is saved.
		setProperty(properties, Intern_HardwarePartNumber, jpfPartNumber);
		setProperty(properties, Intern_VendorUrl, vendorUrl);
		
		super.init(name, provider, version, workbenchTag, properties);
		
		

	}
	

	/**
	 * @return the hardware part number
	 */
	public String getHardwarePartNumber() {
		return properties.getProperty(Intern_HardwarePartNumber);
	}


	public String getVendorUrl() {
		return properties.getProperty(Intern_VendorUrl);
	}

	
	
	@Override
	public boolean isValid() {
		if (super.isValid()){
			if (getHardwarePartNumber()==null){
				return false;
			}
			return true;
		} else {
			return false;
		}
	}
		
	@Override
	public int hashCode() {
		// Covers the part number, as allFieldsEquals does; the part number must be non-null.
		return super.hashCode() -
				getHardwarePartNumber().hashCode();
	}
		
	
	public boolean equals(Object obj) {	
		if (super.equals(obj)){
			return true;
		}
		
		if (obj instanceof PartialPlatformInfos){
			PartialPlatformInfos other=(PartialPlatformInfos)obj;
			return allFieldsEquals(other);
		} 
		return false;
	}


	@Override
	protected boolean allFieldsEquals(PartialPlatformInfos other){
		if (super.allFieldsEquals(other)){
			if (this.getHardwarePartNumber().equals(other.getHardwarePartNumber())){
				return true;
			}
		}		
		return false;
	}


	/**
	 * Five lines, in this order: part number, name, provider, version and technology version, with
	 * no trailing newline.
	 */
	public String getCompleteDescription() {
		StringBuilder sb=new StringBuilder();
		sb.append("Hardware Part Number");
		sb.append(": ");
		sb.append(getHardwarePartNumber());
		sb.append('\n');
		sb.append("Name");
		sb.append(": ");
		sb.append(getName());
		sb.append('\n');
		sb.append("Provider");
		sb.append(": ");
		sb.append(getProvider());
		sb.append('\n');
		sb.append("Version");
		sb.append(": ");
		sb.append(getVersion());
		sb.append('\n');
		sb.append("Technology Version");
		sb.append(": ");
		sb.append(getTechVersion());
		return sb.toString();
	}
	


	@Override
	public PlatformInfos createCompleteInfos(PlatformInfos xpfInfos) {
		Properties resultProperties=new Properties();
		
		//Add all attribute from the xpf
		resultProperties.putAll(xpfInfos.store());
		resultProperties.putAll(this.store(DEFAULT_BUILDLABEL));
		
		//edition
		resultProperties.setProperty(Intern_Edition,"STD");
		//naming convention
		resultProperties.setProperty(Intern_PrintableName,new PlatformsNamingConvention().getPattern());
		
		
		try {
			// A failing constructor is logged and null is returned.
			return new PlatformInfos(resultProperties);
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
