/*
 * Builds an ordered chain of option value providers for a launch configuration, then answers each
 * option lookup from the first provider in the chain that has a value for it. The chain holds the
 * platform's properties files first, then the properties files listed in the launch configuration,
 * then the launch configuration itself, so earlier sources shadow later ones. When no provider has
 * a value, each getter wraps the caller's default in the inner OptionValue.
 */
package com.fenreren.microej.workbench.std.launch.tabs;

import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.launch.MicroEJLaunchHelper;
import com.fenreren.microej.workbench.std.launch.ext.InputOption;
import com.fenreren.microej.workbench.std.launch.ext.ListOption;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Merges all option sources into a single one. The first source that has a value for an option wins.
 */
public class CompositeOptionValueProvider implements IOptionValueProvider {

	/**
	 * List order is the lookup priority; it is filled only by the constructor.
	 */
	private final List<IOptionValueProvider> optionValueProviders = new LinkedList<IOptionValueProvider>();

	public CompositeOptionValueProvider(ILaunchConfiguration configuration) throws CoreException {

		// A missing platform, or one without options, simply contributes no providers.
		Platform platform = MicroEJLaunchHelper.getPlatformOrNull(configuration);
		if (platform != null && platform.options != null) {
			for (File platformOptionsFile : platform.options.getPropertiesFiles()) {
				try {
					// A file that fails to load is logged and skipped, so the remaining sources
					// are still used.
					optionValueProviders.add(new PropertiesOptionValueProvider(platformOptionsFile.getAbsolutePath()));
				} catch (IOException e) {
					// log the error to inform the user
					Activator.log(e);
				}
			}
		}

		// An absent attribute yields an empty list, leaving only the platform files and the launch
		// configuration.
		List<String> launchPropertiesFiles = configuration
				.getAttribute("com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationOptionPropertiesFiles", new ArrayList<String>());

		for (String launchPropertiesFile : launchPropertiesFiles) {
			try {
				optionValueProviders.add(new PropertiesOptionValueProvider(launchPropertiesFile));
			} catch (IOException e) {
				// log the error to inform the user
				Activator.log(e);
			}
		}

		// Added last, so values stored in the launch configuration apply only when no properties
		// file defines the option.
		optionValueProviders.add(new LaunchConfigutationOptionValueProvider(configuration));
	}

	@Override
	public boolean hasOptionValueFor(InputOption option) {
		// Uses the same search as the getters, so a true result means the getters delegate instead
		// of falling back to the default.
		return findFirstOptionValueProvider(option) != null;
	}

	@Override
	public IOptionValue<String> getOptionValue(InputOption option, String defaultValue) {
		IOptionValueProvider optionValueProvider = findFirstOptionValueProvider(option);
		if (optionValueProvider != null) {
			return optionValueProvider.getOptionValue(option, defaultValue);
		} else {
			// Fallback value that carries the option's output property so callers can still map
			// it.
			return new OptionValue<String>(defaultValue, option.getOutputProperty());
		}
	}

	@Override
	public IOptionValue<Boolean> getOptionValue(InputOption option, boolean defaultValue) {
		IOptionValueProvider optionValueProvider = findFirstOptionValueProvider(option);
		if (optionValueProvider != null) {
			return optionValueProvider.getOptionValue(option, defaultValue);
		} else {
			return new OptionValue<Boolean>(defaultValue, option.getOutputProperty());
		}
	}

	@Override
	public IOptionValue<Integer> getOptionValue(InputOption option, int defaultValue) {
		IOptionValueProvider optionValueProvider = findFirstOptionValueProvider(option);
		if (optionValueProvider != null) {
			return optionValueProvider.getOptionValue(option, defaultValue);
		} else {
			return new OptionValue<>(defaultValue, option.getOutputProperty());
		}
	}

	@Override
	public IOptionValue<List<String>> getOptionValue(ListOption option, List<String> defaultValue) {
		IOptionValueProvider optionValueProvider = findFirstOptionValueProvider(option);
		if (optionValueProvider != null) {
			return optionValueProvider.getOptionValue(option, defaultValue);
		} else {
			return new OptionValue<List<String>>(defaultValue, option.getOutputProperty());
		}
	}

	/**
	 * Linear scan in priority order; for example, if a platform file and the launch configuration
	 * both define an option, the platform file's provider is returned. Returns null when no
	 * provider has the option.
	 */
	private IOptionValueProvider findFirstOptionValueProvider(InputOption option) {
		for (IOptionValueProvider optionValueProvider : optionValueProviders) {
			if (optionValueProvider.hasOptionValueFor(option)) {
				return optionValueProvider;
			}
		}
		return null;
	}

	/**
	 * Default-value wrapper: always editable, and its source is always reported as the initial
	 * value.
	 */
	private class OptionValue<T> implements IOptionValue<T> {
		
		private static final String INITIAL_VALUE_SOURCE = "Initial Value";
		final T value;
        final String property;

		public OptionValue(T value, String property) {
			this.value = value;
            this.property = property;
		}

		@Override
		public boolean isReadOnly() {
			return false;
		}

		@Override
		public T getValue() {
			return value;
		}

		@Override
		public String getSource() {
			return INITIAL_VALUE_SOURCE;
		}

        @Override
        public String getProperty() {
            return property;
        }
	}

}
