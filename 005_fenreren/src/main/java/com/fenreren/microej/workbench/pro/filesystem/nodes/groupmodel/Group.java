package com.fenreren.microej.workbench.pro.filesystem.nodes.groupmodel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Group complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Group", propOrder = { "fragment" })
public class Group {

	// JAXB reads and writes this field directly, so it must stay non-final and keep the name
	// "fragment" used in propOrder.
	@XmlElement(required = true)
	protected List<Fragment> fragment;

	/**
	 * Gets the value of the fragment property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the fragment property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getFragment().add(newItem);
	 * </pre>
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link Fragment }
	 *
	 *
	 */
	public List<Fragment> getFragment() {
		// The list is created on first access, so the field stays null until a caller or JAXB asks
		// for it; the getter never returns null.
		if (fragment == null) {
			fragment = new ArrayList<>();
		}
		return this.fragment;
	}
}
