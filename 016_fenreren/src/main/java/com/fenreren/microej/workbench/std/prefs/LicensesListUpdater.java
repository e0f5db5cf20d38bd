/*
 * Rebuilds the page's license table in the background for the release last passed to
 * needToRefresh. startRefresh clears the table, resets the shared currentLicensesList and returns
 * that release's license managers. performRefresh takes one manager, adds its licenses whose ids
 * are not yet listed, and pushes the whole accumulated list to the page. The table therefore grows
 * as each manager is processed.
 */
package com.fenreren.microej.workbench.std.prefs;

import com.fenreren.license.ILicenseInfos;
import com.fenreren.microej.workbench.std.filesystem.nodes.LicenseManager;
import com.fenreren.microej.workbench.std.filesystem.nodes.Release;

import java.util.ArrayList;

/**
 * The {@link LicensesListUpdater} is responsible to update the table used in the {@link MicroEJPreferencePage} to
 * display the current used licences.
 */
public class LicensesListUpdater extends AsynchronousPageUpdater
{
	private MicroEJPreferencePage page;
	private Release releaseToRefresh;
	private ArrayList<LicenseItem> currentLicensesList;

	public LicensesListUpdater(MicroEJPreferencePage page)
	{
		super(PrefMessages.Message_RefreshLicenses);
		this.page = page;
	}

	public void needToRefresh(Release release)
	{
		// Stored before triggering the refresh so that startRefresh picks up this release.
		releaseToRefresh = release;
		needToRefresh();
	}



	@Override
	protected Object[] startRefresh()
	{

		page.updateLicenses(this, new LicenseItem[0]);
		currentLicensesList = new ArrayList<>();
		// Read once into a local, so the null check and the call use the same release even if
		// needToRefresh replaces the field meanwhile.
		Release currentRelease = releaseToRefresh;
		if (currentRelease != null)
		{
			return currentRelease.allLicenseManagers();
		}
		else
		{
			return new LicenseManager[0];
		}

	}

	@Override
	protected void performRefresh(Object refreshObject)
	{
		LicenseManager licenseManager = (LicenseManager) refreshObject;
		for (ILicenseInfos licenseInfos : licenseManager.listLicenses())
		{
			LicenseItem licenseItem = new LicenseItem(licenseManager, licenseInfos);
			// contains relies on LicenseItem.equals, which compares ids. For example, if two
			// managers both list id A, only one row appears, and it keeps the first manager.
			if (!currentLicensesList.contains(licenseItem))
			{
				currentLicensesList.add(licenseItem);
			}
		}
		// The page receives a new array copy each time, never the list itself.
		page.updateLicenses(this, currentLicensesList.toArray(new LicenseItem[currentLicensesList.size()]));
	}

}
