package com.fenreren.microej.workbench.std.launch.ext;

/**
 * Boolean property backed by a {@link HiddenOption}.
 * <p>
 * The output property value is the boolean value (<code>String:true/false</code>).
 * </p>
 */
public class BooleanProperty {

  /** Associated hidden option */
  private final HiddenOption hiddenOption;

  /**
   * Constructor with initial value as boolean.
   * 
   * @param propertyName
   *          Property name.
   * @param value
   *          Initial property value.
   */
  public BooleanProperty(String propertyName, boolean value) {
    // Stores the flag as the text true or false, which is the value the output property carries.
    this.hiddenOption = new HiddenOption("", propertyName, value ? "true" : "false");
  }

  /**
   * Returns the internal option.
   * 
   * @return the internal option.
   */
  public HiddenOption getOption() {
    return this.hiddenOption;
  }

}
