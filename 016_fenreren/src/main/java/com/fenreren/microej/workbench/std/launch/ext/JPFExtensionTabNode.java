package com.fenreren.microej.workbench.std.launch.ext;

import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.launch.ext.expr.Expression;
import com.fenreren.microej.workbench.std.launch.tabs.ExtensionTab;
import com.fenreren.microej.workbench.std.launch.tabs.IOptionValueProvider;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Composite;

/**
 * Base of every element of the configuration tree. Nodes start enabled.
 */
public abstract class JPFExtensionTabNode {

	/**
	 * True if the controls of this element are enabled, false otherwise
	 */
	protected boolean enabled = true;

	/**
	 * Enable condition of this node (can be null if there is no enable
	 * condition)
	 */
	public Expression enableCondition;

	/**
	 * Description that can be attached to this element
	 */
	public Description description;

	public abstract void createControl(final ExtensionTab tab, Composite parent);

	public abstract void initializeFrom(ExtensionTab tab,
			IOptionValueProvider optionValueProvider);

	/**
	 * Set enable condition associated with this node
	 * @param enableCondition Condition applied on this node
	 */
	public void setEnableCondition(Expression enableCondition) {
		// A null argument is ignored, so an existing condition cannot be cleared through this
		// method.
		if (enableCondition != null) {
			this.enableCondition = enableCondition;
		}
	}

	public abstract void performApply(ILaunchConfigurationWorkingCopy configuration);

	public abstract String getErrorMessage();

	/**
	 * Set description associated with this node
	 *
	 * @param description
	 *            Description used for this node
	 */
	public void setDescription(Description description) {
		this.description = description;
	}

	public abstract void visitUsing(JPFExtensionTabVisitor tv);

	/**
	 * Refresh enable state of the receiver using its enabled condition
	 */
	protected void refreshEnableState() {
		// Without a condition the current flag is kept unchanged.
		if (this.enableCondition == null) {
			return;
		}

		boolean newEnable = true;
		try {
			newEnable = this.enableCondition.compute().getBooleanValue().value;
		} catch (Throwable e) {
			// The evaluation may fail while values are being edited (e.g. no
			// selection yet); the failure is logged and the node stays enabled.
			Activator.log(e);
		}
		// Only the flag is updated here, not the widgets.
		this.enabled = newEnable;
	}

	/**
	 * Return true if this element is enabled.
	 *
	 * @return
	 */
	public boolean isEnabled() {
		return this.enabled;
	}
}
