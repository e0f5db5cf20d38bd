package com.fenreren.microej.workbench.pro.jpfconfiguration.platformmodel;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Registry JAXB scans to learn this package's classes and the declaration of the platform root
 * element.
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * The empty namespace means the platform root element is unqualified.
	 */
	private final static QName _Platform_QNAME = new QName("", "platform");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.fenreren.microej.workbench.pro.jpfconfiguration.platformmodel
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link Platform }
	 * 
	 */
	public Platform createPlatform() {
		return new Platform();
	}

	/**
	 * Create an instance of {@link Environment }
	 * 
	 */
	public Environment createEnvironment() {
		return new Environment();
	}

	/**
	 * Create an instance of {@link Without }
	 * 
	 */
	public Without createWithout() {
		return new Without();
	}

	/**
	 * Create an instance of {@link Group }
	 * 
	 */
	public Group createGroup() {
		return new Group();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Platform }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "platform")
	public JAXBElement<Platform> createPlatform(Platform value) {
		// Wraps a Platform as the root element so it can be marshalled. The null scope marks it as
		// a global element.
		return new JAXBElement<Platform>(_Platform_QNAME, Platform.class, null, value);
	}

}
