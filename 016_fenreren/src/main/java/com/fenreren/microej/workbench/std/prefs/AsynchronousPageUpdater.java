package com.fenreren.microej.workbench.std.prefs;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Async. update helper.
 */
public abstract class AsynchronousPageUpdater extends Job {

	// stopped state: no refresh is really done in usual state
	private static final int STATE_STOPPED = 0;

	// running state
	private static final int STATE_RUNNING = 1;

	// waiting state: the job has completed its refresh
	private static final int STATE_WAITING = 2;

	// restarting states: job is running and Job.run() should restart
	private static final int STATE_RESTARTING = 3;

	// stopping states: job is canceling
	private static final int STATE_STOPPING = 4;

	/**
	 * Guarded by lock. needToRefresh() moves STOPPED or WAITING to RESTARTING and schedules the
	 * job; run() turns RESTARTING into RUNNING and ends a pass by going from RUNNING to WAITING.
	 */
	protected int state;
	private Object lock = new Object();

	public AsynchronousPageUpdater(String name) {
		super(name);
		state = STATE_STOPPED;
	}

	/**
	 * 
	 * Must be called when a refresh is needed (must be called in UI thread)
	 * 
	 */
	public void needToRefresh() {
		synchronized (lock) {
			switch (state) {
			case STATE_RUNNING:
			case STATE_RESTARTING:
			case STATE_STOPPING:
				// The job is already active, so it is not scheduled again; run() sees RESTARTING
				// and starts a new pass. A pending stop is overridden.
				state = STATE_RESTARTING;
				break;
			case STATE_STOPPED:
			case STATE_WAITING:
				state = STATE_RESTARTING;
				schedule();
				break;
			default:
				throw new AssertionError();
			}
		}
	}

	/**
	 * 
	 * Must be called when a refresh is NOT needed (must be called in UI thread)
	 * 
	 */
	public void needToStop() {
		synchronized (lock) {
			switch (state) {
			case STATE_RUNNING:
			case STATE_RESTARTING:
			case STATE_STOPPING:
				state = STATE_STOPPING;
				// run() sees STOPPING before its next item and returns CANCEL_STATUS.
				// A job cancelled before it began never runs, so it is stopped at once.
				if (cancel()) { // cancel the job
					state = STATE_STOPPED;
				}
				break;
			case STATE_WAITING:
				// The job is not running, so it can stop at once.
				state = STATE_STOPPED;
				break;
			case STATE_STOPPED:
				break;
			default:
				throw new AssertionError();
			}
		}
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		// Each pass reads the state, collects the objects, then refreshes them one by one.
		// "continue run" goes back to the state check at the top.
		run: do {
			synchronized (lock) {
				switch (state) {
				case STATE_RESTARTING:
					state = STATE_RUNNING;
					break;
				case STATE_STOPPING:
					state = STATE_STOPPED;
					return Status.CANCEL_STATUS;
				case STATE_WAITING:
					throw new AssertionError();
				// The last pass finished with no new request: the job ends.
				case STATE_RUNNING:
					state = STATE_WAITING;
					return Status.OK_STATUS;
				case STATE_STOPPED:
					throw new AssertionError();
				default:
					throw new AssertionError();
				}
			}

			Object[] refreshObjects = startRefresh();

			for (int i = 0, nbRefreshObjects = refreshObjects.length; i < nbRefreshObjects; i++) {
				// The state is checked before each item, so a restart or stop waits for at most
				// one performRefresh() call. performRefresh() itself runs outside the lock.
				synchronized (lock) {
					switch (state) {
					case STATE_RESTARTING:
					case STATE_STOPPING:
						continue run;
					case STATE_RUNNING:
						break;
					case STATE_STOPPED:
					case STATE_WAITING:
						throw new AssertionError();
					default:
						throw new AssertionError();
					}
				}
				Object refreshObject = refreshObjects[i];
				performRefresh(refreshObject);
			}

		} while (true);
	}

	/**
	 * Gets all objects that will be refreshed. The {@code performRefresh(Object)} method will be called for each item.<br>
	 * <br>
	 * This method is called asynchronously (in another thread). Hence it should only get resources (no write statement is allowed). <br>
	 * <br>
	 * 
	 * @return all {@code Object} items that will be given to {@code performRefresh(Object)} way.
	 */
	abstract protected Object[] startRefresh();

	/**
	 * Performs the refresh.<br>
	 * <br>
	 * This method is called asynchronously (in another thread). Hence it should only manage resources (resources are exchanged with
	 * {@code startRefresh()} way) and should not refresh the UI. <br>
	 * <br>
	 * 
	 * @param refreshObject
	 *            the object to refresh
	 */
	abstract protected void performRefresh(Object refreshObject);

	/**
	 * 
	 * @return {@code true} if and only if update is stopped or stopping
	 */
	public boolean isStopped() {
		synchronized (lock) {
			switch (state) {
			case STATE_STOPPED:
			case STATE_STOPPING:
				return true;
			case STATE_RUNNING:
			case STATE_RESTARTING:
			case STATE_WAITING:
				return false;
			default:
				throw new AssertionError();
			}
		}
	}

}
