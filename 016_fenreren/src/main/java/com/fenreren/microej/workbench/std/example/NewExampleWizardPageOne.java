package com.fenreren.microej.workbench.std.example;

import com.fenreren.microej.workbench.std.filesystem.nodes.Example;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.records.IPlatformSelectorListener;
import com.fenreren.microej.workbench.std.records.PlatformSelector;
import com.fenreren.microej.workbench.std.tools.SWTToolBox;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * This is the first page of the {@link NewExampleWizard} wizard.
 * It contains the platform selector and the reference to the {@link ExamplesViewer} which is used to select an example.
 */
public class NewExampleWizardPageOne extends WizardPage implements IPlatformSelectorListener, IExampleSelectionListener {

	private final static String PAGE_NAME = "NewExampleWizardPageOne"; //$NON-NLS-1$

	private final NewExampleWizard newExampleWizard;
	private PlatformSelector platformSelector;
	private ExamplesViewer examplesViewer;
	private Example selectedExample;

	public NewExampleWizardPageOne(NewExampleWizard newExampleWizard) {
		super(PAGE_NAME);
		this.newExampleWizard = newExampleWizard;
		setTitle(NewExampleMessages.Message_SelectPlatformExampleTitle);
	}

	@Override
	public void createControl(Composite parent) {

		Font font = parent.getFont();
		Composite workArea = SWTToolBox.createComposite(parent, font, 1, 1, GridData.FILL_HORIZONTAL);
		this.platformSelector = new PlatformSelector(workArea, this.newExampleWizard.getPlatformSelectionDialog(getShell()), this);
		setControl(workArea);
		this.examplesViewer = new ExamplesViewer(workArea, this);

		// selectionChanged uses examplesViewer, so the viewer must exist before the selector is
		// initialized.
		this.platformSelector.initialize();

		// The page starts incomplete until an example is picked.
		setExample(null);
	}

	/**
	 * Saves the selection of the {@link #platformSelector platform selector}.
	 */
	public void finish() {
		this.platformSelector.saveSelectedPlatform();
	}

	// --- IExampleSelectionListener ---

	@Override
	public void selectExample(ExamplesViewer viewer) {
		setExample(viewer.getSelectedExample());
	}

	/**
	 * Page completion follows the selection exactly: Next is allowed only while an example is
	 * selected.
	 */
	private void setExample(Example selectedExample) {
		this.selectedExample = selectedExample;
		setPageComplete(selectedExample != null);
	}

	// --- IPlatformSelectorListener ---

	@Override
	public void selectionChanged(PlatformSelector selector) {
		// Any platform change drops the current example, which belonged to the old platform. With
		// no platform selected, the list keeps its previous content.
		setExample(null);

		Platform selectedPlatform = selector.getSelectedPlatform();
		if (selectedPlatform != null) {
			this.examplesViewer.setExamples(ExamplesToolBox.computeExamples(selectedPlatform));
		}
	}

	@Override
	public void validateExample(ExamplesViewer viewer) {
		// Moves straight to the next page, but only when an example is already selected.
		if (isPageComplete()) {
			getContainer().showPage(getNextPage());
		}
	}

	// --- API ---

	/**
	 * Returns the selected example, or null.
	 *
	 * @return The selected example, or null.
	 */
	public Example getSelectedExample() {
		return this.selectedExample;
	}

}
