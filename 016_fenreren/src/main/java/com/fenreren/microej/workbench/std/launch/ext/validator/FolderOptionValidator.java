package com.fenreren.microej.workbench.std.launch.ext.validator;

import com.fenreren.microej.workbench.std.launch.WorkbenchExtensionMessages;
import com.fenreren.microej.workbench.std.launch.ext.BrowseOption;
import com.fenreren.microej.workbench.std.launch.ext.OptionValidator;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;

import java.io.File;

import org.eclipse.osgi.util.NLS;

/**
 * OptionValidator to check Option is a Folder
 */
public class FolderOptionValidator implements OptionValidator {

	private String label;

	/**
	 * Constructor
	 * 
	 * @param label
	 *            Label of the associated Option in Launch Configuration
	 *            
	 * @see File#isDirectory()
	 */
	public FolderOptionValidator(String label) {
		this.label = label;
	}

	@Override
	public String getErrorMessage(PageContent content) {
		// The content must be a BrowseOption, or the cast throws ClassCastException.
		BrowseOption file = (BrowseOption) content;
		String f = file.getSelection();
		if (f != null) {
			// remove leading and trailing white space
			f = f.trim();
			// A null or blank selection gets the generic file error. Only a non-empty path that is
			// not a directory gets the folder message.
			if (f.length() != 0) {
				File folder = new File(f);
				if (folder.isDirectory()) {
					// No error
					return null;
				}
				// Error
				return NLS.bind(WorkbenchExtensionMessages.ErrorFolderOptionValidator, label);
			}
		}

		// No selection: Error
		return NLS.bind(WorkbenchExtensionMessages.ErrorFileOptionValidator, label);
	}
}
