package com.fenreren.microej.workbench.std.launch.ext;

/**
 * A label option.
 * 
 */
public class ChangeLabelOption extends LabelOption {

  /**
   * Constructor.
   * 
   * @param label
   *          label.
   */
  public ChangeLabelOption(String label) {
    // Passes the label to LabelOption; this class keeps no state of its own.
    super(label);
  }

  /**
   * Not supported: always throws a {@link RuntimeException}.
   * 
   * @param newText
   *          new text.
   */
  public void setText(String newText) {
    throw new RuntimeException();
  }
}
