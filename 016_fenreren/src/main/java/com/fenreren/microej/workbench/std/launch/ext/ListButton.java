package com.fenreren.microej.workbench.std.launch.ext;

import com.fenreren.microej.workbench.std.launch.tabs.ExtensionTab;
import com.fenreren.microej.workbench.std.tools.ButtonCreationInfo;

/**
 * Interface of every buttons used in a ListOption.
 *
 */
public abstract class ListButton {

	public String buttonText;

	public String tooltipText;

	/**
	 * Create a button with its text
	 * @param buttonText Text to display in an Add button
	 */
	public ListButton(String buttonText) {
		// The tooltip defaults to null.
		this(buttonText, null);
	}

	/**
	 * Create a button with its text and its tooltip
	 * @param buttonText Text to display in an add button
	 * @param tooltipText Text to display as tooltip
	 */
	public ListButton(String buttonText, String tooltipText) {
		// The setters are overridable. A subclass override runs during this constructor, before
		// the subclass's own fields are initialized.
		setButtonText(buttonText);
		setTooltipText(tooltipText);
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public void setTooltipText(String tooltipText) {
		this.tooltipText = tooltipText;
	}

	/**
	 * Create this button for the given list option.
	 * @param tab
	 * @param listOption
	 * @return
	 */
	public abstract ButtonCreationInfo create(ExtensionTab tab,
			ListOption listOption);

}
