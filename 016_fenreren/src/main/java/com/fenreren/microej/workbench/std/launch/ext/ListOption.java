package com.fenreren.microej.workbench.std.launch.ext;

import com.fenreren.microej.workbench.std.launch.LauncherProperties;
import com.fenreren.microej.workbench.std.launch.tabs.ExtensionTab;
import com.fenreren.microej.workbench.std.launch.tabs.IOptionValueProvider;
import com.fenreren.microej.workbench.std.tools.ButtonCreationInfo;
import com.fenreren.microej.workbench.std.tools.LaunchToolBox;
import com.fenreren.microej.workbench.std.tools.ListWithButtons;
import com.fenreren.microej.workbench.std.tools.SWTToolBox;

import java.util.Map;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;

/**
 * Option with a list of items.
 */
public class ListOption extends InputOption {

	/** List of available buttons beside the list of items. */
	public ListButton[] buttons;
	/**
	 * Minimal number of lines of the list. If increased, the dialog is
	 * automatically resized.
	 */
	public int minNbLines;

	/**
	 * Written to the configuration under a derived ".separator" attribute on apply; by the
	 * constructor contract it must not occur inside an item value.
	 */
	public String separator;

	public Label labelWidget;
	public List listWidget;
	public Button[] buttonsWidgets;
	/**
	 * Used only when the launcher properties hold no value for this option.
	 */
	public java.util.List<String> initialValue;

	private OptionToolTip optionToolTip;

	/**
	 * Plugin's option constructor.
	 * 
	 * @param label
	 *            label at the left of the list
	 * @param outputProperty
	 *            the property accessible to output code. This property
	 *            <b>MUST</b> be unique in one plugin launch
	 * @param buttons
	 *            list of available buttons beside the list.
	 * @param minNbLines
	 *            if the list size goes beyond <i>minNbLines</i>, the properties
	 *            dialog will be automatically resized.
	 * @param separator
	 *            separator must not be part of item value.
	 */
	public ListOption(ILabel label, String outputProperty, ListButton[] buttons, int minNbLines, String separator) {
		super(label, outputProperty);
		this.buttons = buttons;
		this.minNbLines = minNbLines;
		this.separator = separator;
	}

	/**
	 * Set the initial value of this option. If set, this value is used to
	 * initialize the widget if and only if the value is not present in the
	 * launcher properties.
	 * 
	 * @param initialValue
	 *            the initial value.
	 */
	public void setInitialValue(java.util.List<String> initialValue) {
		this.initialValue = initialValue;
	}

	@Override
	public void initializePageContent(ExtensionTab tab, IOptionValueProvider optionValueProvider) {
		IOptionValueProvider.IOptionValue<java.util.List<String>> optionValue = optionValueProvider.getOptionValue(this, initialValue);
		java.util.List<String> list = optionValue.getValue();
		// A null value leaves the current items untouched; otherwise the widget is cleared first
		// so re-initialization does not append duplicates.
		if (list != null) {
			listWidget.removeAll();
			final int nbItems = list.size();
			for (int i = -1; ++i < nbItems;) {
				listWidget.add(list.get(i));
			}
		}

		super.setReadOnly(optionValue.isReadOnly());

		// The previous tool-tip is deactivated before being replaced, so repeated initialization
		// leaves one tool-tip on the list.
		if (this.optionToolTip != null) {
			this.optionToolTip.deactivate();
		}
		this.optionToolTip = new OptionToolTip(listWidget, optionValue);
	}

	@Override
	public void setEnableWidgets(boolean enabled) {
		listWidget.setEnabled(enabled);
		// Assumes buttonsWidgets has at least buttons.length entries, so createControl must have
		// run first.
		for (int i = buttons.length; --i >= 0;) {
			buttonsWidgets[i].setEnabled(enabled);
		}
		if (labelWidget != null) {
			labelWidget.setEnabled(enabled);
		}
	}

	@Override
	public void createControl(final ExtensionTab tab, Composite parent) {
		Composite testsList;
		final boolean displayLabel = label.isDisplayed();
		if (displayLabel) {
			// When the label is shown, a one-column grid stacks it above the list; otherwise the
			// list goes straight into parent.
			parent = SWTToolBox.createCompositeGrid(parent, 1, false);
			labelWidget = new Label(parent, SWT.NONE);
			labelWidget.setText(this.label.getText() + ':');
		}
		/*
		 * Create the two panes
		 */
		testsList = SWTToolBox.createComposite(parent, parent.getFont(), 2, 0, GridData.FILL_HORIZONTAL);
		// create buttons
		final int nbButtons = buttons.length;
		ButtonCreationInfo[] buttonsInfo = new ButtonCreationInfo[nbButtons];
		// buttonsInfo[i] matches buttons[i]; listWidget is not yet assigned by this call while
		// create runs.
		for (int i = nbButtons; --i >= 0;) {
			buttonsInfo[i] = buttons[i].create(tab, this);
		}
		ListWithButtons lwb = SWTToolBox.createListWithButtons2(testsList, minNbLines, buttonsInfo);
		this.listWidget = lwb.list;
		this.buttonsWidgets = lwb.buttons;
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		String attributeName = getConfigurationAttributeName();
		// The separator is saved beside the list so setPropertyValue can find it from the
		// configuration attributes alone.
		LaunchToolBox.setAttributeList(configuration, attributeName, listWidget);
		configuration.setAttribute(getSeparatorAttributeName(outputProperty), separator);
	}

	@Override
	public void visitUsing(JPFExtensionTabVisitor visitor) {
		visitor.visitListOption(this);
	}

	/**
	 * Set the property <i>LauncherProperties.getProperty(attributeName) =
	 * attributeValue</i>
	 * 
	 * @param configAttributes
	 *            the configuration attributes
	 * @param attributeName
	 *            the name of the attribute to transform
	 * @param launcherProperties
	 *            the properties file to edit
	 */
	public static void setPropertyValue(Map<String, Object> configAttributes, String attributeName, LauncherProperties launcherProperties) {
		// Items are written unchanged.
		setPropertyValue(configAttributes, attributeName, launcherProperties, new NoValueConversionConverter());
	}

	/**
	 * Utility function to set the property <i>value</i> corresponding to
	 * <i>attributeName</i> on the properties file.<br>
	 * This function performs a conversion of the value using the converter.
	 * 
	 * @param configAttributes
	 *            the configuration attributes
	 * @param attributeName
	 *            the name of the attribute to transform
	 * @param launcherProperties
	 *            the properties file to edit
	 * @param attributeConverter
	 *            the converter to use.
	 */
	@SuppressWarnings("unchecked")
	public static void setPropertyValue(Map<String, Object> configAttributes, String attributeName, LauncherProperties launcherProperties, IAttributeValueConverter attributeConverter) {
		// Must resolve to the same separator attribute name that performApply wrote from
		// outputProperty.
		String separator = (String) configAttributes.get(getSeparatorAttributeName(getProperty(attributeName)));
		java.util.List<String> attributeValue = (java.util.List<String>) configAttributes.get(attributeName);
		// A missing list attribute throws NullPointerException here. Items are converted in place,
		// so the list held in configAttributes keeps the converted values afterwards.
		final int length = attributeValue.size();
		for (int i = -1; ++i < length;) {
			attributeValue.set(i, attributeConverter.convertToPropertyValue(attributeValue.get(i)));
		}
		launcherProperties.put(getProperty(attributeName), attributeValue, separator);
	}

	/**
	 * Get the <i>separator</i> of a list.
	 * 
	 * @param property
	 *            the property containing the list.
	 * @return the name of the attribute containing the list separator.
	 */
	static public String getSeparatorAttributeName(String property) {
		// Both performApply and setPropertyValue derive the name here, so writer and reader agree.
		return getDerivatedAttributeName(property, ".separator");
	}

}
