package com.fenreren.microej.workbench.ext.validator;

import com.fenreren.microej.workbench.ext.pages.emb.EmbMessages;
import com.fenreren.microej.workbench.std.launch.ext.validator.TextOptionValidator;

import org.eclipse.osgi.util.NLS;

/**
 * OptionValidator to check that a text option holds an IPv4 address: four decimal numbers from 0
 * to 255 separated by dots. An optional option may also be empty.
 */
public class IPV4OptionValidator extends TextOptionValidator {

	private final boolean optional;

	public IPV4OptionValidator(String label) {
		this(label, false);
	}

	public IPV4OptionValidator(String label, boolean optional) {
		super(label);
		this.optional = optional;
	}

	@Override
	public String validate(String text) {
		text = text.trim();
		if (optional && text.length() == 0) {
			return null;
		}
		String[] parts = text.split("\\.", -1);
		if (parts.length == 4) {
			int i = -1;
			while (++i < 4) {
				String part = parts[i];
				if (part.length() == 0 || part.length() > 3 || !part.chars().allMatch(Character::isDigit)
						|| Integer.parseInt(part) > 255) {
					break;
				}
			}
			if (i == 4) {
				return null;
			}
		}
		return NLS.bind(EmbMessages.ErrorIPV4OptionValidator, label);
	}
}
