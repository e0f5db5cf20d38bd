/*
 * License infos whose fields are all placeholders: each lookup builds a new LicenseFieldPattern
 * for the requested name, and there are no extra fields.
 */
package com.fenreren.microej.workbench.std.prefs;

import com.fenreren.license.ILicenseField;
import com.fenreren.license.ILicenseInfos;

class LicenseInfosPattern implements ILicenseInfos
{
	public ILicenseField getField(String name)
	{
		return new LicenseFieldPattern(name);
	}

	public ILicenseField[] getExtraFields()
	{
		return null;
	}
}
