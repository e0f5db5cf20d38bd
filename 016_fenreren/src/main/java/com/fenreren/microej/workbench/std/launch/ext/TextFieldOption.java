package com.fenreren.microej.workbench.std.launch.ext;

import com.fenreren.microej.workbench.std.launch.tabs.ExtensionTab;
import com.fenreren.microej.workbench.std.launch.tabs.IOptionValueProvider;
import com.fenreren.microej.workbench.std.tools.SWTToolBox;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Text option.
 */
public class TextFieldOption extends InputOption {

	public Text text;
	/**
	 * Used only when the launcher properties hold no value; the ILabel constructor defaults it to
	 * the empty string.
	 */
	public String initialValue;

	protected Composite composite;
	private Label labelWidget;
	
	private OptionToolTip optionToolTip;

	/**
	 * Constructor
	 * @param label the label. If set to "", the label will not be created.
	 * @param outputProperty the name of the property that can be accessed by the final user.
	 * @param validator Validates the value
	 * 
	 * @deprecated Use {@link #TextFieldOption(ILabel, String)}.
	 */
	@Deprecated
	public TextFieldOption(String label, String outputProperty, OptionValidator validator) {
		// Defaults the initial value to the empty string, as the ILabel constructor does.
		this(label, outputProperty, validator, ""); //$NON-NLS-1$
	}
	
	/**
	 * Constructor
	 * 
	 * @param label
	 *            the label of the text. If set to "", the label is not created.
	 * @param outputProperty
	 *            the name of the property that can be accessed by the final
	 *            user.
	 * @param validator
	 *            validate the value displayed.
	 * @param initialValue
	 *            the initial value displayed.
	 * 
	 * @deprecated Use {@link #TextFieldOption(ILabel, String)}.
	 */
	@Deprecated
	public TextFieldOption(String label, String outputProperty, OptionValidator validator, String initialValue) {
		super(label, outputProperty, validator);
		this.initialValue = initialValue;
	}
	
	/**
	 * TextFieldOption constructor.
	 * @param label
	 *            the label of the text. If set to "", the label is not created.
	 * @param outputProperty
	 *            the name of the property that can be accessed by the final
	 *            user.
	 */
	public TextFieldOption(ILabel label, String outputProperty) {
		super(label, outputProperty);
		this.initialValue = "";
	}

	/**
	 * Set the initial value of this option. If set, this value is used to
	 * initialize the widget if the value is not present in the launcher prop.
	 * @param text
	 *            the initial value.
	 */
	public void setInitialValue(String text) {
		this.initialValue = text;
	}
	
	@Override
	public void createControl(final ExtensionTab tab, Composite parent) {
		boolean displayLabel = label.isDisplayed();
		int widgetsCount = getWidgetsCount();
		// Grid columns equal the widget count, one fewer when the label is hidden; subclasses that
		// add widgets to composite must raise getWidgetsCount.
		composite = SWTToolBox.createComposite(parent, parent.getFont(), displayLabel ? widgetsCount : widgetsCount - 1, 0, GridData.FILL_BOTH);

		if (displayLabel) {
			labelWidget = new Label(composite, SWT.NONE);
			labelWidget.setText(label.getText() + ':');
		}

		text = new Text(composite, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		text.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Listeners are notified before the tab recomputes its state, so the page state
				// reflects the new text.
				notifyOptionChangedListeners();
				tab.updatePageState();
			}
		});

	}

	@Override
	public void initializePageContent(ExtensionTab tab, IOptionValueProvider optionValueProvider) {
		IOptionValueProvider.IOptionValue<String> optionValue = optionValueProvider.getOptionValue(this, initialValue);
		// SWT fires the modify listener on setText, so initialization also notifies listeners and
		// updates the tab; a null value makes SWT throw IllegalArgumentException.
		text.setText(optionValue.getValue());
		
		super.setReadOnly(optionValue.isReadOnly());
		
		// The previous tool-tip is deactivated so repeated initialization leaves one tool-tip on
		// the text.
		if (this.optionToolTip != null) {
			this.optionToolTip.deactivate();
		}
		this.optionToolTip = new OptionToolTip(text, optionValue);
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute(getConfigurationAttributeName(), text.getText());
	}

	/**
	 * Returns the option value.
	 * 
	 * @return the option value.
	 */
	public String getSelection() {
		return text.getText();
	}

	@Override
	public void setEnableWidgets(boolean enabled) {
		if (labelWidget != null) {
			labelWidget.setEnabled(enabled);
		}
		text.setEnabled(enabled);
	}

	@Override
	public void visitUsing(JPFExtensionTabVisitor visitor) {
		visitor.visitTextFieldOption(this);
	}
	
	/**
	 * Returns the number of widgets created by this option.
	 * @return the number of widgets created by this option.
	 */
	protected int getWidgetsCount() {
		// Label plus text; the grid uses one column fewer when no label is shown.
		return 2;
	}

}
