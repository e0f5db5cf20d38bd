package com.fenreren.microej.workbench.pro.import_;

import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.import_.ImportPlatformsWizard;

import org.eclipse.ui.IImportWizard;

public class ImportXPFsWizard extends ImportPlatformsWizard implements IImportWizard {

	/*
	 * Constants.
	 */

	/**
	 * The ID of the dialog settings section.
	 */
	private static final String IMPORT_XPFS_SECTION = "IMPORT_XPFS_SECTION"; //$NON-NLS-1$

	/*
	 * Constructor.
	 */

	/**
	 * Sets the default architecture as the architecture filter.
	 * 
	 * @see #ImportXPFsWizard(MicroEJArchitecture)
	 */
	public ImportXPFsWizard() {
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
	public ImportXPFsWizard(MicroEJArchitecture<?> architecture) {
		// The image matches the JPF wizard's; only the section ID, texts, page name and manager
		// differ, and the manager decides which extensions are accepted.
		super ((MicroEJArchitecture)architecture, IMPORT_XPFS_SECTION, "jpfWizard.png", ImportMessagesPro.Message_ImportXPFsTitle, "ImportXPFsPage", ImportMessagesPro.Message_ImportXPFsMainPageDescription, new ImportXPFsManager()); //$NON-NLS-1$
	}

}
