package com.fenreren.microej.workbench.pro.jpfconfiguration;

/**
 * Callers treat a non-null validate result as an error message and block the action.
 */
public interface InformationElement {
	
	/**
	 * Validate the model
	 * 
	 * Model can be updated during validation
	 * 
	 * @return null if model is valid
	 */
	public String validate();

	/**
	 * Model updated notification
	 */
	public void update();
	
}
