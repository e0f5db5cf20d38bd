package com.fenreren.microej.workbench.std.launch.ext;

/**
 * Text of an option's label, and whether the option draws it as a separate widget.
 */
public interface ILabel {

	public String getText();

	/**
	 * True if we have to display the label
	 * @return
	 */
	public boolean isDisplayed();

}
