package com.fenreren.microej.workbench.std.launch.ext;

/**
 * A label displaying a string value.
 */
public class StringLabel implements ILabel{

	private String text;

	/**
	 * Constructor
	 * @param text the label
	 */
	public StringLabel(String text){
		this.text = text;
	}
	@Override
	public String getText() {
		return this.text;
	}

	@Override
	public boolean isDisplayed() {
		// Whitespace-only text counts as no label; a null text throws NullPointerException.
		if (this.text.trim().length() != 0){
			return true;
		}else{
			return false;
		}
	}

}
