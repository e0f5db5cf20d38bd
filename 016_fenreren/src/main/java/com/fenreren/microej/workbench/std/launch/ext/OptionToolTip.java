package com.fenreren.microej.workbench.std.launch.ext;

import com.fenreren.microej.workbench.std.launch.tabs.IOptionValueProvider;

import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/**
 * This custom {@link ToolTip} is enriched to allow changing the content of the infos tool-tip window if it is visible.
 * It can be used to select source text in the tool-tip (e.g., to copy text).
 */
public class OptionToolTip extends ToolTip {

	/**
	 * System colors must not be disposed, so this one is shared by all instances and never freed.
	 */
	private static final Color BACK_COLOR = Display.getDefault().getSystemColor(SWT.COLOR_INFO_BACKGROUND);

	private final Control control;
	private final IOptionValueProvider.IOptionValue<?> optionValue;
	private Shell selectableShell;
	private StyledText infoText;

	/**
	 * Default constructor.
	 * 
	 * @param control
	 *            the owner of the widget
	 * @param optionValue
	 *            the option value whose source and property are displayed
	 */
	public OptionToolTip(Control control, IOptionValueProvider.IOptionValue<?> optionValue) {
		// A disabled control gets no mouse events, so the tool-tip is attached to its parent
		// instead; RECREATE rebuilds the content each time it is shown.
		super(control.isEnabled() ? control : control.getParent(), ToolTip.RECREATE, false);
		this.control = control;
		this.optionValue = optionValue;
		setHideOnMouseDown(true);
	}

	@Override
	protected Composite createToolTipContentArea(Event event, Composite parent) {
		// Drops any selectable shell left over so the info is never shown twice.
		hideSelectableShell(); // hide shell first
		final IOptionValueProvider.IOptionValue<?> record = optionValue;
		Display display = event.widget.getDisplay();

		Composite result  = new Composite(parent, SWT.NONE);
		final Composite info = displayInfos(result, record);

		// set mouse–enter listener on parent, result and info composites
		MouseTrackAdapter mouseTrackAdapter = new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				showSelectableShell(record);
			}
		};
		parent.addMouseTrackListener(mouseTrackAdapter);
		result.addMouseTrackListener(mouseTrackAdapter);
		info.addMouseTrackListener(mouseTrackAdapter);
		
		// Focus goes to the text only when no control holds it, to avoid taking focus from the
		// field being edited.
		if (display.getFocusControl() == null) {
			infoText.setFocus();
		}
		return result;
	}

	private Composite displayInfos(Composite result, IOptionValueProvider.IOptionValue<?> optionValue) {
		// Create layout
		GridLayout resultLayout = new GridLayout();
		resultLayout.marginHeight = 0;
		resultLayout.marginWidth = 0;
		resultLayout.marginBottom = 0;
		resultLayout.marginLeft = 0;
		resultLayout.marginRight = 0;
		resultLayout.marginTop = 0;
		resultLayout.verticalSpacing = 0;
		result.setLayout(resultLayout);

		// Create info composite
		Composite info = new Composite(result, SWT.NONE);
		info.setBackground(BACK_COLOR);
		info.setLayout(new GridLayout());
		info.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Create description info
		StyledText field = new StyledText(info, SWT.NONE);
		field.setBackground(BACK_COLOR);
		field.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));
		field.setEditable(false);
		field.setText("Source: " + optionValue.getSource() + "\nProperty: " + optionValue.getProperty());

		this.infoText = field;
		this.infoText.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseExit(MouseEvent e) {
				hideSelectableShell();
			}
		});
		return info;
	}

	/** Display the tool-tip item in a shell allowing user selection. */
	private void showSelectableShell(IOptionValueProvider.IOptionValue<?> record) {
		// infoText is cleared by hideSelectableShell; a late mouse-enter after that must not
		// recreate the shell.
		if (infoText == null) {
			// nothing is displayed anymore
			return;
		}
		// Bounds are read before hide() disposes the tool-tip shell, so the new shell takes
		// exactly its place.
		Rectangle bounds = infoText.getShell().getBounds();

		// Hide the original displayed ToolTip
		hide();

		// Create the temporary selectable shell
		Shell newShell = new Shell(control.getShell(), SWT.NO_TRIM);
		newShell.setBounds(bounds);
		newShell.setLayout(new FillLayout());

		// Create the composite with info description
		Composite result = new Composite(newShell, SWT.BORDER);
		// This reassigns infoText to the new shell's text, whose mouse-exit listener then hides
		// the selectable shell.
		displayInfos(result, record); 
		
		// Display the shell
		newShell.setVisible(true);
		newShell.setFocus();
		newShell.setActive();

		this.selectableShell = newShell;
	}

	/** Hides the selectable shell, if any, and forgets the displayed info text. */
	private void hideSelectableShell() {
		if (selectableShell != null && !selectableShell.isDisposed()) {
			selectableShell.setVisible(false);
			selectableShell.dispose();
		}
		selectableShell = null;
		infoText = null;
	}
}
