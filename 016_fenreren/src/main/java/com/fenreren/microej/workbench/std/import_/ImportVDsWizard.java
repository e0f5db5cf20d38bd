package com.fenreren.microej.workbench.std.import_;

import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;

import org.eclipse.ui.IImportWizard;

/**
 * MicroEJ's Wizard to import MicroEJ VDs.
 */
public class ImportVDsWizard extends ImportPlatformsWizard implements IImportWizard {

	/**
	 * Section for this dialog in plugin's settings.
	 */
	private static final String IMPORT_VDS_SECTION = "IMPORT_VDS_SECTION"; //$NON-NLS-1$

	/**
	 * Constructor for the {@link ImportVDsWizard}.
	 */
	public ImportVDsWizard() {
		// No-argument form used when the workbench creates the wizard; it targets the current
		// architecture.
		this(MicroEJArchitecture.getArchitecture());
	}

	/**
	 * Creates a new Wizard.
	 * 
	 * @param architecture
	 *            The MicroEJArchitecture where we want to import the VDs.
	 */
	public ImportVDsWizard(MicroEJArchitecture<?> architecture) {
		// The section name keys the saved widget values, so renaming it drops what users saved
		// before.
		super(architecture,
				IMPORT_VDS_SECTION,
				"jpfWizard.png", //$NON-NLS-1$
				ImportMessages.Message_ImportVDsTitle,
				"ImportVDsPage", //$NON-NLS-1$
				ImportMessages.Message_ImportVDsMainPageDescription,
				new ImportVDManager());
	}

}
