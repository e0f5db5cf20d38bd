/*
 * Reads Group models from XML through JAXB. A static initializer builds the W3C XML Schema from
 * the bundle's xsd/group.xsd once, when the class loads. Each instance builds a context for the
 * model package, an unmarshaller that validates against that schema and a marshaller that indents
 * its output. load turns a reader into a Group, or logs and returns null on a JAXBException. Setup
 * failures are only logged, so a loader can exist without a working unmarshaller.
 */
package com.fenreren.microej.workbench.pro.microejtools;

import com.fenreren.microej.tools.PluginToolBox;
import com.fenreren.microej.workbench.pro.Activator;
import com.fenreren.microej.workbench.pro.filesystem.nodes.groupmodel.Group;

import java.io.Reader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;
import javax.xml.bind.Unmarshaller;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

public class GroupsLoader {

	/** The JAXB model package name. */
	private static final String	MODEL_PACKAGE			= "com.fenreren.microej.workbench.pro.filesystem.nodes.groupmodel";

	/** The MICROEJ xml schema used by JAXB. */
	private static final String	MICROEJ_SCHEMA			= "xsd/group.xsd";

	/** The schema. */
	private static Schema 		schema;

	static {
		final String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";
		SchemaFactory schemafactory;
		try {
			schemafactory = SchemaFactory.newInstance(W3C_XML_SCHEMA);
			// If this throws, schema stays null, and setSchema(null) later turns validation off.
			schema = schemafactory.newSchema(PluginToolBox.getBundleURL(Activator.getDefault(), MICROEJ_SCHEMA));
		} catch (SAXException e) {
			Activator.log(e);
		}

	}

	/** The unmarshaller. */
	private Unmarshaller	unmarshaller;

	/** The marshaller. */
	private Marshaller		marshaller;

	/**
	 * Instantiates a new loader.
	 */
	public GroupsLoader() {
		JAXBContext jaxbContext;
		try {
			// Group's class loader is passed so JAXB finds the model package classes through the
			// loader that loaded Group, rather than the thread's context loader.
			jaxbContext = JAXBContext.newInstance(MODEL_PACKAGE, Group.class.getClassLoader());

			// unmarshaller
			unmarshaller = jaxbContext.createUnmarshaller();
			unmarshaller.setSchema(schema);

			// marshaller
			marshaller = jaxbContext.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

		} catch (PropertyException e) {
			Activator.log(e);
		} catch (JAXBException e) {
			Activator.log(e);
		}

	}

	/**
	 * Loads a group from the given reader.
	 *
	 * @return the loaded group, or <code>null</code> if it cannot be read
	 */
	public Group load(Reader reader) {
		try {
			@SuppressWarnings("unchecked")
			JAXBElement<Group> element = (JAXBElement<Group>) unmarshaller.unmarshal(reader);
			// The unmarshaller returns the root element wrapped in a JAXBElement, so the Group is
			// taken from its value.
			return element.getValue();
		} catch (JAXBException e) {
			Activator.log(e);
		}
		return null;
	}

}
