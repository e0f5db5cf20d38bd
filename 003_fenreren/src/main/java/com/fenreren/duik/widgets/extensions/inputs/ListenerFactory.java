package com.fenreren.duik.widgets.extensions.inputs;

import com.fenreren.duik.widgets.Defect;
import com.fenreren.microej.frontpanel.input.listener.JoystickListener;
import com.fenreren.microej.frontpanel.input.listener.LongButtonListener;
import com.fenreren.microej.frontpanel.input.listener.PointerListener;
import com.fenreren.microej.frontpanel.input.listener.PushButtonListener;
import com.fenreren.microej.frontpanel.input.listener.RepeatButtonListener;

import ej.duik.ListenerClassIsWrongTypeException;
import ej.duik.UnableToLoadListenerClassException;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory pattern implementation to access user listeners.
 * Singleton pattern.
 */
public class ListenerFactory {
	private static ListenerFactory instance;
	/**
	 * The map is static but is created in the constructor, so it exists only once instance() has
	 * been called.
	 */
	private static Map<String, Object> listenerMap;
	
	/**
	 * Private constructor.
	 */
	private ListenerFactory() {
		listenerMap = new HashMap<String, Object>();
	}
	
	/**
	 * Return an instance of the current object.
	 * @return An instance of the ListenerFactory.
	 */
	public static synchronized ListenerFactory instance() {
		// Synchronized so that concurrent first calls create a single factory and a single map.
		if (instance == null) {
			instance = new ListenerFactory();
		}
		return instance;
	}
	
	/**
	 * Get the instance of the specified listener class.
	 * @param className - Listener class name.
	 * @return the instance of the specified class, shared by all callers using the same class name.
	 * @throws UnableToLoadListenerClassException
	 */
	public RepeatButtonListener repeatButtonListenerFor(String className) {
		return specifiedListener(className, RepeatButtonListener.class);
	}

	/**
	 * Get the instance of the specified listener class.
	 * @param className - Listener class name.
	 * @return the instance of the specified class, shared by all callers using the same class name.
	 * @throws UnableToLoadListenerClassException
	 */
	public PushButtonListener pushButtonListenerFor(String className) {
		return specifiedListener(className, PushButtonListener.class);
	}

	/**
	 * Get the instance of the specified listener class.
	 * @param className - Listener class name.
	 * @return the instance of the specified class, shared by all callers using the same class name.
	 * @throws UnableToLoadListenerClassException
	 */
	public LongButtonListener longButtonListenerFor(String className) {
		return specifiedListener(className, LongButtonListener.class);
	}

	/**
	 * Get the instance of the specified listener class.
	 * @param className - Listener class name.
	 * @return the instance of the specified class, shared by all callers using the same class name.
	 * @throws UnableToLoadListenerClassException
	 */
	public JoystickListener joystickListenerFor(String className) {
		return specifiedListener(className, JoystickListener.class);
	}
		
	/**
	 * Get the instance of the specified listener class.
	 * @param className - Listener class name.
	 * @return the instance of the specified class, shared by all callers using the same class name.
	 * @throws UnableToLoadListenerClassException
	 */
	public PointerListener pointerListenerFor(String className) {
		return specifiedListener(className, PointerListener.class);
	}
		
	/**
	 * Returns the listener for a given listener class name, loading and instantiating it
	 * on first use, and checks it against the expected listener class.
	 * 
	 * @param className - the name of the listener class
	 * @param listenerClass - the class of the specified listener.
	 * @return The cached instance of the specified class.
	 */
	private synchronized <ListenerType> ListenerType specifiedListener(String className, Class<ListenerType> listenerClass) {
		// Synchronized so that lookup, loading and caching happen as one step: each class name
		// yields exactly one shared listener object.
		Object listener;
		// A null name fails here. RepeatButton reaches this when no listenerClass is configured.
		if (className == null) {
			throw new UnableToLoadListenerClassException("Could not load listener class - no class specified", "no listener class specified");
		}
		// The cache is keyed by name alone, not by expected type. The same class used for a push
		// and a repeat button gives one object, checked again for each caller.
		if (listenerMap.containsKey(className)) {
			listener = listenerMap.get(className);
		} else {
			try {
				// The factory's own class loader is used. newInstance needs an accessible
				// no-argument constructor. A class that cannot be instantiated, such as an
				// interface, becomes a Defect.
				final Class<?> listenerClassInstance = ListenerFactory.class.getClassLoader().loadClass(className);
				if (listenerClassInstance != null) {
					listener = listenerClassInstance.newInstance();
				} else {
					throw new UnableToLoadListenerClassException("Could not load listener class " + className, className);
				}
			} catch (ClassNotFoundException e) {
				throw new UnableToLoadListenerClassException("Could not load listener class " + className, className);
			} catch (InstantiationException e) {
				throw new Defect("Could not instantiate listener class " + className, e);
			} catch (IllegalAccessException e) {
				throw new Defect("Could not access listener class " + className, e);
			}
		}
		// For a new load this runs before caching, so a wrong-type class is not stored. An object
		// already cached under another expected type stays cached.
		if (! listenerClass.isAssignableFrom(listener.getClass())) {
			throw new ListenerClassIsWrongTypeException( className + " cannot be cast to " + listenerClass.getName(), className);
		}
		// For a cached entry this puts back the same object.
		listenerMap.put(className, listener);
		return (ListenerType) listener;
	}
}
