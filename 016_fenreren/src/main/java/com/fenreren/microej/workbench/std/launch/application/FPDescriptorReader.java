package com.fenreren.microej.workbench.std.launch.application;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Simple class that only parses the FP file in order to detect <code>xsi:schemaLocation</code> attribute.
 * <p>
 * We can conclude that the FP descriptor is a new file if this XML file contains a <code>frontpanel</code> node and the
 * attribute <code>xsi:schemaLocation</code> is the expected value.
 *
 */
public class FPDescriptorReader extends DefaultHandler {

	private static final String FRONTPANEL_MAIN_TAG = "frontpanel";
	private static final String SCHEMA_LOCATION_ATTR_VALUE = "https://developer.vendor.example .widget.xsd";
	private static final String SCHEMA_LOCATION_ATTR_NAME = "xsi:schemaLocation";

	/**
	 * Starts false, and a document with no frontpanel element leaves it false.
	 */
	private boolean frontPanelDescriptor = false;

	public boolean isFrontPanelDescriptor() {
		return frontPanelDescriptor;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Matches on qName, the prefixed name, so a frontpanel element written with a namespace
		// prefix is ignored. A later frontpanel element overwrites the result of an earlier one.
		if (qName.equals(FRONTPANEL_MAIN_TAG)) {
			String schemaLocation = attributes.getValue(SCHEMA_LOCATION_ATTR_NAME);
			// A missing attribute gives null, and equals then yields false.
			frontPanelDescriptor = SCHEMA_LOCATION_ATTR_VALUE.equals(schemaLocation);
		}
	}
}
