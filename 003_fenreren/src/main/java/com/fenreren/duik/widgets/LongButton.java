/*
 * Push button that also reports a long press. press shows the pushed skin, notifies the listener
 * and wakes a ThirdEventThread whose sleep period is longPeriod, and that thread's sendThirdEvent
 * callback calls pressLong on the LongButtonListener. release puts the thread back to sleep and
 * restores the skin. The thread is started in postInitialize and disposed with the widget.
 */
package com.fenreren.duik.widgets;

import com.fenreren.duik.widgets.extensions.inputs.ListenerFactory;
import com.fenreren.microej.frontpanel.input.listener.LongButtonListener;

import ej.duik.FrontPanelVisualClass;
import ej.duik.FrontPanelVisualClassProperty;

@FrontPanelVisualClass(
	alias = "longPush",
	properties = {
		@FrontPanelVisualClassProperty(name="id"), @FrontPanelVisualClassProperty(name="x"),
		@FrontPanelVisualClassProperty(name="y"), @FrontPanelVisualClassProperty(name="skin"),
		@FrontPanelVisualClassProperty(name="pushedSkin"),
		@FrontPanelVisualClassProperty(name="longPeriod", isOptional=true),
		@FrontPanelVisualClassProperty(name="hotkey", isOptional=true),
		@FrontPanelVisualClassProperty(name="filter", isOptional=true),
		@FrontPanelVisualClassProperty(name="listenerClass", isOptional=true)})
public class LongButton extends PushButton implements ThirdEventWidget {
	
	// Milliseconds; setId sets it to 500 unless it was already set.
	protected int longPeriod;
	ThirdEventThread longThread = new ThirdEventThread(this, false);

	@Override
	public void setId(int id) {
		super.setId(id);
		// Default 500 ms, unless setLongPeriod was already called before setId.
		if (this.longPeriod == 0) this.longPeriod = 500;
	}
	
	@Override
	public void dispose() {
		super.dispose();
		longThread.dispose();
	}
	
	public void setLongPeriod(int pressPeriod) {
		this.longPeriod = pressPeriod;
	}
	
	@Override
	public void postInitialize() {
		super.postInitialize();
		longThread.start();
	}
	
	@Override
	public void configureUserExtensions() {
		super.configureUserExtensions();
		listener = ListenerFactory.instance().longButtonListenerFor(getListenerClassName());
	}
	
	@Override
	public Class<?> listenerInterface() {
		return LongButtonListener.class;
	}
	
	@Override
	public void sendThirdEvent() {
		((LongButtonListener) listener).pressLong(id);
	}

	@Override
	public int getSleepPeriod() {
		return longPeriod;
	}
	
	@Override
	protected void press() {
		// A press arriving while the thread is delivering the long event is ignored entirely, with
		// no skin change and no press notification.
		if (!longThread.isSendingThirdEvent()) {
			setCurrentSkin(pushedSkin);
			if (listener != null) listener.press(id);
			longThread.wakeup();
		}
	}
	
	@Override
	protected void release() {
		longThread.goToSleep();
		setCurrentSkin(getSkin());
		if (listener != null) listener.release(id);
	}
}
