/*
 * Rejects license key input that is empty or only whitespace by returning an error message;
 * otherwise it returns null, which the input dialog treats as valid.
 */
package com.fenreren.microej.workbench.std.prefs;

import org.eclipse.jface.dialogs.IInputValidator;

public class LicenseValidator implements IInputValidator
{

	@Override
	public String isValid(String newText)
	{
		if (newText.trim().length() == 0)
		{
			return PrefMessages.Message_InvalidLicenseKey;
		}
		return null;
	}

}
