/*
 * Describes a platform for Ant in one of two ways: by its own attributes, or by a refid that
 * points at another platform declaration, but not both. Each string setter refuses a value once a
 * refid is set, and setRefid refuses once any of those ten attributes is set; both throw the
 * BuildException from tooManyAttributes. Tasks call getInfos and acceptCompatible. Both follow the
 * reference when there is one; otherwise getInfos builds a PlatformInfos from the local fields
 * plus the edition supplied by the subclass.
 */
package com.fenreren.microej.workbench.std;

import com.fenreren.microej.workbench.std.filesystem.nodes.version.InvalidVersionException;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.types.DataType;
import org.apache.tools.ant.types.Reference;

/**
 * This class can be used as a DataType not as a others ant Task. Those
 * children uses this object by calling <code>getInfos()</code> method to build
 * there specific Options object.<br/>
 * 
 */
public abstract class AbstractPlatformType extends DataType {
	
	protected String architecture;
	protected String hardwarePartNumber;
	protected String toolchain;
	protected String name;
	protected String provider;
	
	protected String version;
	protected String techVersion;
	protected String baseline;
	protected String licenseTag;
	protected String level;
	protected boolean acceptCompatible;
	
	public void setArchitecture(String architecture) {
		if(isReference()) {
			throw tooManyAttributes();
		}
		this.architecture = architecture;
	}
	
	public void setHardwarePartNumber(String hardwarePartNumber) {
		if(isReference()) {
			throw tooManyAttributes();
		}
		this.hardwarePartNumber = hardwarePartNumber;
	}
	
	public void setToolchain(String toolchain) {
		if(isReference()) {
			throw tooManyAttributes();
		}
		this.toolchain = toolchain;
	}
	
	public void setName(String name) {
		if(isReference()) {
			throw tooManyAttributes();
		}
		this.name = name;
	}
	
	public void setProvider(String provider) {
		if(isReference()) {
			throw tooManyAttributes();
		}
		this.provider = provider;
	}
	
	public void setVersion(String version) {
		if(isReference()) {
			throw tooManyAttributes();
		}
		this.version = version;
	}
	
	public void setTechVersion(String techVersion) {
		if(isReference()) {
			throw tooManyAttributes();
		}
		this.techVersion = techVersion;
	}
	
	public void setBaseline(String baseline) {
		if(isReference()) {
			throw tooManyAttributes();
		}
		this.baseline = baseline;
	}
	
	public void setLicenseTag(String licenseTag) {
		if(isReference()) {
			throw tooManyAttributes();
		}
		this.licenseTag = licenseTag;
	}
	
	public void setLevel(String level) {
		if(isReference()) {
			throw tooManyAttributes();
		}
		this.level = level;
	}
	
	/**
	 * Supplied by subclasses and passed as the edition of the PlatformInfos built in getInfos;
	 * JPFType returns a fixed value.
	 */
	protected abstract String getEdition();
	
	/**
	 * Unlike the other setters, this one skips the isReference check, and setRefid does not look
	 * at this field. When a refid is set, acceptCompatible returns the referenced object's flag
	 * instead.
	 */
	public void setAcceptCompatible(boolean acceptCompatible) {
		this.acceptCompatible = acceptCompatible;
	}
	
	@Override
	public void setRefid(Reference ref) {
		// Only the ten string attributes are checked; a refid is accepted when none of them has
		// been set.
		if(architecture==null && hardwarePartNumber==null && toolchain==null
				&& name==null && provider==null && version==null && techVersion==null
				&& baseline==null && licenseTag==null && level==null) {
			super.setRefid(ref);
		} else {
			throw tooManyAttributes();
		}
	}

	public PlatformInfos getInfos() {
		try {
			// With a refid, the referenced declaration's infos are returned, so a chain of refids
			// is followed until one declares its own attributes. The catches below also cover that
			// path.
			Reference refid = getRefid();
			if(refid!=null) {
				return getReferencedInfos(refid);
			}
			return new PlatformInfos(this.architecture, this.hardwarePartNumber, this.toolchain, this.name, this.provider, this.version, this.techVersion, this.baseline, licenseTag, level, null, this.getEdition(), null, null, null);
		} catch(NullPointerException e) {
			throw new BuildException("Missing mandatory attribute "+e.getMessage());
		} catch (InvalidVersionException e) {
			throw new BuildException("Invalid version format for attribute "+e.getMessage());
		}
	}
	
	public boolean acceptCompatible() {
		Reference refid = getRefid();
		if(refid!=null) {
			// The referenced object is cast to AbstractPlatformType, so a refid naming any other
			// Ant type fails with a ClassCastException.
			return ((AbstractPlatformType)refid.getReferencedObject()).acceptCompatible();
		}
		return this.acceptCompatible;
	}
	
	protected PlatformInfos getReferencedInfos(Reference reference) {
		return ((AbstractPlatformType)reference.getReferencedObject()).getInfos();
	}

}
