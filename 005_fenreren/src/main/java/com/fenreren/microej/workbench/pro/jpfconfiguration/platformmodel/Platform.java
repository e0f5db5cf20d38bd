package com.fenreren.microej.workbench.pro.jpfconfiguration.platformmodel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Root content of a platform description: one environment element followed by any number of group
 * elements, in that order when marshalled.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Platform", propOrder = { "environment", "group" })
public class Platform {

	// Required in the schema, but JAXB does not enforce it without validation, so this may be null
	// after unmarshalling.
	@XmlElement(required = true)
	protected Environment environment;
	// Unannotated list that field access maps to repeated group elements. It stays null until
	// first read.
	protected List<Group> group;
	@XmlAttribute(name = "hardwarePartNumber", required = true)
	protected String hardwarePartNumber;
	@XmlAttribute(name = "name", required = true)
	protected String name;
	@XmlAttribute(name = "version", required = true)
	protected String version;
	@XmlAttribute(name = "provider", required = true)
	protected String provider;
	// Optional attribute. anyURI only sets the schema type; the value remains an unchecked String.
	@XmlAttribute(name = "vendorUrl")
	@XmlSchemaType(name = "anyURI")
	protected String vendorUrl;
	// Optional and kept as text. No comparison with any running version is made here.
	@XmlAttribute(name = "workbenchMinVersion")
	protected String workbenchMinVersion;

	/**
	 * Gets the value of the environment property.
	 * 
	 * @return possible object is {@link Environment }
	 * 
	 */
	public Environment getEnvironment() {
		return environment;
	}

	/**
	 * Sets the value of the environment property.
	 * 
	 * @param value allowed object is {@link Environment }
	 * 
	 */
	public void setEnvironment(Environment value) {
		this.environment = value;
	}

	/**
	 * Gets the value of the group property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the group property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getGroup().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Group }
	 * 
	 * 
	 */
	public List<Group> getGroup() {
		// Created lazily so getGroup never returns null. Edits to the returned list change what
		// gets marshalled.
		if (group == null) {
			group = new ArrayList<Group>();
		}
		return this.group;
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
	 * Gets the value of the vendorUrl property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getVendorUrl() {
		return vendorUrl;
	}

	/**
	 * Sets the value of the vendorUrl property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setVendorUrl(String value) {
		this.vendorUrl = value;
	}

	/**
	 * Gets the value of the workbenchMinVersion property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getWorkbenchMinVersion() {
		return workbenchMinVersion;
	}

	/**
	 * Sets the value of the workbenchMinVersion property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setWorkbenchMinVersion(String value) {
		this.workbenchMinVersion = value;
	}

}
