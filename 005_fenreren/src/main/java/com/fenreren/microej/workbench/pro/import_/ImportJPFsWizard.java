package com.fenreren.microej.workbench.pro.import_;

import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.import_.ImportPlatformsWizard;

import org.eclipse.ui.IImportWizard;

public class ImportJPFsWizard extends ImportPlatformsWizard implements IImportWizard{
	/*
	 * Constants.
	 */

	/**
	 * The ID of the dialog settings section.
	 */
	private static final String IMPORT_JPFS_SECTION = "IMPORT_JPFS_SECTION"; 

	/*
	 * Constructor.
	 */

	/**
	 * Sets the default architecture as the architecture filter.
	 * 
	 * @see #ImportJPFsWizard(MicroEJArchitecture)
	 */
	public ImportJPFsWizard() {
		// Eclipse creates IImportWizard contributions through a public no-argument constructor, so
		// this one supplies the current default architecture.
		this(MicroEJArchitecture.getArchitecture());
	}

	/**
	 * The architecture is the filter of the displayed platforms during the import.
	 * 
	 * @param architecture
	 *            The architecture.
	 */
	public ImportJPFsWizard(MicroEJArchitecture<?> architecture) {
		// The raw cast lets an architecture of any release type reach the superclass; the manager
		// passed here decides which extensions the page accepts.
		super((MicroEJArchitecture)architecture, IMPORT_JPFS_SECTION, "jpfWizard.png", ImportMessagesPro.Message_ImportJPFsTitle, "ImportJPFsPage", ImportMessagesPro.Message_ImportJPFsMainPageDescription, new ImportJPFsManager()); //$NON-NLS-1$
	}
}
