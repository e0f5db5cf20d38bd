package com.fenreren.microej.workbench.std.launch.tabs;

import com.fenreren.microej.workbench.std.launch.ext.InputOption;
import com.fenreren.microej.workbench.std.launch.ext.ListOption;

import java.util.List;

/**
 * 
 * Provide option values to widgets and associated initialization outputs.
 *
 */
public interface IOptionValueProvider {

	/**
	 * Returns true if the provider has a value for this option
	 * @param option
	 * @return
	 */
	boolean hasOptionValueFor(InputOption option);
	
	/**
	 * Interface on option values
	 * @param <T>
	 */
	public interface IOptionValue<T>{
		/**
		 * return true if the the value is read-only, e.g. the widget
		 * should not be editable
		 * @return
		 */
		boolean isReadOnly();
		/**
		 * return the option value
		 * @return
		 */
		T getValue();
		/**
		 * A human description of the source of this value, such as Launch Configuration
		 * @return
		 */
		String getSource();
		/**
		 * A variable name representing the value of this option
		 * @return
		 */
		String getProperty();
	}
	/**
	 * Return the value associated to this parameter and its source
	 * @param parameter
	 * @param defaultValue
	 * @return never null
	 */
	IOptionValue<String> getOptionValue(InputOption parameter, String defaultValue);
	/**
	 * Return the value associated to this parameter (.e.g widget value) and its source
	 * @param parameter
	 * @param defaultValue
	 * @return never null
	 */
	IOptionValue<Boolean> getOptionValue(InputOption parameter, boolean defaultValue);
	/**
	 * Return the value associated to this parameter (.e.g widget value) and its source
	 * @param parameter
	 * @param defaultValue
	 * @return never null
	 */
	IOptionValue<Integer> getOptionValue(InputOption parameter, int defaultValue);
	/**
	 * Return the value associated to this parameter (.e.g widget value) and its source
	 * @param parameter
	 * @param defaultValue
	 * @return never null
	 */
	IOptionValue<List<String>> getOptionValue(ListOption parameter, List<String> defaultValue);
}
