package com.fenreren.microej.workbench.std.support;

import com.fenreren.microej.workbench.std.Activator;

/**
 * Runnable form of Operation: run() can neither return a value nor throw, so the result and any
 * checked exception are stored for getResult(), hasException() and getException(); a runtime
 * exception is logged.
 */
public abstract class RunnableOperation<R, C, E extends Exception> extends Operation<R, C, E> implements Runnable {
	
	private R result;
	private E exception;
	
	@Override
	public void run() {
		try {
			setResult(call());
		} catch (RuntimeException e) {
			Activator.log(e);
		} catch (Exception e) {
			try {
				exceptionOccurs((E) e);
			} catch (ClassCastException ee) {
				Activator.log(e);
			}
		}
		return;
	}
	
	@Override
	public abstract R call() throws E; /* force implements */
	
	protected void setResult(R result) {
		this.result = result;
	}

	public R getResult() {
		return result;
	}

	protected void exceptionOccurs(E exception) {
		this.exception = exception;
	}
	
	public boolean hasException() {
		if (exception != null) {
			return true;
		}
		return false;
	}
	
	public E getException() {
		return exception;
	}
	
}
