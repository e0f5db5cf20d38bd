package com.fenreren.microej.workbench.std.launch.ext;

import com.fenreren.microej.workbench.std.launch.tabs.ExtensionTab;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Group drawn inside a titled SWT Group frame.
 */
public class LabelGroup extends Group {

	/**
	 * Label associated with the group
	 */
	public String label;

	/**
	 * Constructor
	 *
	 * @param label
	 *            Label associated with the group
	 * @param elements
	 *            Elements of the group
	 * @param nbCols
	 *            Number of columns to use
	 */
	public LabelGroup(String label, PageContent[] elements, int nbCols) {
		super(elements, nbCols);
		this.label = label;
	}

	private org.eclipse.swt.widgets.Group group;

	@Override
	public void createControl(final ExtensionTab tab, Composite parent) {
		this.group = new org.eclipse.swt.widgets.Group(parent, SWT.NONE);
		// Unlike Group, the default GridLayout margins are kept, so content is inset from the
		// frame.
		this.group.setLayout(new GridLayout(this.nbCols, false));
		this.group.setText(this.label);
		this.group.setFont(parent.getFont());
		GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		gd.horizontalSpan = 0;
		this.group.setLayoutData(gd);

		this.createControlElements(tab, this.group);
	}

	@Override
	public void setEnableWidgets(boolean enabled) {
		// Only delegates, and Group's version does nothing, so the frame itself is never disabled.
		super.setEnableWidgets(enabled);
	}

	@Override
	public void visitUsing(JPFExtensionTabVisitor tv) {
		tv.visitLabelGroup(this);
	}
}
