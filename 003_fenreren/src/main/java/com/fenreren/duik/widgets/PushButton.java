package com.fenreren.duik.widgets;

import com.fenreren.duik.widgets.extensions.inputs.ListenerFactory;
import com.fenreren.microej.frontpanel.input.listener.PushButtonListener;

import ej.duik.Filter;
import ej.duik.FrontPanelVisualClass;
import ej.duik.FrontPanelVisualClassProperty;
import ej.duik.IllegalAttributeValueException;
import ej.duik.KeyboardListener;
import ej.duik.Mouse;
import ej.duik.platform.Image;

/**
 * Pushbutton, using two skins. One of the skin is displayed when the button
 * is released, and the other one is displayed when the button is pushed:
 * <PRE>
 * &lt;widget x="150" y="70" type="push" id="BTN3" skin="/skins/sphere_button_up.skin.png" pushedSkin="/skins/sphere_button_down.skin.png"/>
 * </PRE>
 * 
 * The pushbutton area may be restricted by specifying a filter:
 * <PRE>
 * &lt;widget x="150" y="70" type="push" id="BTN3" skin="/skins/sphere_button_up.skin.png" pushedSkin="/skins/sphere_button_down.skin.png" filter="/sphere_button.filter.png"/>
 * </PRE>
 */
@FrontPanelVisualClass(
		alias = "push",
		properties = { 
				@FrontPanelVisualClassProperty(name = "id"),
				@FrontPanelVisualClassProperty(name = "x"),
				@FrontPanelVisualClassProperty(name = "y"),
				@FrontPanelVisualClassProperty(name = "skin"),
				@FrontPanelVisualClassProperty(name = "pushedSkin"),
				@FrontPanelVisualClassProperty(name = "hotkey", isOptional = true),
				@FrontPanelVisualClassProperty(name = "filter", isOptional = true),
				@FrontPanelVisualClassProperty(name = "listenerClass", isOptional = true)
		})
public class PushButton extends WidgetWithListener implements KeyboardListener {
	public Image    pushedSkin;
	private Image   filter;
	protected PushButtonListener listener;
	public boolean  manageHotkey;
	public int      hotkey;
	
	// The released skin sets the widget bounds, so isOver and the filter both work in a box the
	// size of this image.
	public void setSkin(Image skin) {
		super.setSkin(skin);
		setWidth(skin.getWidth());
		setHeight(skin.getHeight());
	};

	public void setPushedSkin(Image pushedSkin) {
		this.pushedSkin = pushedSkin;
	}

	public void setFilter(Image filter) {
		this.filter = filter;
	}
	
	public void postInitialize() {
		super.postInitialize();
		// The filter is read in widget-local coordinates, so it must cover the released skin, which
		// sets the widget bounds. Without a filter the sizes are not checked at all.
		if (filter != null){
			if (filter.getHeight() < getSkin().getHeight()
				|| filter.getWidth() < getSkin().getWidth()) {
				throw new IllegalAttributeValueException("filter image must be at least the size of skin.");
			}
		}
	}
	
	@Override
	public void configureUserExtensions() {
		super.configureUserExtensions();
		// A listener already set is kept. With no listenerClass the button has no listener, and
		// pressing it only swaps skins.
		if (listener == null) {
			String className = getListenerClassName();
			if (className != null) {
				listener = ListenerFactory.instance().pushButtonListenerFor(className);
			}
		}
	}
	
	/**
	 * Sets which key to manage for the button. This enables both the keyboard management and 
	 * the key specified to be managed by the button.
	 * @param hotkey code of keyboard key to handle :
	 * <PRE>
	 * hotkey="0x31" manage key 1
	 * hotkey="0x41" manage key shift A 
	 * </PRE>
	 */
	public void setHotkey(int hotkey) {
		this.manageHotkey = true;
		this.hotkey = hotkey;
	}
	
	@Override
	public String defaultEventGeneratorName() {
		return "BUTTONS";
	}

	@Override
	public Class<?> listenerInterface() {
		return PushButtonListener.class;
	}

	// The cheap bounding-box test runs first. The filter then decides using coordinates relative
	// to the widget origin.
	public boolean isOver(int x, int y) {
		if (super.isOver(x, y)) {
			if (filter != null) {
				return Filter.isOver(x - this.getX(), y - this.getY(), this.filter);
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	// Decimal is tried first, then hexadecimal after a leading "0x": "65" and "0x41" both give 65.
	// The cast keeps the low 32 bits, so "0xFFFFFFFF" gives -1.
	protected int getInteger(String buffer) {
		try {
			// this should work for decimal values
			return (int) Long.parseLong(buffer, 10);

		} catch (Exception e) {
			// if not, assume the value is a long hexadecimal one and cut the leading "0x"
			return (int) Long.parseLong(buffer.substring(2), 16);
		}
	}

	public void mousePressed(Mouse mouse, int button) {
		// Only button 1 pushes the button. Other mouse buttons are ignored.
		if (button == 1) {
			press();
		}
	};

	public void mouseReleased(Mouse mouse, int button) {
		if (button == 1) {
			release();
		}
	};

	public void keyPressed(int source, int event, int modifiers) {
		// Only the key code is compared; modifiers are ignored. manageHotkey stays false until
		// setHotkey runs, so an unset hotkey of 0 never matches.
		if (manageHotkey && event == hotkey) {
			press();
		}
	}

	public void keyReleased(int source, int event, int modifiers) {
		if (manageHotkey && event == hotkey) {
			release();
		}
	}

	// The pushed skin is shown before the listener hears the press. The widget id is what tells
	// listeners which button fired.
	protected void press() {
		this.setCurrentSkin(this.pushedSkin);
		if (listener != null) {
			listener.press(id);
		}		
	}

	protected void release() {
		this.setCurrentSkin(this.getSkin());
		if (listener != null) {
			listener.release(id);
		}		
	}

	
	public void dispose() {
		super.dispose();
		// Only the images this class adds are released here.
		disposeIfNotNull(new Image[] { pushedSkin, filter });		
	}
}
