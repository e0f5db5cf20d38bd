/*
 * Models an extended platform assembled from a root fragment, fragments and fragment groups, plus
 * its own tool APIs. The Java API, documentation and plugin getters each start from the base
 * Platform's list. They then merge in each fragment's content in array order, then the root
 * fragment's, and return a new array. setFragments and setRootFragment must be called before those
 * getters, which dereference both without null checks. Groups don't feed into these results.
 */
package com.fenreren.microej.workbench.pro.filesystem.nodes;

import com.fenreren.microej.documentation.IDocumentation;
import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitectureConstants;
import com.fenreren.microej.workbench.std.filesystem.nodes.EclipsePlugin;
import com.fenreren.microej.workbench.std.filesystem.nodes.JavaLibrary;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.tools.ListToolBox;

import java.io.File;
import java.util.List;

public class XPF extends Platform implements MicroEJProArchitectureConstants {

	public XPF(File dir, PlatformInfos releaseInfos) {
		super(dir, releaseInfos);
	}

	// //////////////////////////////////////////////////////////////////////////
	// /////////////////////// fields ///////////////////////
	// //////////////////////////////////////////////////////////////////////////

	private FragmentContent rootFragment;

	private Fragment[] fragments;

	private FragmentsGroup[] groups;

	/**
	 * Public and read by ProRelease.allToolsAPIs() through getToolsAPIs(); it stays null unless
	 * assigned from outside.
	 */
	public JavaLibrary[] toolsAPIs;

	public FragmentContent getRootFragment() {
		return rootFragment;
	}

	public void setRootFragment(FragmentContent rootFragment) {
		this.rootFragment = rootFragment;
	}

	public Fragment[] getFragments() {
		return fragments;
	}

	public void setFragments(Fragment[] fragments) {
		this.fragments = fragments;
	}

	public FragmentsGroup[] getGroups() {
		return groups;
	}

	public void setGroups(FragmentsGroup[] groups) {
		this.groups = groups;
	}

	public JavaLibrary[] getToolsAPIs() {
		return toolsAPIs;
	}

	@Override
	public JavaLibrary[] getJavaAPIs() {
		List<JavaLibrary> apisList = ListToolBox.concat(super.getJavaAPIs());

		for (Fragment fragment : this.fragments) {
			// Each fragment needs its content set, since getContent() is dereferenced here;
			// getDocuments and getPlugins need the same.
			ListToolBox.concatInOnce(apisList, fragment.getContent()
			                                           .getJavaAPIs());
		}

		ListToolBox.concatInOnce(apisList, rootFragment.getJavaAPIs());

		return apisList.toArray(new JavaLibrary[apisList.size()]);
	}

	@Override
	public IDocumentation[] getDocuments() {
		List<IDocumentation> apisList = ListToolBox.concat(super.getDocuments());

		for (Fragment fragment : this.fragments) {
			ListToolBox.concatInOnce(apisList, fragment.getContent()
			                                           .getDocuments());
		}

		ListToolBox.concatInOnce(apisList, rootFragment.getDocuments());

		return apisList.toArray(new IDocumentation[apisList.size()]);
	}

	@Override
	public EclipsePlugin[] getPlugins() {
		List<EclipsePlugin> apisList = ListToolBox.concat(super.getPlugins());

		for (Fragment fragment : this.fragments) {
			ListToolBox.concatInOnce(apisList, fragment.getContent()
			                                           .getPlugins());
		}

		ListToolBox.concatInOnce(apisList, rootFragment.getPlugins());

		return apisList.toArray(new EclipsePlugin[apisList.size()]);
	}
}
