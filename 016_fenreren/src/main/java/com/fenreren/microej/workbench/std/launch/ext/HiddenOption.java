package com.fenreren.microej.workbench.std.launch.ext;

import com.fenreren.microej.workbench.std.launch.tabs.ExtensionTab;
import com.fenreren.microej.workbench.std.launch.tabs.IOptionValueProvider;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Composite;

/**
 * Hidden option associated to an output property, the output property is always assigned to the defined value
 *
 */
public class HiddenOption extends InputOption {
	/**
	 * {@inheritDoc} Hidden options ignore validators.
	 *
	 * @param label
	 * @param outputProperty
	 * @param outputValue
	 */
	public HiddenOption(String label, String outputProperty,
			String outputValue) {
		// With a null validator getErrorMessage always returns null, unless setOptionValidator is
		// called later.
		super(label, outputProperty, null);
		setOutputValue(outputValue);
	}

	public String outputValue;

	public void setOutputValue(String outputValue) {
		this.outputValue = outputValue;
	}

	@Override
	public void createControl(ExtensionTab tab, Composite parent) {
		// no widget created
	}

	@Override
	public void initializePageContent(ExtensionTab tab,
			IOptionValueProvider optionValueProvider) {
		// no initial value
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		// The fixed value is written on every apply. With no widget, nothing is read back on
		// initialization.
		configuration.setAttribute(getConfigurationAttributeName(),
				this.outputValue);
	}

	@Override
	public void setEnableWidgets(boolean enabled) {
		// no widget to disabled
	}

	@Override
	public void visitUsing(JPFExtensionTabVisitor tv) {
		tv.visitHiddenOption(this);
	}

}
