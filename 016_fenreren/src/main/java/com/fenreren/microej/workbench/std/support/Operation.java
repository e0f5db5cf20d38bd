/*
 * Runs call() with a context held in a field, so subclasses read it through getContext(). Each
 * execute replaces the context for later calls.
 */
package com.fenreren.microej.workbench.std.support;

import com.fenreren.microej.workbench.std.Activator;

import java.util.concurrent.Callable;

public abstract class Operation<R, C, E extends Exception> implements Callable<R> {
	
	private C context;
	
	public R execute(C context) throws E {
		this.context = context;
		try {
			return(call());
		} catch (Exception e) {
			try {
				throw((E) e);
			} catch (ClassCastException ee) {
				Activator.log(e);
			}
		}
		return null;
	}
	
	protected C getContext() {
		return context;
	}

}
