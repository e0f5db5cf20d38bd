/*
 * A JAXB validation event handler that also offers a clean() operation.
 */
package com.fenreren.microej.workbench.pro.jpfconfiguration.xmlutils;

import javax.xml.bind.ValidationEventHandler;

public interface CleanableValidationEventHandler extends ValidationEventHandler {
	void clean();	
}
