package com.fenreren.microej.workbench.std.launch.ext;

import com.fenreren.microej.workbench.std.launch.ext.expr.BinaryExpression;
import com.fenreren.microej.workbench.std.launch.ext.expr.EnabledNode;
import com.fenreren.microej.workbench.std.launch.ext.expr.Expression;
import com.fenreren.microej.workbench.std.launch.tabs.ExtensionTab;
import com.fenreren.microej.workbench.std.launch.tabs.IOptionValueProvider;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Container whose children are enabled only while the group itself is enabled.
 */
public class Group extends PageContent {

	/**
	 * Group which is empty
	 */
	public static final Group EmptyGroup = new Group(new PageContent[0], 0);

	/**
	 * Elements contained in this group
	 */
	public PageContent[] elements;

	/**
	 * Number of columns in the grid layout. This parameter is used to setup
	 * layout depending on the maximum number of columns if categories are used
	 * (see category).
	 */
	public int nbCols;

	/**
	 * Constructor
	 *
	 * @param elements
	 *            Elements displayed in this category
	 * @param nbCols
	 *            Number of columns to use
	 */
	public Group(PageContent[] elements, int nbCols) {
		super();
		this.elements = elements;
		this.nbCols = nbCols;
		int i = elements.length;
		// Each child's condition is combined with an EnabledNode on this group, and a child with
		// no condition gets the group condition alone. Conditions must be set before the group is
		// built, because a later setEnableCondition replaces the combination.
		while (--i >= 0) {
			PageContent jpfc = elements[i];
			Expression ce = jpfc.enableCondition;

			Expression groupCondition = new EnabledNode(this, true);
			if (ce == null) {
				ce = groupCondition;
			} else {
				// 3: operator combining the group condition with the element condition
				ce = new BinaryExpression(3,
						groupCondition, ce);
			}
			jpfc.enableCondition = ce;
		}
	}

	@Override
	public void createControl(final ExtensionTab tab, Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		// nbCols columns with no margins, so the group adds no extra spacing around its children.
		GridLayout gridLayout = new GridLayout(this.nbCols, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		comp.setLayout(gridLayout);
		comp.setFont(parent.getFont());

		GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		comp.setLayoutData(gd);

		this.createControlElements(tab, comp);
	}

	public void createControlElements(final ExtensionTab tab,
			Composite parent) {
		for (JPFExtensionTabNode node : this.elements) {
			node.createControl(tab, parent);
		}
	}

	@Override
	public void initializePageContent(ExtensionTab tab,
			IOptionValueProvider optionValueProvider) {
		for (JPFExtensionTabNode node : this.elements) {
			node.initializeFrom(tab, optionValueProvider);
		}
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		int i = this.elements.length;
		// Applied in reverse order. If two children write the same attribute, the first element's
		// value is kept.
		while (--i >= 0) {
			this.elements[i].performApply(configuration);
		}
	}

	@Override
	public String getErrorMessage() {
		// Only the first error in element order is reported.
		for (PageContent node : this.elements) {
			String res = node.getErrorMessage();
			if (res != null) {
				return res;
			}
		}
		return null;
	}

	@Override
	protected void setEnableWidgets(boolean enabled) {
		// does nothing
	}

	@Override
	public void refreshEnableState() {
		// The group's own state is recomputed before its children's, whose conditions include this
		// group's EnabledNode.
		super.refreshEnableState();

		int i = this.elements.length;
		while (--i >= 0) {
			this.elements[i].refreshEnableState();
		}
	}

	@Override
	public void visitUsing(JPFExtensionTabVisitor tv) {
		tv.visitGroup(this);
	}
}
