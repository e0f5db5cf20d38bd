/*
 * Supplies placeholder license field values by field name. Id, tag and module fields get the
 * LicenseItem pattern strings, and edition gets a fixed value. The stop date is the current time
 * and the description is the integer 1. Any other name yields null.
 */
package com.fenreren.microej.workbench.std.prefs;

import com.fenreren.license.ILicenseField;

import java.util.Calendar;

class LicenseFieldPattern implements ILicenseField
{
	private final String name;

	public LicenseFieldPattern(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	@Override
	public Object getValue()
	{
		if ("ID".equals(name))
		{
			return LicenseItem.LICENSE_ID_PATTERN;
		}
		else if ("EDITION".equals(name))
		{
			return "STD";
		}
		else if ("TAGS".equals(name))
		{
			return new String[] { LicenseItem.LICENSE_TAG_PATTERN };
		}
		else if ("MODULES".equals(name))
		{
			// Three copies of the module pattern, so the flattened packs are built from three
			// entries.
			return new String[] { LicenseItem.LICENSE_MODULE_PATTERN, LicenseItem.LICENSE_MODULE_PATTERN, LicenseItem.LICENSE_MODULE_PATTERN };
		}
		else if ("DATE_STOP".equals(name))
		{
			return Calendar.getInstance();
		}
		else if ("DESCRIPTION".equals(name))
		{
			// 1 is the description value that LicenseItem.getTypeIcon maps to the dongle icon.
			return new Integer(1);
		}
		return null;
	}

}
