package com.fenreren.microej.workbench.std.example;

import com.fenreren.microej.workbench.std.filesystem.nodes.Example;
import com.fenreren.microej.workbench.std.microejtools.NewExample;
import com.fenreren.microej.workbench.std.newproject.NewProjectMessages;
import com.fenreren.microej.workbench.std.tools.SWTToolBox;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The second page of the {@link NewExampleWizard}.
 * It contains a 'Project Name' field.
 * A suggestion is automatically created from the {@link #previousPage} selected example.
 * The name is checked to be valid with internal {@link #newExample new example task}.
 * The selected example and the project name will be used for future creation of the project in the workspace.
 */
public class NewExampleWizardPageTwo extends WizardPage {

	private final static String PAGE_NAME = "NewExampleWizardPageTwo"; //$NON-NLS-1$

	private Text projectName;
	/**
	 * Holds the name only after it passed every check, and null otherwise, so getProjectName
	 * returns null for invalid input.
	 */
	private String currentProjectName;
	private NewExample newExample;

	private final NewExampleWizardPageOne previousPage;

	public NewExampleWizardPageTwo(NewExampleWizardPageOne previousPage) {
		super(PAGE_NAME);
		this.previousPage = previousPage;
		setTitle(NewProjectMessages.Message_CreateProject_title);
		newExample = new NewExample();
	}

	@Override
	public void createControl(Composite parent) {

		Font font = parent.getFont();
		Composite workArea = SWTToolBox.createComposite(parent, font, 1, 1, GridData.FILL_HORIZONTAL);

		{
			Composite projectComposite = SWTToolBox.createComposite(workArea, font, 2, 1, GridData.FILL_HORIZONTAL);

			Label label = new Label(projectComposite, SWT.NONE);
			label.setText(NewExampleMessages.Message_ProjectName + ":"); //$NON-NLS-1$

			this.projectName = new Text(projectComposite, SWT.BORDER);
			this.projectName.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
			this.projectName.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent e) {
					projectNameChanged();
				}
			});
			this.projectName.setText(""); //$NON-NLS-1$
		}

		setControl(workArea);
	}

	/**
	 * Builds prefix + title tokens + singular kind name. If that is taken, it appends 2, 3, …
	 * until checkExist reports no conflict. For example, title "hello world" with kind "Demos"
	 * gives prefix + "HelloWorldDemo", then prefix + "HelloWorldDemo2".
	 */
	private String suggestedProjectName() {
		StringBuilder sb = new StringBuilder();
		sb.append(NewExampleMessages.Message_ExampleNamePrefix);
		Example example = this.previousPage.getSelectedExample();

		// An example must be selected by now; a null selection would fail here.
		appendTokens(sb, example.getTitle());

		String suffix = KindMessages.getPrintableName(example.getKind());
		// A trailing "s" is dropped to make the kind singular, as in "Demos" → "Demo".
		if (suffix.endsWith("s")) { // $NON-NLS-1$
			suffix = suffix.substring(0, suffix.length() - 1);
		}
		appendTokens(sb, suffix);

		String name = sb.toString();

		// increment for unique name
		int ptr = 1;
		while (newExample.checkExist(example, name) != null) {
			name = sb.toString() + (++ptr);
		}
		return name;
	}

	/**
	 * Tokenize the string, and append the tokens without spaces, each starting with a capitalized letter.
	 * <p>
	 * For instance, "hello world" (s) -> "HelloWorld" (sb).
	 *
	 * @param sb
	 *            the builder to append to
	 * @param s
	 *            the string to tokenize
	 * @return the given builder
	 */
	private static StringBuilder appendTokens(StringBuilder sb, String s) {
		// Splitting on single whitespace characters leaves empty tokens for runs of spaces; they
		// are skipped below. Only the first character of each token is uppercased, so "iOS app"
		// gives "IOSApp".
		String[] tokens = s.split("\\s");
		int nbTokens = tokens.length;
		int i = -1;
		while (++i < nbTokens) {
			String token = tokens[i].trim();
			if (token.isEmpty()) { // discard empty tokens
				continue;
			}
			sb.append(Character.toUpperCase(token.charAt(0))).append(token.substring(1));
		}
		return sb;
	}

	private void projectNameChanged() {
		String name = this.projectName.getText();
		// Cleared first so that any failed check leaves no name to finish with.
		this.currentProjectName = null;

		// Check if empty (do not use setErrorMessage as we do not want the error icon shown)
		if (name.trim().length() == 0) {
			setErrorMessage(null);
			setMessage(NewExampleMessages.Message_EnterProjectName);
			setPageComplete(false);
			return;
		}

		// Check validity
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		// Applies the workspace rules for project names, reporting the workspace's own message.
		IStatus nameStatus = workspace.validateName(name, IResource.PROJECT);
		if (!nameStatus.isOK()) {
			setErrorMessage(nameStatus.getMessage());
			setPageComplete(false);
			return;
		}

		// Check name in use
		String error = newExample.checkExist(this.previousPage.getSelectedExample(), name);
		if (error != null) {
			setErrorMessage(error);
			setPageComplete(false);
			return;
		}

		setPageComplete(true);
		setErrorMessage(null);
		this.currentProjectName = name;
	}

	public void finish() {
		// nothing to do
	}

	/**
	 * Returns the selected project name.
	 *
	 * @return the selected project name
	 */
	public String getProjectName() {
		return this.currentProjectName;
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// This runs on both show and hide, and each time it overwrites the field with a fresh
		// suggestion, discarding any typed name.
		this.projectName.setFocus();
		this.projectName.setText(suggestedProjectName());
	}
}
