/*
 * Ant task that stores the launch file, mode, background flag, failure handling, result property
 * and timeout in a RunEclipseLaunchOptions. In execute it passes these options, together with the
 * task itself, to the static RunEclipseLaunchTaskIntern.execute.
 */
package com.fenreren.microej.workbench.std;

import com.fenreren.microej.workbench.std.task.RunEclipseLaunchOptions;
import com.fenreren.microej.workbench.std.task.RunEclipseLaunchTaskIntern;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * The <code>runeclipselaunch</code> ant task.
 *
 */
public class RunEclipseLaunchTask extends Task {
	
	/** Options. */
	public RunEclipseLaunchOptions options;
	
	/** Default constructor. */
	public RunEclipseLaunchTask() {
		this.options = new RunEclipseLaunchOptions();
	}
	
	public void setFile(String filename) {
		this.options.filename = filename;
	}

	public void setMode(String mode) {
		this.options.mode = mode;
	}

	public void setRunInBackground(boolean value) {
		this.options.runInBackground = value;
	}
	
	public void setFailOnError(boolean value) {
		this.options.failonerror = value;
	}
	
	public void setResultProperty(String property) {
		this.options.resultproperty = property;
	}
	
	public void setTimeout(int value) {
		this.options.timeout = value;
	}

	@Override
	public void execute() {
		try {
			// The task instance is passed along with the options, and any Throwable thrown is
			// rethrown wrapped in a BuildException.
			RunEclipseLaunchTaskIntern.execute(this, this.options);
		} catch (Throwable t) {
			throw new BuildException(t);
		}
	}
}
