package com.fenreren.microej.workbench.std.launch.ext;

import com.fenreren.microej.workbench.std.launch.tabs.ExtensionTab;
import com.fenreren.microej.workbench.std.launch.tabs.IOptionValueProvider;
import com.fenreren.microej.workbench.std.tools.SWTToolBox;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * This option has a Label checkbox.
 * <p>
 * Each check box option is going to be translated into an output property like <code>enableFoo=true|false</code>.
 * </p>
 */

public class CheckBoxOption extends InputOption {

  /**
   * Initial check.
   */
  public boolean initialValue;

  /**
   * Check box widget. Will be created in {@link CheckBoxOption#createControl(ExtensionTab, Composite)}.
   */
  public Button button;

  private OptionToolTip optionToolTip;

  /**
   * Constructor.
   * 
   * @param label
   *          label
   * @param outputOption
   *          output option
   * @param initialValue
   *          initial value
   * @deprecated Use {@link #CheckBoxOption(ILabel, String)}.
   */
  @Deprecated
  public CheckBoxOption(String label, String outputOption, boolean initialValue) {
    this(label, outputOption, null, initialValue);
  }

  /**
   * Constructor.
   * 
   * @param label
   *          label
   * @param outputOption
   *          output option
   * @param validator
   *          validator. Could be <code>null</code>.
   * @param initialValue
   *          initial value
   * @deprecated Use {@link #CheckBoxOption(ILabel, String)}.
   */
  @Deprecated
  public CheckBoxOption(String label, String outputOption, OptionValidator validator, boolean initialValue) {
    super(label, outputOption, validator);
    this.initialValue = initialValue;
  }

  /**
   * Constructor.
   * 
   * @param label
   *          {@link ILabel} instance.
   * @param outputOption
   *          output option
   */
  public CheckBoxOption(ILabel label, String outputOption) {
    // initialValue keeps its default false until setInitialValue is called.
    super(label, outputOption);
  }

  /**
   * Sets the initial value.
   * 
   * @param initialValue
   *          initial value
   */
  public void setInitialValue(boolean initialValue) {
    this.initialValue = initialValue;
  }

  @Override
  public void createControl(final ExtensionTab tab, Composite parent) {
    boolean displayLabel = label.isDisplayed();
    // The check box shows the label as its own text, so no separate label widget is made.
    Composite comp = SWTToolBox.createComposite(parent, parent.getFont(), displayLabel ? 2 : 1, 0, SWT.NONE);

    this.button = new Button(comp, SWT.CHECK | SWT.LEFT);
    if (displayLabel) {
      this.button.setText(this.label.getText());
    }
    this.button.setLayoutData(new GridData(SWT.FILL, 0, true, false));

    this.button.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(SelectionEvent e) {
        notifyOptionChangedListeners();
        tab.updatePageState();
      }
    });
  }

  @Override
  public void initializePageContent(ExtensionTab tab, IOptionValueProvider optionValueProvider) {
    IOptionValueProvider.IOptionValue<Boolean> optionValue = optionValueProvider.getOptionValue(this, this.initialValue);
    // The Boolean value is unboxed, so the provider must not return null.
    this.button.setSelection(optionValue.getValue());

    super.setReadOnly(optionValue.isReadOnly());

    // The old tooltip is deactivated so only one stays attached to the button.
    if (optionToolTip != null) {
      optionToolTip.deactivate();
    }
    optionToolTip = new OptionToolTip(button, optionValue);

    // Programmatic selection raises no SWT selection event, so listeners are notified explicitly
    // to react to the loaded value.
    notifyOptionChangedListeners();
  }

  @Override
  public void performApply(ILaunchConfigurationWorkingCopy configuration) {
    configuration.setAttribute(getConfigurationAttributeName(), this.button.getSelection());
  }

  /**
   * Says wether this option is checked.
   * 
   * @return <code>true</code> if checked.
   */
  public boolean getSelection() {
    // Requires createControl to have run; before that the button is null.
    return this.button.getSelection();
  }

  @Override
  public void setEnableWidgets(boolean enabled) {
    this.button.setEnabled(enabled);
  }

  public boolean widgetCreated() {
    // True once createControl has created the button.
    if (this.button != null) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public void visitUsing(JPFExtensionTabVisitor visitor) {
    visitor.visitCheckBoxOption(this);
  }

}
