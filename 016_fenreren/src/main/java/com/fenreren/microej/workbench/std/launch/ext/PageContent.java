package com.fenreren.microej.workbench.std.launch.ext;

import com.fenreren.microej.workbench.std.launch.tabs.ExtensionTab;
import com.fenreren.microej.workbench.std.launch.tabs.IOptionValueProvider;

/**
 * Content of an extension tab page.
 */
public abstract class PageContent extends JPFExtensionTabNode {
	/** True iff readOnly is set on the widget. */
	private boolean isReadonly;

	@Override
	public void refreshEnableState() {
		super.refreshEnableState();
		// Widgets are enabled only when the node is enabled and not read-only; a read-only option
		// stays disabled whatever its enable condition.
		this.setEnableWidgets(!isReadonly && enabled);
	}

	/**
	 * Activate/disable the contained widget. This method is called when the
	 * enable state of this option is forwarded to the option children.
	 * @param enabled
	 *            the enable state of the widget.
	 */
	protected abstract void setEnableWidgets(boolean enabled);

	/**
	 * Set the option to readOnly.
	 * @param isReadOnly
	 *            true to make the option read-only
	 */
	protected void setReadOnly(boolean isReadOnly) {
		// Refreshes at once, so the widgets must already exist when this is called.
		this.isReadonly = isReadOnly;
		refreshEnableState();

	}

	@Override
	public final void initializeFrom(ExtensionTab tab, IOptionValueProvider optionValueProvider) {
		// The enable expression is set up before the content so the final refresh sees both the
		// condition and the read-only flag.
		if (enableCondition != null) {
			new ExpressionInitializer().initializeExpression(tab, this);
		}

		initializePageContent(tab, optionValueProvider);

		refreshEnableState();
	}

	/**
	 * Initialize the content of this page. This method is called after
	 * creation of the control.
	 * 
	 * @param tab
	 *            The parent tab.
	 * @param optionValueProvider
	 *            Option provider to initialize the content.
	 */
	public abstract void initializePageContent(ExtensionTab tab, IOptionValueProvider optionValueProvider);
}
