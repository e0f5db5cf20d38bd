/*
 * Stand-in for the simulator's input queue, where the front panel puts the events the simulated
 * device reads. An event word holds the event type in its high 8 bits and 24 bits of data.
 */
package com.fenreren.inputs;

public class Events {

	/** Words the queue holds; an add that does not fit is refused. */
	public static final int CAPACITY = 1024;

	private static final int[] queue = new int[CAPACITY];
	private static int size;

	public static int buildEvent(int type, int data) {
		return (type << 24) | (data & 0x00FFFFFF);
	}

	public static boolean addEvent(int type, int value) {
		return addEvents(new int[] { buildEvent(type, value) }, 1);
	}

	/** Queues the first length words of events, all or none. */
	public static synchronized boolean addEvents(int[] events, int length) {
		if (size + length > CAPACITY) {
			return false;
		}
		System.arraycopy(events, 0, queue, size, length);
		size += length;
		return true;
	}

	/** Takes every queued word, oldest first, as the simulated device reads them. */
	public static synchronized int[] read() {
		int[] events = new int[size];
		System.arraycopy(queue, 0, events, 0, size);
		size = 0;
		return events;
	}
}
