package com.fenreren.microej.workbench.pro.jpfconfiguration.platformmodel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binding for the Environment type. With FIELD access the fields themselves are read and
 * written, so renaming a field keeps the XML name given in its annotation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Environment")
public class Environment {

	/**
	 * Every attribute is marked required, which only shapes a generated schema. Without schema
	 * validation, unmarshalling accepts a missing attribute, so any of these fields may still be
	 * null.
	 */
	@XmlAttribute(name = "architecture", required = true)
	protected String architecture;
	@XmlAttribute(name = "baseline", required = true)
	protected String baseline;
	/**
	 * Platform also carries a hardwarePartNumber. The two are mapped independently, and nothing
	 * here keeps them equal.
	 */
	@XmlAttribute(name = "hardwarePartNumber", required = true)
	protected String hardwarePartNumber;
	@XmlAttribute(name = "toolchain", required = true)
	protected String toolchain;
	@XmlAttribute(name = "name", required = true)
	protected String name;
	/**
	 * techVersion and version are separate attributes kept as plain text. Nothing here parses or
	 * compares them.
	 */
	@XmlAttribute(name = "techVersion", required = true)
	protected String techVersion;
	@XmlAttribute(name = "version", required = true)
	protected String version;
	@XmlAttribute(name = "level", required = true)
	protected String level;
	@XmlAttribute(name = "provider", required = true)
	protected String provider;
	/**
	 * The licenseTag is stored as given, and no check against it happens in this class.
	 */
	@XmlAttribute(name = "licenseTag", required = true)
	protected String licenseTag;

	/**
	 * Gets the value of the architecture property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getArchitecture() {
		return architecture;
	}

	/**
	 * Sets the value of the architecture property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setArchitecture(String value) {
		this.architecture = value;
	}

	/**
	 * Gets the value of the baseline property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBaseline() {
		return baseline;
	}

	/**
	 * Sets the value of the baseline property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setBaseline(String value) {
		this.baseline = value;
	}

	/**
	 * Gets the value of the hardwarePartNumber property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getHardwarePartNumber() {
		return hardwarePartNumber;
	}

	/**
	 * Sets the value of the hardwarePartNumber property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setHardwarePartNumber(String value) {
		this.hardwarePartNumber = value;
	}

	/**
	 * Gets the value of the toolchain property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getToolchain() {
		return toolchain;
	}

	/**
	 * Sets the value of the toolchain property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setToolchain(String value) {
		this.toolchain = value;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the techVersion property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTechVersion() {
		return techVersion;
	}

	/**
	 * Sets the value of the techVersion property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setTechVersion(String value) {
		this.techVersion = value;
	}

	/**
	 * Gets the value of the version property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * Sets the value of the version property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setVersion(String value) {
		this.version = value;
	}

	/**
	 * Gets the value of the level property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLevel() {
		return level;
	}

	/**
	 * Sets the value of the level property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setLevel(String value) {
		this.level = value;
	}

	/**
	 * Gets the value of the provider property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getProvider() {
		return provider;
	}

	/**
	 * Sets the value of the provider property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setProvider(String value) {
		this.provider = value;
	}

	/**
	 * Gets the value of the licenseTag property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLicenseTag() {
		return licenseTag;
	}

	/**
	 * Sets the value of the licenseTag property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setLicenseTag(String value) {
		this.licenseTag = value;
	}

}
