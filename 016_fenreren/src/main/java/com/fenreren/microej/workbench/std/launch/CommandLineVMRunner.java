/*
 * Captures the command line that StandardVMRunner assembles instead of starting a process. Both
 * exec overloads store the array and return null, so callers read the result afterwards through
 * getCommandLine.
 */
package com.fenreren.microej.workbench.std.launch;

import java.io.File;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.internal.launching.StandardVMRunner;
import org.eclipse.jdt.launching.IVMInstall;

public class CommandLineVMRunner extends StandardVMRunner {

	/**
	 * Holds the array from the most recent exec call, or null before any call.
	 */
	private String[] commandLine;

	public CommandLineVMRunner(IVMInstall vmInstance) {
		super(vmInstance);
	}
	
	@Override
	protected Process exec(String[] cmdLine, File workingDirectory, String[] envp) throws CoreException {
		commandLine = cmdLine;
		return null;
	}
	
	@Override
	protected Process exec(String[] cmdLine, File workingDirectory) throws CoreException {
		commandLine = cmdLine;
		return null;
	}
	
	public String[] getCommandLine() {
		return commandLine;
	}

}
