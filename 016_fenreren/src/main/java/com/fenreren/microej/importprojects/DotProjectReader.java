package com.fenreren.microej.importprojects;

import java.io.IOException;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * This class reads a .project file to retrieve information on a project.
 */
public class DotProjectReader extends DefaultHandler {

	/**
	 * Returns the project name of the given .project file.
	 * 
	 * @param pathToDotProject
	 *            path to the .project meta data
	 * @return the name of the project or null if none is found
	 */
	public static String getProjectName(String pathToDotProject)
			throws SAXException, IOException {
		XMLReader fileReader = XMLReaderFactory.createXMLReader();
		// Do not resolve external entities
		fileReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		fileReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DotProjectReader dotProjectReader = new DotProjectReader();
		fileReader.setContentHandler(dotProjectReader);
		// Parsing fills projectName through the callbacks below, so it must finish before the
		// field is read.
		fileReader.parse(pathToDotProject);
		// Null when the file has no name element directly under projectDescription.
		return dotProjectReader.projectName;
	}

	private String projectName;
	private Stack<String> currentElements = new Stack<String>();
	private String latestChars;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		java.lang.String elementName = localName;
		currentElements.push(elementName);

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Each call replaces the previous text, so latestChars holds only the text of the most
		// recent call.
		if (ch.length > 0) {
			latestChars = new String(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Popping first leaves the enclosing element on top of the stack.
		currentElements.pop();
		if (localName.equals("name")) {
			// Only a name directly under projectDescription is taken, not the names inside nested
			// elements.
			String parent = currentElements.lastElement();
			if (parent.equals("projectDescription")) {
				projectName = latestChars;
			}
		}

	}
}
