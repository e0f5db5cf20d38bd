package com.fenreren.microej.workbench.std.rcp.intro;

import java.util.Properties;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.intro.IIntroSite;

/**
 * Extension to {@link AbstractIntroAction} that opens the preferences page
 * whose id has been passed in the params map.
 */
public class OpenPreferencesPageAction extends AbstractIntroAction 
{
	private static final String ParamPage = "page";

	/**
	 * {@inheritDoc}
	 */
	public void run(IIntroSite site, Properties params) 
	{
		// page is the id of the preference page to show.
		String page = getExpectedParameter(ParamPage, params);
		
		PreferenceDialog preferenceDialog =
	      PreferencesUtil.createPreferenceDialogOn(site.getShell(), page, null, null);
	  preferenceDialog.open();
	}
}
