/*
 * Implements a JFace tooltip that lists a record's properties as "key: value" lines with bold
 * keys. It first shows a short form with a hint label, and switches to a detailed form when F2 is
 * pressed. shouldCreateToolTip fetches the hovered record and an anchor point from a
 * ToolTipHelper, and createToolTipContentArea then uses both. Moving the mouse into the tooltip
 * replaces it with a borderless shell at the same bounds, which can take focus and allow text
 * selection. infoText, extraVisible and the key listener are shared state that afterHideToolTip
 * and hideSelectableShell reset.
 */
package com.fenreren.microej.workbench.std.records;

import com.fenreren.microej.workbench.std.tools.SWTToolBox;

import java.util.Collection;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class PlatformToolTip extends ToolTip {

	private final Control control;
	/**
	 * Record captured in shouldCreateToolTip; read when building the content and when switching to
	 * details.
	 */
	private AbstractRecord hoverRecord;

	/**
	 * Kept together with focusControl so afterHideToolTip can remove the listener from the same
	 * control it was added to.
	 */
	private KeyListener keyListener;
	private Control focusControl;

	/**
	 * True once the detailed properties are showing; carried over when the tooltip is swapped for
	 * the selectable shell.
	 */
	private boolean extraVisible;
	private Shell selectableShell;
	/**
	 * Text of whichever window currently shows the info (tooltip or selectable shell); null when
	 * neither is open.
	 */
	private StyledText infoText;
	private Label infoF2;
	/**
	 * Display point chosen in shouldCreateToolTip, turned into a shift relative to the mouse
	 * event.
	 */
	private Point tooltipLocation;

	private final ToolTipHelper toolTipHelper;

	/**
	 * NO_RECREATE keeps the open tooltip while the mouse stays in the same area; activation is
	 * automatic on hover, and a mouse press hides it.
	 */
	public PlatformToolTip(Control control, ToolTipHelper toolTipHelper) {
		super(control, ToolTip.NO_RECREATE, false);
		this.control = control;
		this.toolTipHelper = toolTipHelper;
		setHideOnMouseDown(true);
	}

	@Override
	protected Object getToolTipArea(Event event) {
		return this.toolTipHelper.getToolTipArea(event);
	}

	/**
	 * Closes any selectable shell first, so only one info window exists at a time.
	 */
	@Override
	protected Composite createToolTipContentArea(Event event, Composite parent) {

		hideSelectableShell();

		final AbstractRecord record = this.hoverRecord;

		// The shift moves the tooltip from the mouse to the chosen location, e.g. location (100,
		// 50) with the mouse at (130, 40) gives shift (-30, 10).
		Point shift = new Point(this.tooltipLocation.x - event.x, this.tooltipLocation.y - event.y);
		setShift(shift);

		Display display = event.widget.getDisplay();

		Composite result = new Composite(parent, SWT.NONE);
		final Composite info = displayInfos(result, record, false);

		// Entering the tooltip, its body or the info area swaps it for a focusable shell.
		MouseTrackAdapter mouseTrackAdapter = new MouseTrackAdapter() {

			@Override
			public void mouseEnter(MouseEvent e) {
				showSelectableShell(record);
			}
		};
		parent.addMouseTrackListener(mouseTrackAdapter);
		result.addMouseTrackListener(mouseTrackAdapter);
		info.addMouseTrackListener(mouseTrackAdapter);

		// With no control focused, the styled text takes focus so the key listener below has a
		// control to attach to; focus is then read again.
		this.focusControl = display.getFocusControl();
		if (this.focusControl == null) {
			this.infoText.setFocus();
		}
		this.focusControl = display.getFocusControl();
		if (this.focusControl != null) {
			// valable seulement si une autre fenetre a le focus

			this.keyListener = new KeyListener() {

				@Override
				public void keyReleased(KeyEvent e) { }

				@Override
				public void keyPressed(KeyEvent e) {
					// F2 switches to detailed properties; any other key closes the tooltip.
					if (e.keyCode == SWT.F2) {
						showExtraInfo();
					} else {
						hide();
					}
				}
			};
			this.focusControl.addKeyListener(this.keyListener);
		}
		return result;
	}

	/**
	 * Lays out a zero-margin grid holding a read-only StyledText, and in short mode a small
	 * bordered hint label below it. Stores the field in infoText, which is how later F2 handling
	 * finds it.
	 */
	private Composite displayInfos(Composite result, AbstractRecord record, boolean showExtra) {
		GridLayout resultLayout = new GridLayout();
		resultLayout.marginHeight = 0;
		resultLayout.marginWidth = 0;
		resultLayout.marginBottom = 0;
		resultLayout.marginLeft = 0;
		resultLayout.marginRight = 0;
		resultLayout.marginTop = 0;
		resultLayout.verticalSpacing = 0;
		result.setLayout(resultLayout);

		Composite info = new Composite(result, SWT.NONE);
		info.setLayout(new GridLayout());
		info.setLayoutData(new GridData(GridData.FILL_BOTH));

		final StyledText field = new StyledText(info, SWT.NONE);
		field.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));
		field.setEditable(false);

		if (showExtra) {
			displayInfos(field, record.getPropertiesDetail());
		} else {
			displayInfos(field, record.getProperties());

			this.infoF2 = new Label(result, SWT.RIGHT | SWT.BORDER);
			this.infoF2.setText(RecordsMessages.Message_MoreInformation);
			// The hint font is two points below the dialog font, capped at 8: a 10-point dialog
			// font gives 8, a 9-point font gives 7. The font is disposed with the label.
			FontData fontData = JFaceResources.getDialogFont().getFontData()[0];
			final Font smallFont = new Font(this.infoF2.getDisplay(),
					new FontData(fontData.getName(), Math.min(fontData.getHeight() - 2, 8), fontData.getStyle()));
			this.infoF2.setFont(smallFont);
			this.infoF2.addDisposeListener(new DisposeListener() {

				@Override
				public void widgetDisposed(DisposeEvent e) {
					smallFont.dispose();
				}
			});
			this.infoF2.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false));

		}
		this.infoText = field;
		return info;
	}

	/**
	 * Appends each property to the text already in the field, one per line. Existing style ranges
	 * are kept, and one bold range is added per property, covering its key and colon. E.g. an
	 * empty field with key "Name" and value "X" becomes "Name: X" with a bold range at 0, length
	 * 5.
	 */
	private void displayInfos(StyledText field, Collection<KeyValue> properties) {
		// recopie des properties
		StyleRange[] oldStyleRanges = field.getStyleRanges();
		int oldStyleRangesLength = oldStyleRanges.length;

		StyleRange[] styleRanges = new StyleRange[oldStyleRangesLength + properties.size()];
		System.arraycopy(oldStyleRanges, 0, styleRanges, 0, oldStyleRangesLength);

		StringBuffer text = new StringBuffer(field.getText());
		int index = oldStyleRangesLength;
		for (KeyValue keyValue : properties) {
			StyleRange styleRange = new StyleRange();
			// Newlines go only between entries, so in an empty field the first range starts at 0.
			if (text.length() != 0) {
				text.append('\n');
			}
			styleRange.start = text.length();
			text.append(keyValue.key);
			text.append(':').append(' ');
			text.append(keyValue.value);
			styleRange.length = keyValue.key.length() + 1;
			styleRange.fontStyle = SWT.BOLD;
			styleRanges[index++] = styleRange;
		}
		field.setText(text.toString());
		field.setStyleRanges(styleRanges);
	}

	/**
	 * Clears the control's own tooltip text so it does not show next to this one. Anchors the
	 * tooltip just below the helper's bounds, shifted left of the mouse by half the width of a
	 * sample string. Returns false when the helper finds no record, so nothing opens.
	 */
	@Override
	protected boolean shouldCreateToolTip(Event event) {
		if (super.shouldCreateToolTip(event)) {
			this.control.setToolTipText(""); //$NON-NLS-1$

			this.hoverRecord = this.toolTipHelper.getRecord(event);
			Rectangle controlBounds = this.toolTipHelper.getControlBounds(event);
			this.tooltipLocation = new Point(event.x
					- SWTToolBox.pixelsWidthHint(this.control, "Name: XXXXXXXXXX") / 2, controlBounds.y //$NON-NLS-1$
					+ controlBounds.height);

			return this.hoverRecord != null;
		}
		return false;
	}

	/**
	 * Gives focus back to the owning control when another widget caused the hide. Detaches the F2
	 * listener and closes any selectable shell.
	 */
	@Override
	protected void afterHideToolTip(Event event) {
		super.afterHideToolTip(event);
		if (event != null && event.widget != this.control) {
			// if current control is not the one that fired the hide event, redirect focus to it
			this.control.setFocus();
		}
		if (this.focusControl != null) {
			this.focusControl.removeKeyListener(this.keyListener);
		}
		this.focusControl = null;
		this.keyListener = null;
		this.infoText = null;
		this.extraVisible = false;
		hideSelectableShell();
	}

	/**
	 * Acts only while infoText is set and details are not yet showing. Disposes the hint, refills
	 * the text with detailed properties and resizes the hosting shell to fit.
	 */
	private void showExtraInfo() {
		if (this.infoText != null && !this.extraVisible) {
			this.infoF2.setVisible(false);
			this.infoF2.dispose();
			this.extraVisible = true;
			this.infoText.setText(""); //$NON-NLS-1$
			displayInfos(this.infoText, this.hoverRecord.getPropertiesDetail());

			Shell shell = this.infoText.getShell();
			Point size = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			shell.setSize(size);
		}

	}

	/**
	 * Bounds and extraVisible are read before hide(), because hiding runs afterHideToolTip, which
	 * clears both infoText and extraVisible. The flag is restored below, and displayInfos sets
	 * infoText again.
	 */
	private void showSelectableShell(AbstractRecord record) {
		// replace the tooltip by a shell with the same bounds
		boolean showExtra = this.extraVisible;
		Rectangle bounds = this.infoText.getShell().getBounds();

		hide();

		Shell newShell = new Shell(this.control.getShell(), SWT.NO_TRIM);
		newShell.setBounds(bounds);
		newShell.setLayout(new FillLayout());

		Composite result = new Composite(newShell, SWT.BORDER);

		displayInfos(result, record, showExtra);

		newShell.setVisible(true);
		newShell.setFocus();
		newShell.setActive();
		this.selectableShell = newShell;
		this.extraVisible = showExtra;

		// raccrochage de la touche
		Control focusControl = newShell.getDisplay().getFocusControl();
		if (focusControl != null) {
			focusControl.addKeyListener(new KeyListener() {

				@Override
				public void keyReleased(KeyEvent e) {
				}

				@Override
				public void keyPressed(KeyEvent e) {
					if (e.keyCode == SWT.F2) {
						showExtraInfo();
					}
				}
			});
		}

		// Losing focus from the text closes the shell.
		this.infoText.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {
				hideSelectableShell();
			}

		});
	}

	/**
	 * Skips a missing or already disposed shell, but always clears infoText and extraVisible.
	 */
	private void hideSelectableShell() {
		if (this.selectableShell != null && !this.selectableShell.isDisposed()) {
			this.selectableShell.dispose();
		}
		this.selectableShell = null;
		this.infoText = null;
		this.extraVisible = false;
	}

}
