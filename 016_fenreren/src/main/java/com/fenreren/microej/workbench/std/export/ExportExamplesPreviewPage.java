/*
 * Wizard page that previews the examples found in the projects selected on the main page. Each
 * time it is shown, it asks the main page for the distinct project locations, loads an example
 * from each one, groups them with ExamplesToolBox.computeExamples and passes the records to the
 * viewer. A warning is shown when no example is found.
 */
package com.fenreren.microej.workbench.std.export;

import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.example.ExamplesToolBox;
import com.fenreren.microej.workbench.std.example.ExamplesViewer;
import com.fenreren.microej.workbench.std.example.KindRecord;
import com.fenreren.microej.workbench.std.filesystem.nodes.Example;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;

public class ExportExamplesPreviewPage extends WizardPage {

	private final MicroEJArchitecture<?> architecture;
	private ExamplesViewer examplesViewer;
	private final ExportExamplesPage mainPage;

	protected ExportExamplesPreviewPage(MicroEJArchitecture<?> architecture, ExportExamplesPage mainPage) {
		super("ExportExamplesPreviewPage");
		this.architecture = architecture;
		this.mainPage = mainPage;
		setTitle(ExportMessages.Message_ExportExamplesTitle);
		setDescription(ExportMessages.Message_ExportExamplesPreviewPageDescription);
	}

	@Override
	public void createControl(Composite parent) {
		// The viewer is built here and filled only from setVisible.
		this.examplesViewer = new ExamplesViewer(parent, null);
		setControl(this.examplesViewer.getControl());
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);

		// The list is recomputed every time the page is shown rather than cached, so going back
		// and changing the selection is reflected.
		if (visible) {
			// Retrieve current page value 
			List<IPath> selectedProjects = this.mainPage.getSelectedProjects();
			
			// Load the examples of the selected projects
			List<Example> examples = new ArrayList<Example>();
			for (IPath project : selectedProjects) {
				Example example = ExamplesToolBox.loadExample(project.toFile());
				// Projects from which no example loads are skipped and add no record.
				if (example != null) {
					examples.add(example);
				}
			}
			
			// build example content
			KindRecord[] records = ExamplesToolBox.computeExamples(examples);

			// update the viewer
			this.examplesViewer.setExamples(records);

			// With no records a warning is set; otherwise the message is cleared so that an
			// earlier warning does not linger.
			if (records.length == 0) {
				setMessage(ExportMessages.Message_Examples_Warning_NoExample, IMessageProvider.WARNING);
			} else {
				setMessage(null);
			}
		}
	}

}
