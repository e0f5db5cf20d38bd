/*
 * Extends a release with JPFs, working JPFs and XPFs, and folds them into the base class's
 * platform, API, license and execution environment queries. Lookups by PlatformInfos route on the
 * edition: "STD" tries JPFs first, "PRO" goes only to XPFs, and anything else goes to the base
 * release. getJPFs joins the fixed jpfs array with the mutable wipJpfs collection on every call,
 * so working JPFs appear in every JPF query. The jpfs and xpfs arrays must be assigned before any
 * query, since the loops dereference them.
 */
package com.fenreren.microej.workbench.pro.filesystem.nodes;

import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitectureConstants;
import com.fenreren.microej.workbench.std.filesystem.nodes.ExecutionEnvironment;
import com.fenreren.microej.workbench.std.filesystem.nodes.JavaLibrary;
import com.fenreren.microej.workbench.std.filesystem.nodes.JavaPlatform;
import com.fenreren.microej.workbench.std.filesystem.nodes.LicenseManager;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.filesystem.nodes.Release;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.tools.ListToolBox;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class ProRelease extends Release implements MicroEJProArchitectureConstants {

	/** see getJPFs() **/
	public JPF[] jpfs;

	/** see getXPFs() **/
	public XPF[] xpfs;

	/**
	 * Working JPFs represent JPF definitions inside an user workspace.
	 **/
	public Collection<WipJPF> wipJpfs = new ArrayList<WipJPF>();

	/**
	 * allToolsApis is lazily computed; 'null' means not computed yet
	 **/
	protected JavaLibrary[] allToolsAPIs;

	public ProRelease(File file) {
		super(file);
	}

	// //////////////////////////////////////////////////////////////////////////
	// /////////////////////// getters ///////////////////////
	// //////////////////////////////////////////////////////////////////////////

	@Override
	public Platform[] getPlatforms() {
		// Rebuilt on each call from the base platforms, all JPFs (working ones included) and the
		// XPFs.
		List<Platform> l = ListToolBox.concat(super.getPlatforms(), getJPFs(), this.xpfs);
		return l.toArray(new Platform[l.size()]);
	}

	@Override
	public Platform getPlatform(PlatformInfos relInfos) {
		// Edition matching ignores case, so "std" also picks this branch. Null infos skip both
		// branches. When no JPF matches exactly, the PRO test below also fails, so the search
		// falls through to super.
		if (relInfos != null && relInfos.getEdition().equalsIgnoreCase("STD")) {
			JPF jpf = getJPF(relInfos);
			if (jpf != null) {
				return jpf;
			}
		}
		if (relInfos != null && relInfos.getEdition().equalsIgnoreCase("PRO")) {
			// A PRO request never falls back to the base class: if no XPF matches, null is
			// returned.
			return getXPF(relInfos);
		}
		return super.getPlatform(relInfos);
	}

	/**
	 * Returns the suitable platforms accordingly with the given platform
	 * infos.
	 */
	@Override
	public Platform[] getCompatiblePlatforms(PlatformInfos relInfos) {
		if (relInfos != null && relInfos.getEdition().equalsIgnoreCase("STD")) {
			final JPF[] jpfs = getCompatibleJPFs(relInfos);
			// An empty JPF result counts as no answer and falls through to super, whereas the PRO
			// branch returns its array even when empty.
			if (jpfs.length != 0) {
				return jpfs;
			}
		}

		if (relInfos != null && relInfos.getEdition().equalsIgnoreCase("PRO")) {
			return getCompatibleXPFs(relInfos);
		}

		return super.getCompatiblePlatforms(relInfos);
	}

	public void addWorkingJPF(WipJPF wipJPF) {
		this.wipJpfs.add(wipJPF);
		// The working list is edited in place, so a WipJPF added here shows up in the next
		// getJPFs, getPlatforms and getJavaPlatforms results.
		emptyCaches();
	}

	public void removeWorkingJPF(WipJPF wipJPF) {
		this.wipJpfs.remove(wipJPF);
		emptyCaches();
	}

	public JPF getJPFOrNewestCompatible(PlatformInfos infos) {
		JPF jpf = this.getJPF(infos);
		JPF[] jpfs = this.getCompatibleJPFs(infos);
		// Hands both the exact match, possibly null, and every compatible JPF to
		// getPlatformOrNewestCompatible, which makes the choice.
		return (JPF) getPlatformOrNewestCompatible(jpf, jpfs);
	}

	@Override
	public JavaPlatform[] getJavaPlatforms() {
		JavaPlatform[] javaPlatforms = super.getJavaPlatforms();
		List<JavaPlatform> l = ListToolBox.concat(Arrays.asList(javaPlatforms), Arrays.asList(this.jpfs), this.wipJpfs);
		return l.toArray(new JavaPlatform[l.size()]);
	}

	public JPF[] getJPFs() {
		// A fresh array is built on each call, so later edits to wipJpfs don't reach an array
		// already returned.
		List<JPF> l = ListToolBox.concat(Arrays.asList(this.jpfs), this.wipJpfs);
		return l.toArray(new JPF[l.size()]);
	}

	public JPF getJPF(PlatformInfos relInfos) {
		JPF[] jpfs = getJPFs();
		// Scans from the last element down, so when several JPFs carry equal infos the one nearest
		// the end wins; null means none matched.
		for (int i = jpfs.length; --i >= 0;) {
			JPF jpf = jpfs[i];
			if (jpf.getReleaseInfos().equals(relInfos)) {
				return jpf;
			}
		}
		return null;
	}

	public JPF[] getCompatibleJPFs(PlatformInfos relInfos) {
		List<JPF> res = new ArrayList<JPF>();
		JPF[] jpfs = getJPFs();
		for (int i = jpfs.length; --i >= 0;) {
			JPF jpf = jpfs[i];
			if (jpf.getReleaseInfos()
			       .isCompatible(relInfos)) {
				res.add(jpf);
			}
		}
		return res.toArray(new JPF[res.size()]);
	}

	public WipJPF[] getWipJPFs() {
		// toArray copies into a new array, so callers can't change the working list through it.
		return this.wipJpfs.toArray(new WipJPF[0]);
	}

	public WipJPF getWipJPF(PlatformInfos relInfos) {
		final WipJPF[] jpfs = getWipJPFs();
		for (int i = jpfs.length; --i >= 0;) {
			WipJPF jpf = jpfs[i];
			if (jpf.getReleaseInfos()
			       .equals(relInfos)) {
				return jpf;
			}
		}
		return null;
	}

	@Override
	protected void collectLicenseManagers(ArrayList<LicenseManager> licenseManagersList) {
		// default license managers
		super.collectLicenseManagers(licenseManagersList);

		// JPFs' license managers
		for (JPF jpf : getJPFs()) {
			// After the base managers, this appends every JPF's licenseManager, working ones
			// included, then every XPF's; the list passed in is only appended to.
			licenseManagersList.add(jpf.licenseManager);
		}

		// XPFs' license managers
		for (XPF xpf : getXPFs()) {
			licenseManagersList.add(xpf.licenseManager);
		}
	}

	public XPF[] getXPFs() {
		return this.xpfs;
	}

	public XPF getXPF(PlatformInfos versionInfos) {
		XPF[] xpfs = this.xpfs;
		for (int i = xpfs.length; --i >= 0;) {
			XPF xpf = xpfs[i];
			if (xpf.getReleaseInfos()
			       .equals(versionInfos)) {
				return xpf;
			}
		}
		return null;
	}

	public XPF[] getCompatibleXPFs(PlatformInfos realVersionInfos) {
		List<XPF> res = new ArrayList<XPF>();

		XPF[] xpfs = this.xpfs;
		for (int i = xpfs.length; --i >= 0;) {
			XPF xpf = xpfs[i];
			// Null infos match every XPF, so the call then returns all XPFs, in reverse order
			// because of the downward scan.
			if (realVersionInfos == null || xpf.getReleaseInfos()
			                                   .isCompatible(realVersionInfos)) {
				res.add(xpf);
			}
		}

		return res.toArray(new XPF[res.size()]);
	}

	public XPF[] getGreaterOrEqualXPFs(PlatformInfos realVersionInfos) {
		List<XPF> res = new ArrayList<XPF>();

		XPF[] xpfs = this.xpfs;
		for (int i = xpfs.length; --i >= 0;) {
			XPF xpf = xpfs[i];
			// Same scan as getCompatibleXPFs, but it keeps XPFs whose infos are greater than or
			// equal to the given ones; null keeps all.
			if (realVersionInfos == null || xpf.getReleaseInfos()
			                                   .isGreaterOrEqual(realVersionInfos)) {
				res.add(xpf);
			}
		}

		return res.toArray(new XPF[res.size()]);
	}

	public XPF getXPFOrNewestCompatible(PlatformInfos realInfos) {
		XPF xpf = getXPF(realInfos);
		XPF[] allCompatibleXPFs = getCompatibleXPFs(realInfos);
		return (XPF) getPlatformOrNewestCompatible(xpf, allCompatibleXPFs);
	}

	/**
	 * @return a non null array containing JavaLibrary from all tools in the
	 *         Release.
	 */
	public JavaLibrary[] allToolsAPIs() {
		// An empty result is still a non-null array, so it is cached as well, and later calls
		// return it without rescanning while the field stays set.
		if (this.allToolsAPIs != null) {
			return allToolsAPIs;
		}

		ArrayList<JavaLibrary> toolsAPIsList = new ArrayList<JavaLibrary>();
		for (final XPF xpf : getXPFs()) {
			ListToolBox.concatInOnce(toolsAPIsList, xpf.getToolsAPIs());
		}
		final JavaLibrary[] allToolsAPIs = new JavaLibrary[toolsAPIsList.size()];
		toolsAPIsList.toArray(allToolsAPIs);

		this.allToolsAPIs = allToolsAPIs;

		return allToolsAPIs;
	}

	@Override
	public JavaLibrary[] allAPIs() {
		List<JavaLibrary> l = ListToolBox.concat(super.allAPIs(), allToolsAPIs());
		return l.toArray(new JavaLibrary[l.size()]);
	}

	@Override
	public ExecutionEnvironment[] allExecutionEnvironments() {
		ArrayList<ExecutionEnvironment> eeList = new ArrayList<ExecutionEnvironment>();

		// concat all Execution Environments from all JPFs
		for (JPF jpf : getJPFs()) {
			// Execution environments from the JPFs, working ones included, are added before the
			// base release's.
			ListToolBox.concatIn(eeList, jpf.executionEnvironments);
		}

		ListToolBox.concatIn(eeList, super.allExecutionEnvironments());

		ExecutionEnvironment[] result = new ExecutionEnvironment[eeList.size()];
		eeList.toArray(result);
		return result;
	}

}
