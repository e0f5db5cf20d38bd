/*
 * Drives the New Storyboard wizard through a real WizardDialog on a new workspace project. It sets
 * the screen width on the second page through the first spinner found in that page's widgets, then
 * finishes. It checks the created file and reads the screen size and page count from the editor
 * the finish left active. firstSpinner lets the test reach the width spinner without touching a
 * field of the page.
 */
package com.fenreren.microej.storyboard.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenreren.microej.storyboard.Controller;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * In-host test: the New Storyboard wizard writes a .story file of the chosen screen size and opens
 * it in the storyboard editor.
 */
public class NewWizardIT {

	/**
	 * Depth-first search in child order: returns the control itself if it is a Spinner, otherwise
	 * the first Spinner found among its descendants, otherwise null; e.g. a page whose first child
	 * is a label and second a group of two spinners yields the group's first spinner.
	 */
	private static Spinner firstSpinner(Control control) {
		if (control instanceof Spinner) {
			return (Spinner) control;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				Spinner s = firstSpinner(child);
				if (s != null) {
					return s;
				}
			}
		}
		return null;
	}

	@Test
	public void createsTheStoryFileAndOpensIt() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("wizard-it"); //$NON-NLS-1$
		project.create(null);
		project.open(null);
		IWorkbench workbench = PlatformUI.getWorkbench();
		NewWizard wizard = new NewWizard();
		wizard.init(workbench, new StructuredSelection(project));
		WizardDialog dialog = new WizardDialog(workbench.getActiveWorkbenchWindow().getShell(), wizard);
		// create() builds the dialog contents, including the page controls that getControl()
		// returns below; before it they are not built yet.
		dialog.create();
		// the default name is "storyboard.story"; the screen is made 480 wide
		TargetPlatformPage sizes = (TargetPlatformPage) wizard.getPages()[1];
		// Works only while the width spinner is the first Spinner in depth-first order on that
		// page; setSelection changes the value without any typing.
		firstSpinner(sizes.getControl()).setSelection(480);

		// performFinish is called directly instead of pressing Finish, so the dialog has to be
		// closed by hand afterwards.
		assertTrue(wizard.performFinish());
		dialog.close();
		IFile file = project.getFile("storyboard.story"); //$NON-NLS-1$
		assertTrue(file.exists());
		IEditorPart editor = workbench.getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		Controller controller = (Controller) editor;
		assertEquals(480, controller.model.screenSize.x);
		// Only the width was changed, so 240 is the height the page starts with.
		assertEquals(240, controller.model.screenSize.y);
		assertEquals(0, controller.model.getPageCount());
		// Closed without saving, so no dirty editor is left open in the shared workbench.
		workbench.getActiveWorkbenchWindow().getActivePage().closeEditor(editor, false);
	}
}
