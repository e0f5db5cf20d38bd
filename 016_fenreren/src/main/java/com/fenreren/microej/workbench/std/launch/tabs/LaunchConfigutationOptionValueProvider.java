/*
 * Answers option value lookups by reading attributes of one launch configuration, keyed by each
 * option's configuration attribute name. Each result is wrapped with the option's output property
 * in a value object that is never read-only and is tagged with a fixed source label. When a read
 * throws a CoreException, the typed getters fall back to the caller's default and
 * hasOptionValueFor reports false.
 */
package com.fenreren.microej.workbench.std.launch.tabs;

import com.fenreren.microej.tools.VariablesSubstitution;
import com.fenreren.microej.workbench.std.launch.ext.InputOption;
import com.fenreren.microej.workbench.std.launch.ext.ListOption;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Implementation of IOptionValueProvider over a launch configuration
 * 
 *
 */
public class LaunchConfigutationOptionValueProvider implements IOptionValueProvider {

	/**
	 * This class implement IOptionValue 
	 * @param <T>
	 */
	private class OptionValue<T> implements IOptionValue<T> {
		
		private static final String LAUNCH_CONFIGURATION_SOURCE= "Launch configuration";
		
		final T value;
		
		final String property;
		
		public OptionValue(T value, String property) {
			this.value= value;
			this.property= property;
		}

		@Override
		public boolean isReadOnly() {
			// Values taken from the launch configuration are always reported as editable, so
			// widgets built from them stay writable.
			return false;
		}

		@Override
		public T getValue() {
			return value;
		}

		@Override
		public String getSource() {
			return LAUNCH_CONFIGURATION_SOURCE;
		}

		@Override
		public String getProperty() {
			return property;
		}		
	}

	/**
	 * The configuration is kept as given, and each getter reads from it at call time, so later
	 * changes to it show up in later lookups.
	 */
	public LaunchConfigutationOptionValueProvider(ILaunchConfiguration configuration) {
		this.configuration = configuration;
	}

	@Override
	public boolean hasOptionValueFor(InputOption option) {
		try {
			// An option counts as present only when an attribute is stored under its attribute
			// name; otherwise the typed getters return the default.
			return this.configuration.hasAttribute(option.getConfigurationAttributeName());					
		} catch (CoreException e) {
			return false;
		}
	}
	
	/**
	 * the finalized configuration we are working with
	 */
	private final ILaunchConfiguration configuration;

	@Override
	public IOptionValue<String> getOptionValue(InputOption param, String defaultValue) {
		String value;
		try {
			// On a successful read, even the default value goes through the portable path
			// conversion; when the read throws, the default is returned unconverted.
			value = this.configuration.getAttribute(param.getConfigurationAttributeName(), defaultValue);
			// convert a portable path into a full path
			value = VariablesSubstitution.portableFileToFullPath(value);
		} catch (CoreException e) {
			value = defaultValue;
		}
		return new OptionValue<String>(value, param.getOutputProperty());
	}

	@Override
	public IOptionValue<Boolean> getOptionValue(InputOption option, boolean defaultValue) {
		boolean value;
		try {
			value = this.configuration.getAttribute(option.getConfigurationAttributeName(), defaultValue);				
		} catch (CoreException e) {
			value = defaultValue;
		}
		return new OptionValue<Boolean>(new Boolean(value), option.getOutputProperty());		
	}

	@Override
	public IOptionValue<Integer> getOptionValue(InputOption option, int defaultValue) {
		int value;
		try {
			value = this.configuration.getAttribute(option.getConfigurationAttributeName(), defaultValue);				
		} catch (CoreException e) {
			value = defaultValue;
		}
		return new OptionValue<Integer>(new Integer(value), option.getOutputProperty());
	}

	@Override
	public IOptionValue<List<String>> getOptionValue(ListOption option, List<String> defaultValue) {
		List<String> value;
		try {
			value = this.configuration.getAttribute(option.getConfigurationAttributeName(), defaultValue);
		} catch (CoreException e) {
			value = defaultValue;
		}
		return new OptionValue<List<String>>(value, option.getOutputProperty());		
	}

}
