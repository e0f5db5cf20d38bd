package com.fenreren.microej.workbench.std.launch.ext;

import com.fenreren.microej.workbench.std.launch.WorkbenchExtensionMessages;
import com.fenreren.microej.workbench.std.launch.tabs.ExtensionTab;
import com.fenreren.microej.workbench.std.launch.tabs.IOptionValueProvider;
import com.fenreren.microej.workbench.std.tools.SWTToolBox;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Combo-box option. It stores the selected label or, when real values were given, the real value
 * at the same index.
 */
public class ComboOption extends InputOption {

	/**
	 * Items to display
	 */
	public String[] items;

	/**
	 * Initial value index
	 */
	public int initialValueIndex;

	/**
	 * Combo widget
	 */
	public Combo combo;

	private Label labelWidget;

	/**
	 * Real values associated with each item (same index), or null if the items are the values.
	 */
	public String[] matchingRealValues;

	private OptionToolTip optionToolTip;

	/**
	 * @Deprecated Use {@link ComboOption#ComboOption(ILabel, String, String[])} or
	 *             {@link ComboOption#ComboOption(ILabel, String, String[], String[])}
	 * @param label
	 * @param outputProperty
	 * @param validator
	 * @param items
	 * @param initialValueIndex
	 */
	@Deprecated
	public ComboOption(String label, String outputProperty, OptionValidator validator, String[] items,
			int initialValueIndex) {
		super(label, outputProperty, validator);
		this.items = items;
		this.initialValueIndex = initialValueIndex;
	}

	/**
	 * Constructor of a combo option which displays labels and store values
	 * @param label label of the combo-box as shown to user
	 * @param outputProperty associated property key
	 * @param items values of the combo-box
	 */
	public ComboOption(ILabel label, String outputProperty, String[] items) {
		this(label, outputProperty, items, null);
	}

	/**
	 * Constructor of a combo option which displays labels and converts it to real values
	 * @param label label of the combo-box as shown to user
	 * @param outputProperty associated property key
	 * @param items labels displayed in the combo-box
	 * @param realValues real value of each item label. (associated with items on index)
	 */
	public ComboOption(ILabel label, String outputProperty, String[] items, String[] realValues) {
		super(label, outputProperty);

		this.items = items;

		// Real values are dropped when their count differs from the items, and the labels are then
		// stored and searched instead. The items array must be non-null.
		if (realValues != null && items.length == realValues.length) {
			this.matchingRealValues = realValues;
		}
	}

	/**
	 * Set value which is selected by default
	 *
	 * @param initialValue
	 */
	public void setInitialValue(int initialValue) {
		this.initialValueIndex = initialValue;
	}

	@Override
	public void createControl(final ExtensionTab tab, Composite parent) {

		boolean displayLabel = this.label.isDisplayed();

		// Two grid columns when the label is shown (label and combo), one otherwise.
		Composite comp = SWTToolBox.createComposite(parent, parent.getFont(), displayLabel ? 2 : 1, 0, 1808);

		if (displayLabel) {
			this.labelWidget = new Label(comp, SWT.NONE);
			this.labelWidget.setText(this.label.getText() + ":");
		}
		// READ_ONLY restricts the stored value to one of the items, so getSelectionIndex can find
		// it again.
		this.combo = new Combo(comp, SWT.DROP_DOWN | SWT.READ_ONLY);
		this.combo.setItems(this.items);
		this.combo.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		this.combo.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				notifyOptionChangedListeners();
				tab.updatePageState();
			}
		});
	}

	/**
	 * Get the selection index in items
	 * @param value the selection value to find
	 * @return the index of the given value (index of items), -1 if not found, or the initialValueIndex if the value is null
	 */
	public int getSelectionIndex( String value) {
		if (value == null) {
			return this.initialValueIndex;
		} else {
			String[] valuesToSearch = this.matchingRealValues == null ? this.items : this.matchingRealValues;
			// Searches from the end, so with duplicate values the last matching index wins.
			for (int i = valuesToSearch.length; --i >= 0;) {
				if (valuesToSearch[i].equals(value)) {
					return i;
				}
			}
			return -1;
		}
	}

	@Override
	public void initializePageContent(ExtensionTab tab, IOptionValueProvider optionValueProvider) {
		IOptionValueProvider.IOptionValue<String> optionValue = optionValueProvider.getOptionValue(this, "");
		int selectedIndex = this.initialValueIndex;
		// An empty stored value matches the default passed above and means nothing was saved, so
		// the initial index is used. A saved value that is no longer in the list gives -1.
		if (!optionValue.getValue().equals("")) {
			selectedIndex = this.getSelectionIndex(optionValue.getValue());
		}

		this.combo.select(selectedIndex);

		super.setReadOnly(optionValue.isReadOnly());

		// Each initialization replaces the tooltip. The previous one is deactivated so only one
		// stays bound to the combo.
		if (this.optionToolTip != null) {
			this.optionToolTip.deactivate();
		}
		this.optionToolTip = new OptionToolTip(this.combo, optionValue);

		/*
		 * Notify listeners of the initial selection
		 */
		notifyOptionChangedListeners();
	}

	/**
	 * Get the value of the current selection in the combo.
	 * If real values have been defined it returns the matching real value, else it returns the current label
	 * @return the current value
	 */
	public String getValue() {
		int rawIndex = this.combo.getSelectionIndex();
		// With no selection the index is -1, which falls through to the label lookup.
		if (this.matchingRealValues != null && rawIndex >= 0
				&& rawIndex < this.matchingRealValues.length) {
			return this.matchingRealValues[rawIndex];
		}

		String value = SWTToolBox.getItem(this.combo);
		// No selection is stored as an empty string, which initializePageContent treats as unset.
		if (value == null) {
			value = ""; //$NON-NLS-1$
		}
		return value;
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute(getConfigurationAttributeName(), getValue());
	}

	/**
	 * Get the value currently selected
	 *
	 * @return null if no selection
	 */
	public String getSelection() {
		// Returns the displayed label even when real values exist, unlike getValue.
		int index = this.combo.getSelectionIndex();
		if (index == -1) {
			return null;
		} else {
			return this.combo.getItem(index);
		}
	}

	@Override
	public String getErrorMessage() {
		// Only an enabled combo without selection is an error here. Otherwise the validator
		// decides.
		if (this.enabled && this.combo.getSelectionIndex() == -1) {
			return NLS.bind(WorkbenchExtensionMessages.JPFExtensionComboOptionNoSelection, this.label.getText());
		} else {
			return super.getErrorMessage();
		}
	}

	@Override
	public void setEnableWidgets(boolean enabled) {
		// labelWidget stays null when the label is not displayed.
		if (this.labelWidget != null) {
			this.labelWidget.setEnabled(enabled);
		}
		this.combo.setEnabled(enabled);
	}

	@Override
	public void visitUsing(JPFExtensionTabVisitor tv) {
		tv.visitComboOption(this);
	}
}
