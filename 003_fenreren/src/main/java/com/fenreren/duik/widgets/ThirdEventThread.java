package com.fenreren.duik.widgets;

/**
 * Sends a widget's third event while its input is held. After {@link #wakeup()} the thread sleeps
 * the widget's period, then sends the event if {@link #goToSleep()} has not been called meanwhile;
 * when repeating it goes on sending once per period until put to sleep.
 */
public class ThirdEventThread extends Thread {

	private final ThirdEventWidget widget;
	private final boolean repeat;
	// True from wakeup to goToSleep.
	private boolean awake;
	// Counts wakeups, so a period started by an earlier wakeup is not finished by a later one.
	private int wakeups;
	private boolean disposed;

	public ThirdEventThread(ThirdEventWidget widget, boolean repeat) {
		super("ThirdEventThread");
		this.widget = widget;
		this.repeat = repeat;
		setDaemon(true);
	}

	public synchronized void wakeup() {
		awake = true;
		wakeups++;
		notifyAll();
	}

	/**
	 * Once this returns no further event is sent until the next wakeup.
	 */
	public synchronized void goToSleep() {
		awake = false;
		notifyAll();
	}

	public synchronized boolean isSendingThirdEvent() {
		return awake;
	}

	public synchronized void dispose() {
		disposed = true;
		awake = false;
		notifyAll();
	}

	@Override
	public synchronized void run() {
		try {
			while (!disposed) {
				if (!awake) {
					wait();
					continue;
				}
				int wakeup = wakeups;
				boolean sent = false;
				while (stillAwake(wakeup) && (repeat || !sent)) {
					long end = System.currentTimeMillis() + widget.getSleepPeriod();
					long left;
					while (stillAwake(wakeup) && (left = end - System.currentTimeMillis()) > 0) {
						wait(left);
					}
					if (stillAwake(wakeup)) {
						// Sent with the lock held, so goToSleep waits for an event being sent.
						widget.sendThirdEvent();
						sent = true;
					}
				}
				// Without repeat, waits for the next wakeup or goToSleep after the single event.
				while (stillAwake(wakeup)) {
					wait();
				}
			}
		} catch (InterruptedException e) {
			// Ends the thread.
		}
	}

	private boolean stillAwake(int wakeup) {
		return awake && !disposed && wakeups == wakeup;
	}
}
