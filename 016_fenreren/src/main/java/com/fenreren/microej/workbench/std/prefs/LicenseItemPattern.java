/*
 * A license item with no manager, whose values all come from placeholder fields.
 */
package com.fenreren.microej.workbench.std.prefs;

class LicenseItemPattern extends LicenseItem
{

	public LicenseItemPattern()
	{
		super(null, new LicenseInfosPattern());
	}

}
