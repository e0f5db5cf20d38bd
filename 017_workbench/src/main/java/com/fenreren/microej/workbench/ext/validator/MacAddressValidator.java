package com.fenreren.microej.workbench.ext.validator;

import com.fenreren.microej.workbench.ext.pages.emb.EmbMessages;
import com.fenreren.microej.workbench.ext.pages.lib.ESRMessages;
import com.fenreren.microej.workbench.std.launch.ext.validator.TextOptionValidator;

import org.eclipse.osgi.util.NLS;

/**
 * OptionValidator to check that a text option holds a MAC address: six bytes written as two
 * hexadecimal digits each, separated by colons (e.g. 00:00:00:00:00:01).
 */
public class MacAddressValidator extends TextOptionValidator {

	public MacAddressValidator() {
		super(ESRMessages.LabelNetworkMacAddress);
	}

	@Override
	public String validate(String text) {
		if (text.trim().matches("[0-9A-Fa-f]{2}(:[0-9A-Fa-f]{2}){5}")) {
			return null;
		}
		return NLS.bind(EmbMessages.ErrorMacAddressValidator, label);
	}
}
