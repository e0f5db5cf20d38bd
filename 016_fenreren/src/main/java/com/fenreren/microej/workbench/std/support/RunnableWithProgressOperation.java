/*
 * Adapts Operation to JFace's IRunnableWithProgress. run passes the progress monitor in as the
 * context, so call() can reach it through getContext(). The result of call() is kept for
 * getResult() after the runnable ends.
 */
package com.fenreren.microej.workbench.std.support;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

public abstract class RunnableWithProgressOperation<R> extends Operation<R, IProgressMonitor, InvocationTargetException> implements IRunnableWithProgress {

	private R result;
	
	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		setResult(execute(monitor));
	}
	
	protected void setResult(R result) {
		this.result = result;
	}

	public R getResult() {
		return result;
	}
	
}
