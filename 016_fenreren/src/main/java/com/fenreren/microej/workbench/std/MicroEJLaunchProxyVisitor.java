package com.fenreren.microej.workbench.std;

import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceProxy;
import org.eclipse.core.resources.IResourceProxyVisitor;
import org.eclipse.core.runtime.IPath;

/**
 * Collects the raw locations of files ending in ".microejLaunch" found while walking resource
 * proxies.
 */
public class MicroEJLaunchProxyVisitor implements IResourceProxyVisitor {
	public List<IPath>	microEJLaunches;
	public boolean stopAfterFirstFound;
	/**
	 * @param microEJLaunches the list that receives the locations of the microEJ launches found.
	 * @param stopAfterFirstFound set to true if you want the visitor to stop after first file found.
	 */
	protected MicroEJLaunchProxyVisitor(List<IPath> microEJLaunches, boolean stopAfterFirstFound) {
		this.microEJLaunches = microEJLaunches;
		this.stopAfterFirstFound = stopAfterFirstFound;
	}
	@Override
	public boolean visit(IResourceProxy proxy) {
		// if it contains microEJ launches, stop
		if (this.stopAfterFirstFound && this.microEJLaunches.size() > 0) {
			return false;
		}
		
		// append a microEJ launch
		if (proxy.getType() == IResource.FILE && accept(proxy.getName())) {
			// requestResource is called only for matching files.
			this.microEJLaunches.add(proxy.requestResource().getRawLocation());
		}
		
		// continue
		return true;
	}
	
	/**
	 * Indicates whether or not name is a microEJ launch
	 * @param name the file name
	 * @return true if the name has the microEJ launch extension
	 */
	public boolean accept(String name) {
		// The suffix test is case-sensitive.
		return name.endsWith(".microejLaunch"); //$NON-NLS-1$
	}
}
