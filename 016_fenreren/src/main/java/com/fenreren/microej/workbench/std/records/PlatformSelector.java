/*
 * Shows the chosen platform in a read-only text field with a Browse button, and a red form-text
 * line for errors under it. The widgets go either inside a titled group or inside a form section.
 * The chosen Platform is kept only as the text widget's data, so getSelectedPlatform, select and
 * the tooltip all read that one slot. select updates the label and data and then notifies the
 * listener once per actual change. initialize picks the starting value from an explicit platform,
 * from the single recent platform, or nothing. saveSelectedPlatform writes the current choice back
 * to the dialog as the last used platform.
 */
package com.fenreren.microej.workbench.std.records;

import com.fenreren.microej.workbench.CommonMessages;
import com.fenreren.microej.workbench.MicroEJ;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.launch.application.MicroEJLaunchConfigurationMessages;
import com.fenreren.microej.workbench.std.tools.FormLayoutFactory;
import com.fenreren.microej.workbench.std.tools.SWTToolBox;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;

@SuppressWarnings("deprecation")
public class PlatformSelector {

	/**
	 * Supplies the label text, the recent platforms and the browse dialog, and stores the last
	 * used platform.
	 */
	protected final PlatformSelectionDialog dialog;
	/**
	 * Called from select after each actual change of selection, with this selector as argument.
	 */
	protected final IPlatformSelectorListener listener;
	private Label label;
	private Text text;
	private Button button;
	/**
	 * Red form text in the second row; filled by setErrorText and the source of hyperlink events.
	 */
	private FormText errorText;
	/**
	 * Set only by the group-based constructor; stays null for the section constructor, which makes
	 * getControl return the text field instead.
	 */
	private Group projectGroup;

	/**
	 * Builds a titled group holding a one-column composite and, inside it, a three-column grid for
	 * label, text and button. The FormToolkit is created here, so it is disposed together with the
	 * group.
	 */
	@Deprecated
	public PlatformSelector(final Composite parent, final PlatformSelectionDialog dialog,
			final IPlatformSelectorListener listener) {
		this.dialog = dialog;
		this.listener = listener;

		this.projectGroup = SWTToolBox.createGroup(parent, MicroEJLaunchConfigurationMessages.ExecutionTabGroupTarget, 1, 0,
				GridData.FILL_HORIZONTAL);
		final Composite comp = SWTToolBox.createCompositeGrid(projectGroup, 1, true);

		final Composite jpfComp = SWTToolBox.createCompositeGrid(comp, 3, false);
		final FormToolkit toolkit = new FormToolkit(parent.getShell().getDisplay());
		this.projectGroup.addDisposeListener(e -> toolkit.dispose());
		init(jpfComp, toolkit);
	}

	/**
	 * Creates a new PlatformSelectionDialog on the parent's shell, restricted by the given filter,
	 * and uses the group layout.
	 */
	public PlatformSelector(Composite parent, final IPlatformFilter filter, IPlatformSelectorListener listener) {
		this(parent, new PlatformSelectionDialog(parent.getShell(), filter), listener);
	}

	/**
	 * Form-section variant: the caller owns the toolkit, and the new composite becomes the section
	 * client with a three-column table-wrap layout.
	 */
	public PlatformSelector(Section section, FormToolkit toolkit, IPlatformFilter filter,
			IPlatformSelectorListener listener) {

		this.dialog = new PlatformSelectionDialog(section.getShell(), filter);
		this.listener = listener;

		final Composite platformComp = toolkit.createComposite(section);
		init(platformComp, toolkit);
		// init has already created label, text and button, which the layout data below configures.
		platformComp.setLayout(FormLayoutFactory.createSectionClientTableWrapLayout(false, 3));
		section.setClient(platformComp);
		final TableWrapData labelData = new TableWrapData();
		labelData.valign = TableWrapData.MIDDLE;
		label.setLayoutData(labelData);
		// Only the text column grabs extra width, so the label and the button keep their preferred
		// sizes.
		final TableWrapData textData = new TableWrapData(TableWrapData.FILL);
		textData.grabHorizontal = true;
		textData.valign = TableWrapData.MIDDLE;
		text.setLayoutData(textData);
		final TableWrapData buttonData = new TableWrapData();
		buttonData.valign = TableWrapData.MIDDLE;
		button.setLayoutData(buttonData);
		toolkit.paintBordersFor(platformComp);
	}

	/**
	 * Creates the widgets in grid order: label, text and Browse button on the first row, then a
	 * filler label and the error text. In three columns this puts the error text under the text
	 * field.
	 */
	private void init(Composite platformComp, FormToolkit toolkit) {

		this.label = new Label(platformComp, SWT.NONE);
		label.setText(this.dialog.getPlatformLabel() + ":"); //$NON-NLS-1$
		this.text = SWTToolBox.createSingleText(platformComp, SWT.NONE);
		this.text.setEditable(false);

		// The record is looked up from the current selection each time the tooltip opens, so it
		// follows later select calls; the tooltip is anchored to the text field's bounds.
		new PlatformToolTip(text, new ToolTipHelper() {

			@Override
			public AbstractRecord getRecord(Event event) {
				Platform platform = getSelectedPlatform();
				PlatformsManager platformsManager = MicroEJ.getWorkbench().getPlatformsManager(1);
				return platformsManager.getRecord(MicroEJArchitecture.getArchitecture(), platform);
			}

			@Override
			public Object getToolTipArea(Event event) {
				return text;
			}

			@Override
			public Rectangle getControlBounds(Event event) {
				return text.getBounds();
			}

		});

		// Selection listener on button
		final SelectionListener selectListener = new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				final Button button = (Button) e.widget;
				handleButtonSelection(button);
			}
		};
		this.button = SWTToolBox.createPushButton(platformComp, CommonMessages.Message_Browse, null);
		this.button.addSelectionListener(selectListener);

		// Empty filler cell that pushes the error text into the second column.
		new Label(platformComp, SWT.NONE);
		this.errorText = toolkit.createFormText(platformComp, true);
		// One color per selector, released when the error text is disposed.
		final Color errorColor = new Color(platformComp.getDisplay(), new RGB(255, 0, 0));
		this.errorText.setForeground(errorColor);
		this.errorText.addDisposeListener(e -> errorColor.dispose());

	}

	public Control getControl() {
		return this.projectGroup == null ? this.text : this.projectGroup;
	}

	public void initialize() {
		initialize(null);
	}

	public void initialize(Platform selectedPlatform) {

		initialize(selectedPlatform, true);
	}

	/**
	 * Returns early when the given platform is the very object already selected, so no event
	 * fires. Otherwise a non-null platform is saved as last used and then selected. With null and
	 * selectDefault true, exactly one recent platform selects it; zero or two recent platforms
	 * leave the field empty and still notify if it held a value.
	 */
	public void initialize(Platform selectedPlatform, boolean selectDefault) {
		if (selectedPlatform != null && selectedPlatform == getSelectedPlatform()) {
			// The current platform is still used. We don't need to throw an event.
			return;
		}
		if (selectedPlatform != null) {
			this.dialog.setLastUsedPlatform(selectedPlatform.getReleaseInfos());
		}
		final Platform[] platforms = this.dialog.getRecentPlatforms();
		final int nbPlatforms = platforms.length;

		if (selectedPlatform != null) {
			// select given platform
			select(selectedPlatform);
		} else if (selectDefault && nbPlatforms == 1) {
			// select platform when it is the only one.
			select(platforms[0]);
		} else {
			select(null);
		}
	}

	/**
	 * Formats the field text as printable name followed by the version in parentheses, e.g. name N
	 * and version 1.2 give "N (1.2)".
	 */
	private String getItemLabel(Platform platform) {
		final PlatformInfos platformInfos = platform.getReleaseInfos();
		return platformInfos.getPrintableName() + " (" + platformInfos.getVersion() + ")";  //$NON-NLS-1$//$NON-NLS-2$
	}

	/**
	 * Opens the dialog with the current platform as its starting point; a null result leaves the
	 * selection unchanged.
	 */
	private void handleButtonSelection(final Button button) {
		final Platform platform = this.dialog.getPlatform(getSelectedPlatform());
		if (platform != null) {
			select(platform);
		}
	}

	/**
	 * Compares by identity: selecting the same object again does nothing, while an equal but
	 * distinct object counts as a change. The listener runs after both text and data are set, so
	 * getSelectedPlatform already returns the new value inside the callback.
	 */
	public void select(final Platform selectedPlatform) {

		if (getSelectedPlatform() == selectedPlatform) {
			// No change
			return;
		}

		if (selectedPlatform == null) {
			this.text.setText(""); //$NON-NLS-1$
			this.text.setData(null);
		} else {

			final String selectedPlatformName = getItemLabel(selectedPlatform);
			this.text.setText(selectedPlatformName);
			this.text.setData(selectedPlatform);
		}
		this.listener.selectionChanged(PlatformSelector.this);
	}

	public Platform getSelectedPlatform() {
		return (Platform) this.text.getData();
	}

	/**
	 * Non-empty text is wrapped in a form paragraph and parsed as markup (tags on, URL expansion
	 * off), so it may carry links; null or empty text clears the area.
	 */
	public void setErrorText(String text) {
		if (text != null && text.length() > 0) {
			this.errorText.setText("<form><p>" + text + "</p></form>", true, false); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			this.errorText.setText(null, false, false);
		}
	}

	/**
	 * Listeners receive clicks on links inside the markup passed to setErrorText.
	 */
	public void addHyperlinkListener(IHyperlinkListener listener) {
		this.errorText.addHyperlinkListener(listener);
	}

	/**
	 * Does nothing when the field is empty.
	 */
	public void saveSelectedPlatform() {
		Platform selectedPlatform = getSelectedPlatform();
		if (selectedPlatform != null) {
			this.dialog.setLastUsedPlatform(selectedPlatform.getReleaseInfos());
		}
	}

	public String getPlatformLabel() {
		return this.dialog.getPlatformLabel();
	}
}
