/*
 * Drives interactive example creation in two pages: page one picks a platform and an example, and
 * page two picks a project name. Page two is built with page one so it can read the chosen
 * example. On finish, the selections are saved, NewExample.performNew creates the projects, and
 * when it returns some, the main project and documentation are opened inside a workspace
 * operation.
 */
package com.fenreren.microej.workbench.std.example;

import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.filesystem.nodes.Example;
import com.fenreren.microej.workbench.std.microejtools.NewExample;
import com.fenreren.microej.workbench.std.records.PlatformSelectionDialog;
import com.fenreren.microej.workbench.std.tools.ProjectsToolBox;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.INewWizard;

/**
 * This is a simple wizard that creates a new example from a {@link PlatformSelectionDialog}
 * and a list of examples.
 */
public abstract class NewExampleWizard extends Wizard implements INewWizard {

	private NewExampleWizardPageOne fFirstPage;
	private NewExampleWizardPageTwo fSecondPage;

	public NewExampleWizard() {

		setWindowTitle(NewExampleMessages.Message_NewExampleTitle);
	}

	@Override
	public void addPages() {

		fFirstPage = new NewExampleWizardPageOne(this);
		fSecondPage = new NewExampleWizardPageTwo(fFirstPage);

		addPage(fFirstPage);
		addPage(fSecondPage);
	}

	/**
	 * Subclasses supply the dialog that page one uses to choose a platform.
	 */
	public abstract PlatformSelectionDialog getPlatformSelectionDialog(Shell shell);

	@Override
	public boolean performFinish() {
		// Both pages finish first, so page one's platform choice is saved before the example is
		// created.
		fFirstPage.finish();
		fSecondPage.finish();
		Example example = this.fFirstPage.getSelectedExample();
		String projectName = this.fSecondPage.getProjectName();

		final Collection<ExampleProject> exampleProjects;
		{
			NewExample newExample = new NewExample();
			exampleProjects = newExample.performNew(example, projectName, this.getContainer());
		}

		// A null collection means creation failed; returning false keeps the wizard open.
		if (exampleProjects == null) {
			return false;
		}

		// Open projects and docs
		IWorkspaceRunnable openResourcesRunnable = new IWorkspaceRunnable() {
			@Override
			public void run(IProgressMonitor monitor) throws CoreException {
				List<IProject> projects = new ArrayList<>();
				for (ExampleProject example : exampleProjects) {
					projects.add(example.project);
				}
				Shell shell = getShell();
				// open the main project
				ProjectsToolBox.openSingleMain(shell, projects);
				// open the application documentation
				ProjectsToolBox.openDocumentationsExceptPDF(shell, projects);
			}
		};

		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		try {
			// Running on the workspace root batches resource changes; a CoreException is only
			// logged, and finish still returns true because the projects already exist.
			workspace.run(openResourcesRunnable, workspace.getRoot(), 0, new NullProgressMonitor());
		} catch (CoreException e) {
			Activator.log(e);
		}

		return true;

	}
}
