package com.fenreren.microej.workbench.std.launch.ext.validator;

import com.fenreren.microej.workbench.std.launch.WorkbenchExtensionMessages;
import com.fenreren.microej.workbench.std.launch.ext.BrowseOption;
import com.fenreren.microej.workbench.std.launch.ext.OptionValidator;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;

import java.io.File;

import org.eclipse.osgi.util.NLS;

/**
 * OptionValidator to check Option has a File defined and if requested if this
 * File can be read and/or written.
 */
public class FileOptionValidator implements OptionValidator {
	
	/**
	 * Label of the associated option
	 */
	private final String label;

	/**
	 * Option target file only
	 */
	private final boolean file;
	
	/**
	 * Option target folder only
	 */
	private final boolean folder;
	
	/**
	 * Flag to check associated File is readable
	 */
	private final boolean read;

	/**
	 * Flag to check associated File is writable
	 */
	private final boolean write;
	
	/**
	 * Flag to enable validation when associated File is not defined
	 */
	private final boolean empty;
	
	/**
	 * Simple Constructor - validate that associated File exists and is readable
	 * 
	 * @param label
	 *            Label of the associated Option in Launch Configuration
	 * @param file
	 *            target file {@link File} only if true
	 * @param folder
	 *            target folder {@link File} only if true
	 * 
	 * @see File#exists()
	 */
	public FileOptionValidator(String label, boolean file, boolean folder) {
		// The simple form checks read access only and passes emptyAllowed as true, so an empty
		// path is not rejected up front but goes on to the file tests.
		this(label, file, folder, true , false, true);
	}

	/**
	 * Constructor
	 * 
	 * @param label
	 *            Label of the associated Option in Launch Configuration
	 * @param file
	 *            target file {@link File} only if true
	 * @param folder
	 *            target folder {@link File} only if true
	 * @param read
	 *            flag to check associated File is readable: {@link File#canRead()}
	 * @param write
	 *            flag to check associated File is writable {@link File#canWrite()}
	 * 
	 * @see File#exists()
	 */
	public FileOptionValidator(String label, boolean file, boolean folder, boolean read, boolean write) {
		this(label, file, folder, read, write, false);
	}
	
	/**
	 * Constructor
	 * 
	 * @param label
	 *            Label of the associated Option in Launch Configuration
	 * @param file
	 *            target file {@link File} only if true
	 * @param folder
	 *            target folder {@link File} only if true
	 * @param read
	 *            flag to check associated File is readable: {@link File#canRead()}
	 * @param write
	 *            flag to check associated File is writable {@link File#canWrite()}
	 * @param emptyAllowed
	 *            flag to validate even if no file path is defined
	 * 
	 * @see File#exists()
	 */
	public FileOptionValidator(String label, boolean file, boolean folder, boolean read, boolean write, boolean emptyAllowed) {
		// Fix file, folder
		if((!file) && (!folder)) {
			// With neither kind requested the path must be a regular file. With both requested,
			// either kind is accepted.
			file = true ;
		}
		// Fix read, write
		if((!read) && (!write)) {
			// At least one access check always applies. Read is the default when neither is
			// requested.
			read = true ;
		}

		this.label  = label;
		this.file   = file;
		this.folder = folder;
		this.read   = read;
		this.write  = write;
		this.empty  = emptyAllowed;
	}

	@Override
	public String getErrorMessage(PageContent content) {
		BrowseOption browse = (BrowseOption) content;
		String f = browse.getSelection();
		if (f != null) {
			// remove leading and trailing white space
			f = f.trim();

			// An empty path after trimming reaches the file tests only when empty is set.
			// Otherwise it falls through to the error.
			if(f.length() != 0 || empty) {
				// Test File options
				File file = new File(f);
				if (file.exists()) {
					// The XOR is false only when both kinds are accepted, because the constructor
					// never leaves both false. Otherwise a regular file needs this.file and
					// anything else needs this.folder.
					if (( !(this.file ^ folder))
							|| (file.isFile() ? this.file : this.folder)) {
						// When both flags are set, the write and read checks must both pass.
						if ((!write) || file.canWrite()) {
							if (!read || file.canRead()) {
								// No error
								return null;
							}
						}
					}
				}
			}
		}

		// Error
		return NLS.bind(WorkbenchExtensionMessages.ErrorFileOptionValidator, label);
	}

}
