package com.fenreren.microej.workbench.std.launch.ext;

/**
 * A check box option with a method to change state programmatically.
 * 
 */
public class ChangeCheckBoxOption extends CheckBoxOption {

  /**
   * Constructor with a {@link ILabel} instance.
   * 
   * @param label
   *          {@link ILabel} instance.
   * @param outputProperty
   *          Output property name.
   */
  public ChangeCheckBoxOption(ILabel label, String outputProperty) {
    super(label, outputProperty);
  }

  /**
   * Sets the selection value.
   * 
   * @param selected
   *          selection state.
   */
  public void setSelection(boolean selected) {
    // Programmatic selection raises no SWT selection event, so listeners are notified explicitly;
    // the page state is not refreshed here.
    button.setSelection(selected);
    notifyOptionChangedListeners();
  }
}
