/*
 * Stand-in for EasyAnt's org.apache.easyant.core.parser.DefaultEasyAntXmlModuleDescriptorParser
 * (EasyAnt is not served by any registry). The Ivy engine (034_ivy) registers it in Ivy's parser
 * registry; it parses Ivy module files (*.xml, *.ivy) as Ivy's own XML parser does.
 */
package org.apache.easyant.core.parser;

import org.apache.ivy.plugins.parser.xml.XmlModuleDescriptorParser;
import org.apache.ivy.plugins.repository.Resource;

public class DefaultEasyAntXmlModuleDescriptorParser extends XmlModuleDescriptorParser {

	private static final DefaultEasyAntXmlModuleDescriptorParser INSTANCE = new DefaultEasyAntXmlModuleDescriptorParser();

	public static DefaultEasyAntXmlModuleDescriptorParser getInstance() {
		return INSTANCE;
	}

	/**
	 * Registered in front of Ivy's parsers, so it takes only Ivy module files and leaves the
	 * others (POM files) to their own parsers.
	 */
	@Override
	public boolean accept(Resource res) {
		String name = res.getName();
		return name.endsWith(".xml") || name.endsWith(".ivy");
	}
}
