/*
 * A JPF tied to the Eclipse workspace IProject that defines it; ProRelease keeps these in its
 * working list beside ordinary JPFs.
 */
package com.fenreren.microej.workbench.pro.filesystem.nodes;

import com.fenreren.microej.workbench.std.infos.PlatformInfos;

import java.io.File;

import org.eclipse.core.resources.IProject;

public class WipJPF extends JPF {

	private final IProject project;

	public WipJPF(File dir, PlatformInfos infos, IProject project) {
		super(dir, infos);
		this.project = project;
	}

	public IProject getProject() {
		return this.project;
	}

}
