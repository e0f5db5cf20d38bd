package com.fenreren.microej.workbench.std.launch;

import com.fenreren.microej.workbench.std.launch.ext.IAttributeValueConverter;
import com.fenreren.microej.workbench.std.launch.ext.NoValueConversionConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * This class is used to describe the properties that have to be set when
 * launching a Java application.
 */
public class LauncherProperties {

	/**
	 * Key filter to reject undesired MicroEJLaunches key.
	 */
	public static interface KeyFilter {
		/**
		 * Take a decision to accept or reject a key
		 * 
		 * @param key
		 *            the key to check
		 * @return <code>true</code> if this key is rejected,
		 */
		boolean reject(String key);
	};

	/**
	 * Every put consults all filters, and a key rejected by any one is dropped without notice.
	 * Adding a filter later does not remove keys already stored.
	 */
	private final List<KeyFilter> filters = new ArrayList<KeyFilter>();
	private final IAttributeValueConverter attributeValueConverter;
	private final Properties properties;

	/**
	 * Constructor. Use a {@link NoValueConversionConverter} to process the value
	 * set when calling the put* methods
	 */
	public LauncherProperties() {
		this(new NoValueConversionConverter());
	}

	/**
	 * Constructor using the provided {@link IAttributeValueConverter} to
	 * process the values set when calling the put* methods
	 * 
	 * @param attributeValueConverter
	 *            the {@link IAttributeValueConverter} to use
	 */
	public LauncherProperties(IAttributeValueConverter attributeValueConverter) {
		this.attributeValueConverter = attributeValueConverter;
		this.properties = new Properties();
	}

	/**
	 * Add a new {@link KeyFilter}
	 * 
	 * @param filter
	 *            the filter to add
	 */
	public void addFilter(KeyFilter filter) {
		filters.add(filter);
	}

	/**
	 * Set a property given its key and its value.
	 * 
	 * @param key
	 *            the key
	 * @param value
	 *            the property value.
	 */
	public synchronized void put(String key, String value) {
		if (rejectKey(key)) {
			return;
		}
		// Properties refuses null values, so the converter must not return null.
		properties.setProperty(key, attributeValueConverter.convertToPropertyValue(value));
	}

	/**
	 * Set a property dealing with a list of values.
	 * 
	 * @param key
	 *            key
	 * @param values
	 *            a list of values.
	 * @param separator
	 *            the value separator
	 */
	public synchronized void put(String key, List<String> values, String separator) {
		if (rejectKey(key)) {
			return;
		}

		StringBuilder sb = new StringBuilder();
		// Each value is converted, then followed by the separator. For example, ["a","b"] with ",
		// " gives "a, b", and an empty list stores "".
		for (String value : values) {
			sb.append(attributeValueConverter.convertToPropertyValue(value));
			sb.append(separator);
		}

		if (values.size() > 0) {
			// drop the trailing separator
			sb.setLength(sb.length() - String.valueOf(separator).length());
		}

		properties.setProperty(key, sb.toString());
	}

	/**
	 * Add all the property elements within the provided property. All the
	 * property key accepted by the filters are imported.
	 * 
	 * @param props
	 *            the properties to import
	 */
	public synchronized void putAll(Properties props) {
		// Going through put applies the filters and the converter to each key. stringPropertyNames
		// also includes keys from props' defaults.
		for(String key: props.stringPropertyNames()) {
			put(key, props.getProperty(key));
		}
	}

	/**
	 * Gets the property corresponding to the key passed in argument.
	 * 
	 * @param key
	 *            the key.
	 * @return the property associated to the key.
	 */
	public synchronized String get(String key) {
		return properties.getProperty(key);
	}

	/**
	 * @return the properties
	 */
	public Properties getProperties() {
		// Returns the live object without locking. Changes made through it bypass the filters and
		// the converter.
		return properties;
	}

	/**
	 * Reject the specified key if rejected by at least one filter
	 * 
	 * @param key
	 *            the key
	 * @return <code>true</code> if this key is rejected,
	 *         <code>false</code> otherwise
	 */
	private boolean rejectKey(Object key) {
		// Non-String keys are never rejected. The callers here only pass Strings.
		if (key instanceof String) {
			String keyStr = (String) key;
			for (KeyFilter filter : filters) {
				if (filter.reject(keyStr)) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}
}
