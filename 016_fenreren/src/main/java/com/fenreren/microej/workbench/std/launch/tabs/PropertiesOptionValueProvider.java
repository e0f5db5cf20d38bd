package com.fenreren.microej.workbench.std.launch.tabs;

import com.fenreren.microej.tools.VariablesSubstitution;
import com.fenreren.microej.workbench.std.launch.ext.InputOption;
import com.fenreren.microej.workbench.std.launch.ext.ListOption;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Supplies option values from a properties file. A value found there is read-only and carries the
 * file name as its source; otherwise the caller's default comes back editable.
 */
public class PropertiesOptionValueProvider implements IOptionValueProvider {

    /** Source string to use when a value is the initial value. */
    private static final String INITIAL_VALUE_SOURCE = "Initial value";

    /** The raw properties. */
    private final Properties properties = new Properties();

    /** The main property file (as entered by user with "portable" addressing). */
    private final String source;

    /** The main property file File object (full path). */
    private final File propertiesFile;

    /**
     * @param absoluteOrPlatformFileName
     *            the properties file, absolute or with "portable" addressing
     * @throws IOException
     *             if the properties file cannot be read
     */
    public PropertiesOptionValueProvider(String absoluteOrPlatformFileName) throws IOException {
        // The path is expanded, but the name as entered is kept as the displayed source. A read
        // failure throws IOException and no provider is created.
        String fullPropertiesFilePath = VariablesSubstitution.portableFileToFullPath(absoluteOrPlatformFileName);
        this.propertiesFile = new File(fullPropertiesFilePath);
        try (FileReader reader = new FileReader(this.propertiesFile)) {
            this.properties.load(reader);
        }

        this.source = absoluteOrPlatformFileName;
    }

    @Override
    public boolean hasOptionValueFor(InputOption option) {
        // Options without an output property are never backed by the file.
        if (option.getOutputProperty() != null) {
            return properties.containsKey(option.getOutputProperty());
        } else {
	    return false;
	}
    }

    /**
     * Generic method for returning properties, presenting it in a "fixed" form.
     *
     * @param option
     *            the input option to read from the properties
     * @param defaultValue
     *            the default value, to be presented as a fixed option if the option is not specified in given properties
     * @return the corresponding {@link IOptionValue}
     */
    @Override
    public IOptionValue<String> getOptionValue(InputOption option, String defaultValue) {
        // assume parameter is absent...
        String optionValue = defaultValue;
        String optionSource = INITIAL_VALUE_SOURCE;
        String optionProperty = option.getOutputProperty();
        boolean isReadOnly = false;

        // ... but if parameter is set in properties, provides it.
        if (properties.containsKey(optionProperty)) {
            optionValue = properties.getProperty(optionProperty);
            // The directory token is replaced before portable expansion, so entries resolve next
            // to the file: "${launcher.properties.dir}/lib" in /a/b/x.properties becomes
            // "/a/b/lib".
            optionValue = optionValue.replace("${launcher.properties.dir}", propertiesFile.getParent());
            optionValue = VariablesSubstitution.portableFileToFullPath(optionValue);
            optionSource = source;
            isReadOnly = true;
        }

        return new OptionValue<>(optionValue, optionSource, optionProperty, isReadOnly);
    }

    /**
     * Generic method for returning properties, presenting it in a "fixed" form.
     * 
     * @param option
     *            the input option to read from the properties
     * @param defaultValue
     *            the default value, to be presented as a fixed option if the option is not specified in given properties
     * @return the corresponding {@link IOptionValue}
     */
    @Override
    public IOptionValue<Boolean> getOptionValue(InputOption option, boolean defaultValue) {
        // assume parameter is absent...
        Boolean optionValue = defaultValue;
        String optionSource = INITIAL_VALUE_SOURCE;
        String optionProperty = option.getOutputProperty();
        boolean isReadOnly = false;

        // ... but if parameter is set in properties, provides it.
        if (properties.containsKey(optionProperty)) {
            String propertyValue = properties.getProperty(optionProperty);
            // Gives true only for "true" in any letter case; any other text, such as "yes", gives
            // false.
            optionValue = Boolean.valueOf(propertyValue);

            optionSource = source;
            isReadOnly = true;
        }

        return new OptionValue<>(optionValue, optionSource, optionProperty, isReadOnly);
    }

    /**
     * Generic method for returning properties, presenting it in a "fixed" form.
     * 
     * @param option
     *            the input option to read from the properties
     * @param defaultValue
     *            the default value, to be presented as a fixed option if the option is not specified in given properties
     * @return the corresponding {@link IOptionValue}
     */
    @Override
    public IOptionValue<Integer> getOptionValue(InputOption option, int defaultValue) {
        // assume parameter is absent...
        Integer optionValue = defaultValue;
        String optionSource = INITIAL_VALUE_SOURCE;
        String optionProperty = option.getOutputProperty();
        boolean isReadOnly = false;

        // ... but if parameter is set in properties, provides it.
        if (properties.containsKey(optionProperty)) {
            String propertyValue = properties.getProperty(optionProperty);
            // Non-numeric text throws NumberFormatException to the caller.
            optionValue = Integer.valueOf(propertyValue);

            optionSource = source;
            isReadOnly = true;
        }


        return new OptionValue<>(optionValue, optionSource, optionProperty, isReadOnly);
    }

    /**
     * Generic method for returning properties, presenting it in a "fixed" form.
     * 
     * @param option
     *            the input option to read from the properties
     * @param defaultValue
     *            the default value, to be presented as a fixed option if the option is not specified in given properties
     * @return the corresponding {@link IOptionValue}
     */
    @Override
    public IOptionValue<List<String>> getOptionValue(ListOption option, List<String> defaultValue) {
        // assume parameter is absent...
        List<String> optionValue = defaultValue;
        String optionSource = INITIAL_VALUE_SOURCE;
        String optionProperty = option.getOutputProperty();
        boolean isReadOnly = false;

        // ... but if parameter is set in properties, provides it.
        if (properties.containsKey(optionProperty)) {
            String propertyValue = properties.getProperty(optionProperty);

            // A new list replaces the default, so the caller's list is not modified.
            optionValue = new ArrayList<String>();
            // split into list of 'separator'-separated entries
            for (String entry : propertyValue.split(option.separator)) {
                entry = entry.replace("${launcher.properties.dir}", propertiesFile.getParent());
		optionValue.add(VariablesSubstitution.portableFileToFullPath(entry));
	    }

            optionSource = source;
            isReadOnly = true;
        }


        return new OptionValue<>(optionValue, optionSource, optionProperty, isReadOnly);
    }

    /**
     * Generic {@link IOptionValue} class for properties-based values.
     * 
     * @param <T>
     *            the value type
     */
    private class OptionValue<T> implements IOptionValue<T> {
        final boolean isReadOnly;
        final String source;
        final String property;
        final T value;

        public OptionValue(T value, String source, String property, boolean isReadonly) {
            super();
            this.value = value;
            this.property = property;
            this.isReadOnly = isReadonly;
            this.source = source;
        }

        @Override
        public boolean isReadOnly() {
            return isReadOnly;
        }

        @Override
        public T getValue() {
            return value;
        }

        @Override
        public String getSource() {
            return source;
        }

        @Override
        public String getProperty() {
            return property;
        }
    }
}
