/*
 * Wizard page that collects the platform's properties (HPN, name, version, provider) through a
 * JPFFieldsHelperUI and derives the project name from them. When the page is shown, the fields are
 * filled from the JPFPropertiesSuggestion until the user edits any field. Every edit or platform
 * selection change runs validatePage again and updates page completion. Validation checks the name
 * field against workspace project-name rules. If the environment page has an example selected, it
 * then checks that example against the derived project name, and finally applies the helper's own
 * field rules.
 */
package com.fenreren.microej.workbench.pro.new_;

import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitecture;
import com.fenreren.microej.workbench.pro.microejtools.JPFFieldsHelperUI;
import com.fenreren.microej.workbench.pro.nature.PartialPlatformInfos;
import com.fenreren.microej.workbench.std.filesystem.nodes.Example;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.InvalidVersionException;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.Version;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.microejtools.NewExample;
import com.fenreren.microej.workbench.std.records.IPlatformSelectorListener;
import com.fenreren.microej.workbench.std.records.PlatformSelector;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * The second wizard page.
 */
public class NewJPFPropertiesPage extends WizardPage implements IWizardPage,
		IPlatformSelectorListener {
	/**
	 * Supplies the values used to prefill the fields, and the XPF whose release infos complete the
	 * derived project name.
	 */
	private final JPFPropertiesSuggestion propertiesSuggestion;
	private final JPFFieldsHelperUI helper;
	/**
	 * Read during validation only, to learn whether an example was chosen on the environment page.
	 */
	private final NewJPFEnvironmentPage jpfEnvironmentPage;
	private final NewExample newExample;
	private String previousProjectName;
	/**
	 * Set by any field edit; once true, showing the page again no longer overwrites the fields
	 * with the suggestion.
	 */
	private boolean modified;

	/**
	 * Creates new platform properties wizard page.
	 * 
	 * @param architecture
	 *            MicroEJ architecture instance.
	 * @param propertiesSuggestion
	 *            configuration suggestion.
	 * @param jpfEnvironmentPage
	 *            Java platform environment page instance.
	 */
	protected NewJPFPropertiesPage(MicroEJProArchitecture architecture,
			JPFPropertiesSuggestion propertiesSuggestion,
			NewJPFEnvironmentPage jpfEnvironmentPage) {
		super("NewJavaPlatformConfigurationPage"); //$NON-NLS-1$
		this.propertiesSuggestion = propertiesSuggestion;
		this.jpfEnvironmentPage = jpfEnvironmentPage;
		helper = new JPFFieldsHelperUI(architecture);
		newExample = new NewExample();
	}

	@Override
	public void createControl(Composite parent) {
		final Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		initializeDialogUnits(parent);

		//
		// SECTION
		//
		composite.setLayout(new GridLayout());
		// This FILL_BOTH data replaces the FILL_HORIZONTAL data set just after the composite was
		// created.
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				// Marking the page as modified stops setVisible from repopulating and discarding
				// what the user typed.
				modified = true;
				changed();
			}
		};

		//
		// FIELDS
		//
		// helper content creation
		helper.createContents(composite, listener);

		// page state
		validatePage();
		// validatePage may have set an error for the still-empty fields; clearing it and marking
		// the page incomplete keeps a fresh page quiet while Finish stays disabled.
		setErrorMessage(null);
		setMessage(null);
		setPageComplete(false);

		setControl(composite);
		Dialog.applyDialogFont(composite);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Prefills the fields each time the page becomes visible or hidden, until the user's first
		// edit.
		if (!modified) {
			// fill fields with previous selection
			helper.populate(propertiesSuggestion.getSuggestion());
			modified = false;
		}
	}

	public void finish() {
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
		final boolean valid = validatePage();
		setPageComplete(valid);
	}

	public String getProjectName() {
		// Combines the field values with the suggested XPF's release infos and returns their
		// printable name; an invalid HPN or version makes this return null, and that null is
		// passed on to getProjectHandle and the example check.
		try {
			PlatformInfos infos = helper.getInfos().createCompleteInfos(propertiesSuggestion.getXPF().getReleaseInfos());
			return infos.getPrintableName();
		} catch (IllegalArgumentException e) {
			// ignore
		} catch (InvalidVersionException e) {
			// ignore
		}
		return null;
	}

	public IProject getProjectHandle() {
		// Recomputed on every call from the current field values, so the handle follows later
		// edits.
		return ResourcesPlugin.getWorkspace().getRoot().getProject(getProjectName());
	}

	@Override
	public void setErrorMessage(String newMessage) {
		super.setErrorMessage(newMessage);
	}

	/**
	 * Checks run in a fixed order (name syntax, example clash, helper fields), and the first
	 * failure sets the error and returns false; only full success clears the error.
	 */
	protected boolean validatePage() {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		String projectNameValue = helper.getNameValue();

		// check project name syntax
		IStatus nameStatus = workspace.validateName(projectNameValue, IResource.PROJECT);
		// An empty or illegal name stops here with the workspace's own message.
		if (!nameStatus.isOK()) {
			setErrorMessage(nameStatus.getMessage());
			return false;
		}

		// an example is selected: check it against the project name
		Example example = jpfEnvironmentPage.getExample();
		if (example != null) {
			// Uses the derived printable name rather than the raw name field, so the clash check
			// concerns the project that would actually be created.
			String error = newExample.checkExist(example, getProjectName());
			if (error != null) {
				setErrorMessage(error);
				return false;
			}
		}

		// all JPF fields
		String status = helper.validate();
		if (status != null) {
			setErrorMessage(status);
			return false;
		}

		setErrorMessage(null);
		return true;
	}
}
