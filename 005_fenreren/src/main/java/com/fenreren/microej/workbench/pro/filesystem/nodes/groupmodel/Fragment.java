package com.fenreren.microej.workbench.pro.filesystem.nodes.groupmodel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binding for the Fragment type: one fragment of a group, named by its attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Fragment")
public class Fragment {

	@XmlAttribute(name = "name", required = true)
	protected String name;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

}
