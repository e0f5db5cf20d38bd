package com.fenreren.microej.workbench.pro.filesystem.nodes.groupmodel;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface of this package.
 *
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * An empty namespace URI means the root element "group" is unqualified.
	 */
	private final static QName _Group_QNAME = new QName("", "group");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes for this package.
	 *
	 */
	public ObjectFactory() {
		// nothing
	}

	/**
	 * Create an instance of {@link Group }
	 *
	 */
	public Group createGroup() {
		// Plain constructor; the fragment list is filled lazily by getFragment.
		return new Group();
	}

	/**
	 * Create an instance of {@link Fragment }
	 *
	 */
	public Fragment createFragment() {
		return new Fragment();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Group }{@code >}
	 *
	 */
	@XmlElementDecl(namespace = "", name = "group")
	public JAXBElement<Group> createGroup(Group value) {
		// Group has no root element annotation, so marshalling it as a root document needs this
		// wrapper named "group".
		return new JAXBElement<>(_Group_QNAME, Group.class, null, value);
	}

}
