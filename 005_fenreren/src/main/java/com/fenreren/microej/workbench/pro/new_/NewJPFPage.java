package com.fenreren.microej.workbench.pro.new_;

import com.fenreren.microej.workbench.pro.Activator;
import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitecture;
import com.fenreren.microej.workbench.pro.filesystem.nodes.XPF;
import com.fenreren.microej.workbench.pro.microejtools.JPFFieldsHelperUI;
import com.fenreren.microej.workbench.pro.nature.PartialPlatformInfos;
import com.fenreren.microej.workbench.pro.records.XPFFilter;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.InvalidVersionException;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.Version;
import com.fenreren.microej.workbench.std.records.IPlatformSelectorListener;
import com.fenreren.microej.workbench.std.records.PlatformSelectionDialog;
import com.fenreren.microej.workbench.std.records.PlatformSelector;

import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

/**
 * The first wizard page.
 */
public class NewJPFPage extends WizardNewProjectCreationPage implements IWizardPage, IPlatformSelectorListener {
	protected MicroEJProArchitecture architecture;
	protected PlatformSelector xpfSelector;
	protected JPFFieldsHelperUI helper;


	/**
	 * Creates new platform creation wizard page.
	 * 
	 * @param architecture
	 *            MicroEJ Pro architecture instance
	 */
	protected NewJPFPage(MicroEJProArchitecture architecture) {
		// Uses the default description; the second constructor lets a caller supply its own.
		this(architecture, NewMessagesPro.Message_NewJavaPlatformDescription);
	}

	protected NewJPFPage(MicroEJProArchitecture architecture, String description) {
		super("NewJavaPlatformPage"); //$NON-NLS-1$
		setTitle(NewMessagesPro.Message_NewJavaPlatformTitle);
		this.architecture = architecture;
		helper = new JPFFieldsHelperUI(architecture);
		setDescription(description);
	}


	@Override
	public void createControl(Composite parent) {
		// The parent page builds the project name and location controls and sets them as this
		// page's control, so the fields added below are placed under them.
		super.createControl(parent);

		//
		// SECTION
		//
		final Composite workArea = (Composite)getControl();
		workArea.setLayout(new GridLayout());
		workArea.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Any edit to a field triggers validation again, so the Finish button and the error line
		// follow each keystroke.
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				// event has no interest here
				changed();
			}
		};

		//
		// XPF SELECTION emulation to display it first
		//
		// XPF selection
		PlatformSelectionDialog xpfSelectionDialog = new PlatformSelectionDialog(getShell(), new XPFFilter());
		// Created before the helper's fields so that the platform selector is shown first.
		xpfSelector = new PlatformSelector(workArea, xpfSelectionDialog, this);

		//
		// FIELDS
		//
		// helper content creation
		helper.createContents(workArea, listener);

		// select xpf (required to update fields)
		xpfSelector.initialize();
	}

	/**
	 * Must be called before the selection is read for the operation, so the chosen platform is
	 * stored.
	 */
	public void finish() {
		// Save the platform selection state.
		xpfSelector.saveSelectedPlatform();
	}

	/**
	 * Null when nothing is selected; validatePage relies on this to report a missing XPF.
	 */
	public XPF getXPF() {
		return (XPF)xpfSelector.getSelectedPlatform();
	}

	public String getHPN() throws IllegalArgumentException {
		return helper.getHPN();
	}

	public String getName_() {
		return helper.getName();
	}

	public Version getVersion() throws InvalidVersionException {
		return helper.getVersion();
	}

	public String getProvider() {
		return helper.getProvider();
	}

	public PartialPlatformInfos getPlatformInfos() throws InvalidVersionException, IllegalArgumentException {
		return helper.getInfos();
	}

	// dialog implementation
	public void selectionChanged(PlatformSelector selector) {
		// save selection impact on all fields
		changed();
	}

	protected void changed() {
		// directly validate current page to alert user
		setPageComplete(validatePage());
	}

	/**
	 * Checks run in order and the first failure sets the error message. The parent's name and
	 * location checks come first.
	 */
	@Override
	protected boolean validatePage() {
		// Return now if super class return false
		if (!super.validatePage()) {
			return false;
		}

		// report a missing architecture or XPF list
		if (architecture == null || architecture.getXPFs() == null) {
			setErrorMessage(NewMessagesPro.Message_NewErrorInvalidArchitecture);
			setPageComplete(false);
			return false;
		}

		// remaining interesting fields: project name, XPF, JPF fields

		// XPF
		final XPF xpf = getXPF();
		if (xpf == null) {
			setErrorMessage(NewMessagesPro.Message_NewErrorMissingXPF);
			return false;
		}

		// project name
		String projectName = getProjectName();
		// An empty name is reported with its own message before the workspace checks.
		if (projectName.length() == 0) {
			setErrorMessage(NewMessagesPro.Message_NewErrorMissingProject);
			return false;
		}
		// project name: good location
		IWorkspaceRoot workspaceRoot = Activator.getWorkspaceRoot();
		// Rejects names that are not a single path segment, such as names that contain a
		// separator.
		if (!workspaceRoot.getLocation().isValidSegment(projectName)) {
			setErrorMessage(NewMessagesPro.Message_NewErrorInvalidProject);
			return false;
		}
		// project name: not already created
		if (workspaceRoot.getProject(projectName).exists()) {
			setErrorMessage(NewMessagesPro.Message_NewErrorProjectAlreadyExists);
			return false;
		}

		// all JPF fields
		String status = helper.validate(xpf.getReleaseInfos());
		if (status != null) {
			setErrorMessage(status);
			return false;
		}

		return true;
	}
}
