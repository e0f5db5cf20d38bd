/*
 * Shows one checkbox, inside a titled group, that mirrors the GlobalPreferences flag for resolving
 * foundation APIs in the workspace. createContents builds the widgets and loads the stored flag
 * into the box. performDefaults reloads that same stored flag. performOk writes the box state
 * back, but only after the superclass accepts the page.
 */
package com.fenreren.microej.workbench.std.prefs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

/**
 * This class represents a preference page in the Eclipse preference dialog.
 * This page shows the workspace settings.
 */
public class SettingsPreferencePage extends AbstractPreferencePage {

	/**
	 * The unique id of this preference page.
	 */
	public static final String ID = "com.fenreren.microej.workbench.prefs.SettingsPreferencePage"; //$NON-NLS-1$
	/**
	 * Assigned in createContents; performDefaults and performOk both dereference it, so they
	 * depend on the contents having been built first.
	 */
	private Button checkResolveFoundationAPIInWorkspace;

	@Override
	protected Control createContents(Composite parent) {

		Composite result = new Composite(parent, SWT.NONE);
		GridLayout resultLayout = new GridLayout();
		result.setLayout(resultLayout);

		Group group = new Group(result, SWT.NONE);
		group.setText(PrefMessages.Message_WorkspaceSettingsGroup);
		group.setLayout(new GridLayout());
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		checkResolveFoundationAPIInWorkspace = new Button(group, SWT.CHECK);
		checkResolveFoundationAPIInWorkspace.setText(PrefMessages.Message_ResolveFoundationLibraryInWorkspace);
		setDefaultResolveFoundationAPIInWorkspace();
		return result;
	}

	@Override
	protected void performDefaults() {
		super.performDefaults();
		setDefaultResolveFoundationAPIInWorkspace();
	}

	@Override
	public boolean performOk() {
		// keep order
		if (!super.performOk()) {
			// When the base page rejects OK, the checkbox state is not written to
			// GlobalPreferences.
			return false;
		}
		GlobalPreferences.setResolveFoubdationAPIInWorkspace(checkResolveFoundationAPIInWorkspace.getSelection());
		
		return true;
	}

	private void setDefaultResolveFoundationAPIInWorkspace() {
		checkResolveFoundationAPIInWorkspace.setSelection(GlobalPreferences.getResolveFoundationAPIInWorkspace());
	}
}
