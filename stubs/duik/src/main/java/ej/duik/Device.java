/*
 * Stand-in for the simulator front-panel framework's device: the root container of a front
 * panel. It builds the widgets a front-panel description names by alias (a <widget type="alias"
 * .../> element per widget, attributes being the properties of its @FrontPanelVisualClass),
 * runs their life cycle and sends them the mouse events of the stand-in's pointer.
 */
package ej.duik;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

import ej.duik.platform.Image;
import ej.duik.platform.Platform;

public class Device extends Container {

	private final Map<String, Class<?>> aliases = new HashMap<String, Class<?>>();
	private final Mouse mouse = new Mouse();
	// Widget under the pointer, and the one that took the press (it gets the drags and the release).
	private Widget over;
	private Widget pressed;
	private int pressX;
	private int pressY;

	/**
	 * @param widgetClasses the widget classes a description may name, by their alias.
	 */
	public Device(Class<?>... widgetClasses) {
		for (Class<?> widgetClass : widgetClasses) {
			aliases.put(widgetClass.getAnnotation(FrontPanelVisualClass.class).alias(), widgetClass);
		}
	}

	/**
	 * Builds a device from a description: a root element holding one widget element per widget.
	 */
	public static Device load(InputStream description, Class<?>... widgetClasses) throws Exception {
		Device device = new Device(widgetClasses);
		NodeList widgets = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(description)
				.getElementsByTagName("widget");
		for (int i = 0; i < widgets.getLength(); i++) {
			NamedNodeMap attributes = ((Element) widgets.item(i)).getAttributes();
			Map<String, String> properties = new LinkedHashMap<String, String>();
			for (int j = 0; j < attributes.getLength(); j++) {
				properties.put(attributes.item(j).getNodeName(), attributes.item(j).getNodeValue());
			}
			device.add(properties.remove("type"), properties);
		}
		return device;
	}

	/**
	 * Creates the widget of the alias, sets its properties in the order its class declares them,
	 * then configures and initializes it.
	 */
	public VisualObject add(String alias, Map<String, String> properties) throws Exception {
		Class<?> widgetClass = aliases.get(alias);
		if (widgetClass == null) {
			throw new IllegalAttributeValueException("Unknown widget type " + alias);
		}
		VisualObject object = (VisualObject) widgetClass.getDeclaredConstructor().newInstance();
		addVisualObject(object);
		Map<String, String> left = new HashMap<String, String>(properties);
		for (FrontPanelVisualClassProperty property : widgetClass.getAnnotation(FrontPanelVisualClass.class).properties()) {
			String value = left.remove(property.name());
			if (value != null) {
				setProperty(object, property.name(), value);
			} else if (!property.isOptional()) {
				throw new IllegalAttributeValueException(alias + ": property " + property.name() + " is missing");
			}
		}
		if (!left.isEmpty()) {
			throw new IllegalAttributeValueException(alias + ": unknown properties " + left.keySet());
		}
		object.configureUserExtensions();
		object.postInitialize();
		return object;
	}

	private static void setProperty(VisualObject object, String name, String value) throws Exception {
		String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (Method method : object.getClass().getMethods()) {
			if (method.getName().equals(setter) && method.getParameterCount() == 1) {
				try {
					method.invoke(object, convert(method.getParameterTypes()[0], value));
					return;
				} catch (InvocationTargetException e) {
					throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
				}
			}
		}
		throw new IllegalAttributeValueException(object.getClass().getName() + " has no " + setter);
	}

	private static Object convert(Class<?> type, String value) {
		try {
			if (type == String.class) {
				return value;
			} else if (type == int.class) {
				return (int) toLong(value);
			} else if (type == long.class) {
				return toLong(value);
			} else if (type == boolean.class) {
				return Boolean.parseBoolean(value);
			} else if (type == double.class) {
				return Double.parseDouble(value);
			} else if (type == Color.class) {
				return new Color((int) toLong(value));
			} else if (type == Image.class) {
				return Platform.instance.loadImage(value);
			}
			String[] items = value.split(",");
			if (type == Image[].class) {
				Image[] images = new Image[items.length];
				for (int i = 0; i < items.length; i++) {
					images[i] = Platform.instance.loadImage(items[i].trim());
				}
				return images;
			} else if (type == int[].class) {
				int[] ints = new int[items.length];
				for (int i = 0; i < items.length; i++) {
					ints[i] = (int) toLong(items[i].trim());
				}
				return ints;
			}
		} catch (NumberFormatException e) {
			throw new IllegalAttributeValueException("Bad number " + value);
		}
		throw new IllegalAttributeValueException("Unsupported property type " + type.getName());
	}

	// Decimal, or hexadecimal after "0x".
	private static long toLong(String value) {
		return value.startsWith("0x") ? Long.parseLong(value.substring(2), 16) : Long.parseLong(value);
	}

	public VisualObject[] getVisualObjects(Class<?> type) {
		List<VisualObject> found = new ArrayList<VisualObject>();
		collect(type, found);
		return found.toArray(new VisualObject[found.size()]);
	}

	private Widget widgetAt(int x, int y) {
		for (int i = children.size(); --i >= 0;) {
			VisualObject child = children.get(i);
			if (child instanceof Widget && ((Widget) child).isOver(x, y)) {
				return (Widget) child;
			}
		}
		return null;
	}

	/** Moves the pointer: a drag while a widget holds a press, else moved, entered and exited. */
	public void mouseMove(int x, int y) {
		mouse.moveTo(x, y);
		if (pressed != null) {
			pressed.mouseDragged(mouse);
			return;
		}
		Widget now = widgetAt(x, y);
		if (now != over) {
			if (over != null) {
				over.mouseExited(mouse);
			}
			over = now;
			if (now != null) {
				now.mouseEntered(mouse);
			}
		} else if (now != null) {
			now.mouseMoved(mouse);
		}
	}

	public void mousePress(int x, int y, int button) {
		if (pressed == null) {
			mouseMove(x, y);
			pressed = over;
			pressX = x;
			pressY = y;
		} else {
			mouse.moveTo(x, y);
		}
		if (pressed != null) {
			pressed.mousePressed(mouse, button);
		}
	}

	/** Releases on the widget that took the press; a release where the press was is a click too. */
	public void mouseRelease(int x, int y, int button) {
		mouse.moveTo(x, y);
		Widget target = pressed;
		pressed = null;
		if (target != null) {
			target.mouseReleased(mouse, button);
			if (x == pressX && y == pressY) {
				target.mouseClicked(mouse, button);
			}
		}
		mouseMove(x, y);
	}

	public void mouseWheel(int x, int y, int amount) {
		mouseMove(x, y);
		if (over != null) {
			over.mouseWheelMoved(mouse, 0, amount);
		}
	}
}
