/*
 * Pairs one license's infos with the license manager that listed it, and turns those infos into
 * display strings and states through LicensesToolBox. Equality compares only license ids, so items
 * from different managers with the same id are equal. The list updater relies on this to drop
 * duplicate licenses.
 */
package com.fenreren.microej.workbench.std.prefs;

import com.fenreren.license.ILicenseInfos;
import com.fenreren.microej.workbench.licenses.LicensesToolBox;
import com.fenreren.microej.workbench.std.filesystem.nodes.LicenseManager;

/**
 * This class is a wrapper for {@link ILicenseInfos}. It is used to display a licence in the {@link MicroEJPreferencePage}.
 */
public class LicenseItem
{
	/**
	 * Placeholder values returned by LicenseFieldPattern; note the id pattern ends with a space.
	 */
	public static final String LICENSE_IMAGE_PATTERN = "licenseHardware.png";
	public static final String LICENSE_ID_PATTERN = "WWWWW-WWWWW-WWWWW-WWWWW ";
	public static final String LICENSE_TAG_PATTERN = "WWWWWWWWWW";
	public static final String LICENSE_MODULE_PATTERN = "WWWWWWWW";


	public LicenseManager manager;
	public ILicenseInfos infos;

	public LicenseItem(LicenseManager manager, ILicenseInfos infos)
	{
		this.manager = manager;
		this.infos = infos;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof LicenseItem)
		{
			// If this item's id is null, this throws NullPointerException.
			return getId().equals(((LicenseItem) obj).getId());
		}
		return false;
	}

	public String getId()
	{
		return LicensesToolBox.getId(infos);
	}

	public String getDateStop()
	{
		return LicensesToolBox.getDateLabel(LicensesToolBox.getDateStop(infos));
	}

	public int getExpirationState()
	{
		return LicensesToolBox.getExpirationState(infos);
	}

	public String getTags()
	{
		String[] tags = LicensesToolBox.getTags(infos);
		// The tag array is joined into one string for a single table cell.
		return LicensesToolBox.flatten(tags);
	}

	public String getPacks()
	{
		String[] tags = LicensesToolBox.getPacks(infos);
		return LicensesToolBox.flatten(tags);
	}

	public String getTypeIcon()
	{
		// A description of 1 selects the dongle icon; any other value selects the hardware image.
		return (LicensesToolBox.getDescription(infos)) == 1 ? "licenseDongle.png" : LICENSE_IMAGE_PATTERN;
	}

	public String getEdition()
	{
		return LicensesToolBox.getEdition(infos);
	}

}
