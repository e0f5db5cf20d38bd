package com.fenreren.microej.workbench.std.launch.ext;

import com.fenreren.microej.workbench.std.launch.LauncherProperties;

import java.util.Map;

/**
 * Base of options bound to an output property. It keeps change listeners and builds the launch
 * attribute name.
 */
public abstract class InputOption extends PageContent {

	public static String CSTARTDelimiter = "CSTART_";

	public static String CENDDelimiter = "_CEND";

	public static String DERIVATEDDelimiter = "_DERIVATED_";

	/**
	 * Label associated with this option
	 */
	public ILabel label;

	/**
	 * Associated output property
	 */
	public String outputProperty;

	/**
	 * Validator that should be used to validate value of this option
	 */
	public OptionValidator validator;

	/**
	 * option changed listeners
	 */
	private OptionChangedListener[] listeners;

	/**
	 * @Deprecated Use {@link InputOption#InputOption(ILabel, String)})
	 * @param label
	 * @param outputProperty
	 * @param validator
	 */
	@Deprecated
	public InputOption(String label, String outputProperty,
			OptionValidator validator) {
		// Wraps the text so label is never null. The ILabel constructor leaves validator null.
		this.label = new StringLabel(label); // put a StringLabel instead of null
		this.outputProperty = outputProperty;
		this.validator = validator;
	}

	/**
	 * Create an InputOption with a label and an outputProperty.
	 *
	 * @param label The label to display
	 * @param outputProperty The output property
	 */
	public InputOption(ILabel label, String outputProperty) {
		this.label = label;
		this.outputProperty = outputProperty;
	}

	/**
	 * Return output property associated with this option
	 *
	 * @return Output property
	 */
	public String getOutputProperty() {
		return this.outputProperty;
	}

	/**
	 * Set validator associated with this option
	 *
	 * @param optionValidator
	 *            New validator for this option
	 */
	public void setOptionValidator(OptionValidator optionValidator) {
		this.validator = optionValidator;
	}

	/**
	 * Return name of the attribute that will stores value of this option have the value <br>
	 * <code> tabIdCSTART_className_CENDoutputProperty </code>
	 *
	 * @return Name of the attribute that will stores value of this option
	 */
	public String getConfigurationAttributeName() {
		// For outputProperty "x" on ComboOption: the prefix + "CSTART_" + the full class name +
		// "_CEND" + "x". The class name is part of the key, so renaming or moving a subclass makes
		// saved values unreachable.
		return "com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationJPFConfigurationTab" + CSTARTDelimiter
				+ this.getClass().getName() + CENDDelimiter
				+ this.outputProperty;
	}

	/**
	 * Return the property name that is derivated of a configuration attribute name
	 *
	 * @param attributeName
	 *            Name of the launch configuration attribute
	 * @return Name of the associated property
	 */
	public static String getProperty(String attributeName) {
		// Everything after the first "_CEND" is the property, e.g. "..._CENDfoo" gives "foo".
		// Without the delimiter indexOf is -1, so the first four characters are dropped.
		int ptr = attributeName.indexOf(CENDDelimiter);
		return attributeName.substring(ptr + CENDDelimiter.length());
	}

	/**
	 * Create a complete attribute name for a derivated option
	 *
	 * @param property
	 *            Property potentially linked with the attribute
	 * @param derivatedOption
	 *            Derivation option id
	 * @return Name of the derivated attribute
	 */
	public static String getDerivatedAttributeName(String property,
			String derivatedOption) {
		// No separator between property and option: "p" and "o" give the prefix + "_DERIVATED_po".
		// These names have no "_CEND", so getProperty does not apply to them.
		return "com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationJPFConfigurationTab" + DERIVATEDDelimiter + property
				+ derivatedOption;
	}

	@Override
	public String getErrorMessage() {
		// Disabled options never report errors.
		if (!this.enabled) {
			return null;
		}
		if (this.validator == null) {
			return null;
		}
		return this.validator.getErrorMessage(this);
	}

	/**
	 * Set the value of the property key (associated with the attributeName) to the given value
	 * @param configAttributes Map of the attributes (configuration tab)
	 * @param attributeName attribute to get the value of it
	 * @param launcherProperties Properties object to fill
	 */
	public static void setPropertyValue(Map<String, Object> configAttributes,
			String attributeName, LauncherProperties launcherProperties) {
		// attributeName must be present in the map. A missing entry gives null, and toString then
		// throws.
		launcherProperties.put(getProperty(attributeName),
				configAttributes.get(attributeName).toString());
	}

	/**
	 * Called by subclass when this option has changed
	 */
	protected void notifyOptionChangedListeners() {
		if (this.listeners == null) {
			return;
		}
		int i = this.listeners.length;
		// Listeners are called in reverse order of registration.
		while (--i >= 0) {
			this.listeners[i].changed();
		}
	}

	/**
	 * Add a listener that will be called when this options value is changed
	 *
	 * @param listener
	 *            Listener to add
	 */
	public void addOptionChangedListener(OptionChangedListener listener) {
		if (this.listeners == null) {
			this.listeners = new OptionChangedListener[] { listener };
		} else {
			// The array grows by one on each add, and duplicates are kept.
			int length = this.listeners.length;
			OptionChangedListener[] newListeners = new OptionChangedListener[length + 1];
			System.arraycopy(this.listeners, 0, newListeners, 0, length);
			this.listeners = newListeners;
			this.listeners[length] = listener;
		}
	}
}
