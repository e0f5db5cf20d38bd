/*
 * Wraps an existing launch so that it can expose a modified launch configuration without touching
 * the original. The constructor makes a working copy of the peer's configuration, and
 * setAttributeInConfiguration writes boolean attributes into that copy. getLaunchConfiguration
 * returns the copy, and every other ILaunch method forwards to the peer. If the copy cannot be
 * made, the wrapper falls back to the peer's own configuration.
 */
package com.fenreren.microej.workbench.std.launch;

import com.fenreren.microej.workbench.std.Activator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.ISourceLocator;

class LaunchWrapper implements ILaunch {

	/**
	 * Every call except getLaunchConfiguration goes to this object, so processes, debug targets
	 * and launch attributes all belong to the peer.
	 */
	private final ILaunch peer;
	private final ILaunchConfigurationWorkingCopy configuration;

	public LaunchWrapper(ILaunch peer) {
		this.peer = peer;
		this.configuration =  getConfigurationCopy(peer);
	}
	
	/**
	 * The copy is named after the configuration's string form with an underscore appended. A
	 * CoreException is logged and gives null instead of failing construction.
	 */
	private ILaunchConfigurationWorkingCopy  getConfigurationCopy(ILaunch peer)  {
		try {
			return  peer.getLaunchConfiguration().copy(peer.getLaunchConfiguration()+"_");
		} catch (CoreException e) {
			Activator.log(e);
			return null;
		}
	}
	
	/**
	 * Changes only the working copy, never the peer's saved configuration. When no copy could be
	 * made, the call does nothing.
	 */
	public void setAttributeInConfiguration(String AttributeName, boolean value) {
		if(configuration!=null) {
			configuration.setAttribute(AttributeName, value);
		}
	}

	@Override
	public boolean canTerminate() {
		return peer.canTerminate();
	}

	@Override
	public boolean isTerminated() {
		return peer.isTerminated();
	}

	@Override
	public void terminate() throws DebugException {
		peer.terminate();
	}

	@Override
	public Object getAdapter(Class adapter) {
		return peer.getAdapter(adapter);
	}

	@Override
	public Object[] getChildren() {
		return peer.getChildren();
	}

	@Override
	public IDebugTarget getDebugTarget() {
		return peer.getDebugTarget();
	}

	@Override
	public IProcess[] getProcesses() {
		return peer.getProcesses();
	}

	@Override
	public IDebugTarget[] getDebugTargets() {
		return peer.getDebugTargets();
	}

	@Override
	public void addDebugTarget(IDebugTarget target) {
		peer.addDebugTarget(target);
	}

	@Override
	public void removeDebugTarget(IDebugTarget target) {
		peer.removeDebugTarget(target);
	}

	@Override
	public void addProcess(IProcess process) {
		peer.addProcess(process);
	}

	@Override
	public void removeProcess(IProcess process) {
		peer.removeProcess(process);
	}

	@Override
	public ISourceLocator getSourceLocator() {
		return peer.getSourceLocator();
	}

	@Override
	public void setSourceLocator(ISourceLocator sourceLocator) {
		peer.setSourceLocator(sourceLocator);
	}

	@Override
	public String getLaunchMode() {
		return peer.getLaunchMode();
	}

	/**
	 * Returning the copy lets readers see values set through setAttributeInConfiguration.
	 */
	@Override
	public ILaunchConfiguration getLaunchConfiguration() {
		if(configuration!=null) {
			return configuration;
		}
		return peer.getLaunchConfiguration();
	}

	@Override
	public void setAttribute(String key, String value) {
		peer.setAttribute(key, value);
	}

	@Override
	public String getAttribute(String key) {
		return peer.getAttribute(key);
	}

	@Override
	public boolean hasChildren() {
		return peer.hasChildren();
	}

}
