package com.fenreren.microej.workbench.ext.pages.lib;

/**
 * JSRE properties property keys definition.
 */
public interface JSREConstants {

	/**
	 * CLDC: the standard output does not use the UART
	 */
	static final String PROPERTY_CLDC_DISABLE_UART = "ej.cldc.disableUART";

}
