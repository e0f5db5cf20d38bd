/*
 * Highlights in bold, with the manifest entry color, every entry name that the given model lists.
 * One word rule cuts candidate words out of the text and looks each one up among the model's
 * names. Words that are not in the model get no token. The model's entries are read only once,
 * when the scanner is built.
 */
package com.fenreren.microej.technology.editors.manifest.scanner;

import com.fenreren.microej.technology.editors.manifest.ManifestEditor;
import com.fenreren.microej.technology.editors.manifest.service.IManifestEntry;
import com.fenreren.microej.technology.editors.manifest.service.IManifestModel;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;
import org.eclipse.swt.SWT;

/**
 * Simple scanner to detect the entries of the manifest model.
 */
public class ManifestEntryScanner extends RuleBasedScanner {

	/**
	 * Constructor.
	 *
	 * @param model
	 */
	public ManifestEntryScanner(IManifestModel model) {
		// Create the rule for the Manifest entries
		WordRule entryRule = new WordRule(new IWordDetector() {
			@Override
			public boolean isWordStart(char character) {
				// A candidate word begins only at an uppercase letter, so a word starting in
				// lowercase is never highlighted.
				return Character.isUpperCase(character) && !Character.isWhitespace(character);
			}

			@Override
			public boolean isWordPart(char character) {
				// The word stops at whitespace or a colon, so "Main-Class: x" yields "Main-Class"
				// for the lookup.
				return !Character.isWhitespace(character) && character != ':';
			}
		});

		Token entryToken = new Token(new TextAttribute(ManifestEditor.COLOR_MANIFEST_ENTRY, null, SWT.BOLD));

		// Add manifest entries
		for (IManifestEntry entryModel : model.getEntries()) {
			// The whole detected word must equal a name, so a name holding a colon or whitespace
			// can never match.
			entryRule.addWord(entryModel.getName(), entryToken);
		}

		// Add rule
		setRules(new IRule[] { entryRule });
	}

}
