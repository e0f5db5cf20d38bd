package com.fenreren.duik.widgets;

import com.fenreren.duik.widgets.extensions.inputs.ListenerFactory;
import com.fenreren.microej.frontpanel.input.listener.RepeatButtonListener;

import ej.duik.FrontPanelVisualClass;
import ej.duik.FrontPanelVisualClassProperty;

/**
 * Pushbutton which sends repeat events while it is held down, using two skins.
 * One of the skin is displayed when the button is released, and the other one
 * is displayed when the button is pushed:
 * <PRE>
 * &lt;widget x="150" y="70" type="repeatPush" id="BTN3" skin="/skins/sphere_button_up.skin.png" pushedSkin="/skins/sphere_button_down.skin.png"/>
 * </PRE>
 * 
 * The pushbutton area may be restricted by specifying a filter:
 * <PRE>
 * &lt;widget x="150" y="70" type="repeatPush" id="BTN3" skin="/skins/sphere_button_up.skin.png" pushedSkin="/skins/sphere_button_down.skin.png" filter="/sphere_button.filter.png"/>
 * </PRE>
 */
@FrontPanelVisualClass(
		alias = "repeatPush",
		properties = { 
				@FrontPanelVisualClassProperty(name = "id"),
				@FrontPanelVisualClassProperty(name = "x"),
				@FrontPanelVisualClassProperty(name = "y"),
				@FrontPanelVisualClassProperty(name = "skin"),
				@FrontPanelVisualClassProperty(name = "pushedSkin"),
				@FrontPanelVisualClassProperty(name = "repeatPeriod", isOptional = true),
				@FrontPanelVisualClassProperty(name = "sendPressRelease", isOptional = true),
				@FrontPanelVisualClassProperty(name = "hotkey", isOptional = true),
				@FrontPanelVisualClassProperty(name = "filter", isOptional = true),
				@FrontPanelVisualClassProperty(name = "listenerClass", isOptional = true)
		})
public class RepeatButton extends PushButton implements ThirdEventWidget {
	private boolean sendPressRelease = true;
	public  int repeatPeriod;
	// The thread is created with the widget but started only in postInitialize.
	ThirdEventThread repeatThread = new ThirdEventThread(this, true);

	
	@Override
	public void setId(int id) {
		super.setId(id);
		// Default 200 ms, unless setRepeatPeriod was already called before setId.
		if (this.repeatPeriod == 0) this.repeatPeriod = 200;
	}
	
	/**
	 * Sets the period at which the button is repeated.
	 * @param repeatPeriod the repeat period
	 */
	public void setRepeatPeriod(int repeatPeriod) {
		this.repeatPeriod = repeatPeriod;
	}

	/**
	 * Sets whether this widget should send a press event when it is first pushed and a 
	 * release event when it bounces back
	 * This does not prevent repeat events once it is pressed.
	 * @param sendPressRelease
	 */
	public void setSendPressRelease(boolean sendPressRelease) {
		this.sendPressRelease  = sendPressRelease;
	}

	@Override
	public void postInitialize() {
		super.postInitialize();
		this.repeatThread.start();
	}
	
	@Override
	public void configureUserExtensions() {
		super.configureUserExtensions();
		// The listener is always replaced, and a class name is required here. With no
		// listenerClass, the factory throws UnableToLoadListenerClassException.
		listener = ListenerFactory.instance().repeatButtonListenerFor(getListenerClassName());
	}

	public void dispose() {
		super.dispose();
		repeatThread.dispose();
	}

	
	@Override
	public Class<?> listenerInterface() {
		return RepeatButtonListener.class;
	}

	// ThirdEventWidget methods
	
	public void sendThirdEvent() {
		// listener comes from repeatButtonListenerFor, so this cast holds.
		if (listener != null) {
			((RepeatButtonListener) listener).repeat(id);
		}
	}
	
	public int getSleepPeriod() {
		return repeatPeriod;
	}
	
	// PushButton methods
	
	protected void press() {
		// A second press while repeats are running, such as hotkey plus mouse, changes nothing and
		// sends no extra press.
		if (! repeatThread.isSendingThirdEvent()) {
			this.setCurrentSkin(this.pushedSkin);
			// sendPressRelease false hides only press and release; repeat events still go out.
			if ((sendPressRelease )&& (listener != null)) {
				listener.press(id);
			}		
			repeatThread.wakeup();
		}
	}

	protected void release() {
		// Repeats are stopped before the skin is restored and the release is reported.
		repeatThread.goToSleep();
		this.setCurrentSkin(this.getSkin());
		if ((sendPressRelease) && (listener != null)) {
			listener.release(id);
		}		
	}
	
	
}
