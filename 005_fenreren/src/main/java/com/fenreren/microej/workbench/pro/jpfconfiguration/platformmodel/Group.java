package com.fenreren.microej.workbench.pro.jpfconfiguration.platformmodel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binding for a named group. propOrder makes the without elements its only child content.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Group", propOrder = { "without" })
public class Group {

	// Unannotated, so field access maps it to repeated without elements. It stays null until first
	// read.
	protected List<Without> without;
	@XmlAttribute(name = "name", required = true)
	protected String name;

	/**
	 * Gets the value of the without property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the without property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getWithout().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Without }
	 * 
	 * 
	 */
	public List<Without> getWithout() {
		// Created lazily so callers never get null. A group with no without elements reads back as
		// an empty list.
		if (without == null) {
			without = new ArrayList<Without>();
		}
		return this.without;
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

}
