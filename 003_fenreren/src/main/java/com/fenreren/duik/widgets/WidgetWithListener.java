package com.fenreren.duik.widgets;

import ej.duik.Widget;

/**
 * This class should be extended by any Duik Widget that can have listeners attached to it.
 * Currently this is used to store the listener class name.
 */
public abstract class WidgetWithListener extends Widget {
	/**
	 * Listener class name.
	 */
	private String listenerClassName;

	/**
	 * Set the listener class. A listener class must be defined for a button to receive events.
	 * @param className - the listener class name.
	 */
	public void setListenerClass(String className) {
		// The name is only stored. A subclass turns it into a listener through ListenerFactory,
		// and null is accepted.
		this.listenerClassName = className;
	}
	
	/**
	 * Return the listener class name.
	 * @return the listener class name, or null if none was set.
	 */
	public String getListenerClassName() {
		// This is null when no listenerClass was set: PushButton then keeps no listener, and
		// RepeatButton's lookup throws.
		return listenerClassName;
	}

	/**
	 * Returns the default event generator name of this widget. Each subclass
	 * returns the name of the appropriate event generator.
	 * @return default generator name
	 */
	public abstract String defaultEventGeneratorName();

	/**
	 * Returns the listener interface associated with this widget.
	 * @return the listener interface
	 */
	public abstract Class<?> listenerInterface();
}
