package com.fenreren.microej.workbench.std.tools;

import org.eclipse.jface.layout.PixelConverter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

/**
 * Factory of the SWT widgets of the launch tabs, dialogs and preference pages. A widget gets a
 * GridData only when its parent is laid out by a GridLayout; other parents set their own layout
 * data.
 */
public class SWTToolBox {

	/**
	 * A group of <code>columns</code> columns, spanning <code>hspan</code> columns of its parent, with
	 * the GridData style <code>fill</code>.
	 */
	public static Group createGroup(Composite parent, String text, int columns, int hspan, int fill) {
		Group group = new Group(parent, SWT.NONE);
		group.setLayout(new GridLayout(columns, false));
		group.setText(text);
		group.setFont(parent.getFont());
		setGridData(group, fill, hspan);
		return group;
	}

	public static Composite createComposite(Composite parent, Font font, int columns, int hspan, int fill) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(columns, false));
		composite.setFont(font);
		setGridData(composite, fill, hspan);
		return composite;
	}

	public static Composite createComposite(Composite parent, Font font, int columns, int hspan, int fill,
			int marginWidth, int marginHeight) {
		Composite composite = createComposite(parent, font, columns, hspan, fill);
		GridLayout layout = (GridLayout) composite.getLayout();
		layout.marginWidth = marginWidth;
		layout.marginHeight = marginHeight;
		return composite;
	}

	/**
	 * A composite without margins, of <code>columns</code> columns, filling its parent's cell.
	 */
	public static Composite createCompositeGrid(Composite parent, int columns, boolean makeColumnsEqualWidth) {
		Composite composite = createComposite(parent, parent.getFont(), columns, 1, GridData.FILL_BOTH, 0, 0);
		((GridLayout) composite.getLayout()).makeColumnsEqualWidth = makeColumnsEqualWidth;
		return composite;
	}

	public static Button createPushButton(Composite parent, String label, Image image) {
		Button button = new Button(parent, SWT.PUSH);
		button.setFont(parent.getFont());
		if (image != null) {
			button.setImage(image);
		}
		if (label != null) {
			button.setText(label);
		}
		setGridData(button, GridData.HORIZONTAL_ALIGN_FILL, 1);
		return button;
	}

	public static Text createSingleText(Composite parent, int hspan) {
		Text text = new Text(parent, SWT.SINGLE | SWT.BORDER);
		text.setFont(parent.getFont());
		setGridData(text, GridData.FILL_HORIZONTAL, hspan);
		return text;
	}

	/**
	 * A read-only combo calling <code>listener</code> when its selection changes.
	 */
	public static Combo createCombo(Composite parent, SelectionListener listener) {
		Combo combo = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
		combo.setFont(parent.getFont());
		combo.addSelectionListener(listener);
		setGridData(combo, GridData.FILL_HORIZONTAL, 1);
		return combo;
	}

	/**
	 * The selected item, or null when nothing is selected.
	 */
	public static String getItem(Combo combo) {
		int index = combo.getSelectionIndex();
		return index == -1 ? null : combo.getItem(index);
	}

	/**
	 * A scrolled composite; its content is given by {@link #finalizeInitScrollComposite}.
	 */
	public static ScrolledComposite createScrolledComposite(Composite parent) {
		ScrolledComposite scrolledComposite = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		scrolledComposite.setFont(parent.getFont());
		setGridData(scrolledComposite, GridData.FILL_BOTH, 1);
		return scrolledComposite;
	}

	/**
	 * Sets the content of the scrolled composite, once filled, and scrolls below its full size.
	 */
	public static void finalizeInitScrollComposite(ScrolledComposite scrolledComposite, Composite content) {
		scrolledComposite.setContent(content);
		scrolledComposite.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	/**
	 * A new font like <code>font</code> with the SWT <code>style</code> (e.g. SWT.ITALIC) added; the
	 * caller disposes it.
	 */
	public static Font createDerivatedFont(Font font, int style) {
		FontData[] fontData = font.getFontData();
		for (FontData data : fontData) {
			data.setStyle(data.getStyle() | style);
		}
		return new Font(font.getDevice(), fontData);
	}

	/**
	 * The width, in pixels, of <code>text</code> in the control's font.
	 */
	public static int pixelsWidthHint(Control control, String text) {
		GC gc = new GC(control);
		try {
			gc.setFont(control.getFont());
			return gc.textExtent(text).x;
		} finally {
			gc.dispose();
		}
	}

	/**
	 * The height, in pixels, of <code>lines</code> lines of text in the control's font.
	 */
	public static int pixelsHeightHint(Control control, int lines) {
		return new PixelConverter(control).convertHeightInCharsToPixels(lines);
	}

	/**
	 * A list (at least <code>minNbLines</code> lines high) in the first column of
	 * <code>parent</code>, and a column of buttons, one for each info, in the second.
	 */
	public static ListWithButtons createListWithButtons2(Composite parent, int minNbLines, ButtonCreationInfo[] buttonsInfo) {
		List list = new List(parent, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		list.setFont(parent.getFont());
		GridData listData = new GridData(GridData.FILL_BOTH);
		listData.heightHint = pixelsHeightHint(list, minNbLines);
		list.setLayoutData(listData);

		Composite buttonsComposite = createComposite(parent, parent.getFont(), 1, 1, GridData.VERTICAL_ALIGN_BEGINNING, 0, 0);
		Button[] buttons = new Button[buttonsInfo.length];
		for (int i = 0; i < buttonsInfo.length; i++) {
			ButtonCreationInfo info = buttonsInfo[i];
			Button button = createPushButton(buttonsComposite, info.message, null);
			button.setToolTipText(info.toolTipMessage);
			button.setEnabled(info.enabled);
			if (info.listener != null) {
				button.addSelectionListener(info.listener);
			}
			if (info.keyListener != null) {
				button.addKeyListener(info.keyListener);
			}
			if (info.mouseListener != null) {
				button.addMouseListener(info.mouseListener);
			}
			buttons[i] = button;
		}
		return new ListWithButtons(list, buttons);
	}

	private static void setGridData(Control control, int fill, int hspan) {
		if (control.getParent().getLayout() instanceof GridLayout) {
			GridData data = new GridData(fill);
			data.horizontalSpan = hspan;
			control.setLayoutData(data);
		}
	}
}
