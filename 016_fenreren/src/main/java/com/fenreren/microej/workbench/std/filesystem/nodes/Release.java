package com.fenreren.microej.workbench.std.filesystem.nodes;

import com.fenreren.microej.documentation.IDocumentation;
import com.fenreren.microej.documentation.ResourcesList;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.tools.ListToolBox;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * A <code>Release</code> is a collection of related {@link Platform}s released together in the same package.
 *  @see JavaPlatform
 * 
 */
public class Release extends MicroEJEntity  {
	
	/**
	 * All the versions of MicroEJ (<i>VD</i> is the former short name) available.
	 */
	public VD[] vds;
	
	/** the set of JavaLib (the list of all JavaLib). */
	protected JavaLibrary[] allJavaAPIs;

	/** the list of license managers. */
	protected LicenseManager[] allLicenseManagers;
	
	/** the list of plug-ins. */
	protected EclipsePlugin[] allEclipsePlugins;

	/**
	 * Get an empty release for the specified file.
	 * @param file the file in which all content will be scanned
	 */
	public Release(File file) {
		super(file);
	}
	
	/**
	 * @return {@link #getVDs()}
	 */
	public Platform[] getPlatforms(){
		return getVDs();
	}
	

	public Platform getPlatform(PlatformInfos platformRelease) {
		// Only the "STD" edition is matched, case-insensitively. A null request or any other
		// edition gives null.
		if(platformRelease != null && platformRelease.getEdition().equalsIgnoreCase("STD") ) {
			return getVD(platformRelease);
		}
		else {		
			return null;
		}
	}

	/**
	 * Returns null rather than an empty array for a null request or a non-"STD" edition. The
	 * overload at 101 treats both the same.
	 */
	public Platform[] getCompatiblePlatforms(PlatformInfos platformRelease) {
		if(platformRelease != null && platformRelease.getEdition().equalsIgnoreCase("STD")) {
			return getCompatibleVDs(platformRelease);
		}
		else {
			return null;
		}
	}
	
	/**
	 * @param vd the platform to return if not <code>null</code>
	 * @param compatibleVDs the compatible platforms, sorted in place by version
	 * @return <code>vd</code> if not <code>null</code>, else the newest compatible platform, or <code>null</code>
	 */
	protected Platform getPlatformOrNewestCompatible(Platform vd, Platform[] compatibleVDs){
		if(vd != null){
			return vd;
		}
		else{
			// Sorts the caller's array in place. The arrays from getCompatibleVDs are fresh
			// copies, so vds itself is never reordered.
			if(compatibleVDs != null && compatibleVDs.length != 0){
				//sort compatible platforms by ascending version
				Arrays.sort(compatibleVDs, new Comparator<Platform>(){	
					@Override
					public int compare(Platform vd1, Platform vd2) {
						// Ascending by version, so the last element is the newest. For example,
						// versions 1.0, 2.1 and 1.5 sort to 1.0, 1.5, 2.1, and 2.1 is returned.
						return vd1.getReleaseInfos().getVersion().compareTo(vd2.getReleaseInfos().getVersion());
					}
				});
					
				//return the newest compatible
				return compatibleVDs[compatibleVDs.length - 1];
			}
			else{
				return null;
			}
		}
	}
	
	/**
	 * Goes through the edition check at 56, so a non-"STD" request always gives null.
	 */
	public Platform getPlatformOrNewestCompatible(PlatformInfos platformRelease) {
		Platform vd = getPlatform(platformRelease);
		Platform[] compatibleVDs = getCompatiblePlatforms(platformRelease);
		return getPlatformOrNewestCompatible(vd, compatibleVDs);
	}
	
	/**
	 * Return the newest compatible <i>VD</i> of <code>platformRelease</code>.
	 * If no compatible <i>VD</i> is found, returns <code>null</code>.
	 * If a <i>VD</i> strictly equals to <code>platformRelease</code>, this
	 * one is returned.
	 * @param platformRelease request to check the compatibility with
	 * @return null if this Release does not contains any suitable VD, else the most suitable one for <code>platformRelease</code>
	 * @see PlatformInfos#isCompatible(PlatformInfos)
	 */
	public VD getVDOrNewestCompatible(PlatformInfos platformRelease) {
		// Unlike getPlatformOrNewestCompatible, there is no edition check here; any edition is
		// matched.
		VD vd = getVD(platformRelease);
		VD[] compatibleVDs = getCompatibleVDs(platformRelease);
		// The cast holds because both arguments only ever contain VDs.
		return (VD) getPlatformOrNewestCompatible(vd, compatibleVDs);
	}
	
	public JavaPlatform[] getJavaPlatforms(){
		return getVDs();
	}
	
	/**
	 * @return all the versions of MicroEJ within this release.
	 */
	public VD[] getVDs() {
		// Returns a copy so callers cannot reorder or replace entries of vds. vds must be set
		// before any lookup.
		return Arrays.copyOf(vds, vds.length);
	}

	/**
	 * Fetches the <i>VD</i> that strictly equals to <code>platformRelease</code>.
	 * @param platformRelease the target {@link PlatformInfos}
	 * @return null if the <i>VD</i> does not exists, else the appropriate <i>VD</i>.
	 * @see VD#getReleaseInfos()
	 * @see PlatformInfos#equals(Object)
	 */
	public VD getVD(PlatformInfos platformRelease) {
		VD[] allVD = getVDs();
		int cpt = allVD.length;
		// Scans from last to first, so if several VDs have equal infos, the last one in vds is
		// returned.
		while (--cpt >= 0) {
			VD vd = allVD[cpt];
			if (vd.getReleaseInfos().equals(platformRelease)) {
				return vd;
			}
		}
		return null;
	}

	/**
	 * Fetches all the compatible <i>VD</i>s of <code>platformRelease</code>.
	 * If no compatible <i>VD</i> is found, returns an empty table.
	 * @param platformRelease request to check the compatibility with
	 * @return the list of compatible <i>VD</i>s, perhaps empty.
	 * @see PlatformInfos#isCompatible(PlatformInfos)
	 */
	public VD[] getCompatibleVDs(PlatformInfos platformRelease) {
		List<VD> compatibleVDsVector = new ArrayList<VD>();
		VD[] allVD = getVDs();
		int cpt = allVD.length;
		// Reverse scan: the result lists compatible VDs in the reverse of vds order. The caller at
		// 119 sorts it.
		while (--cpt >= 0) {
			VD vd = allVD[cpt];
			if (vd.getReleaseInfos().isCompatible(platformRelease)) {
				compatibleVDsVector.add(vd);
			}
		}
		return compatibleVDsVector.toArray(new VD[compatibleVDsVector.size()]);
	}

	/**
	 * Only these two caches are cleared. The next call to allJavaAPIs or allLicenseManagers
	 * recomputes from the current VDs.
	 */
	protected void emptyCaches() {
		this.allJavaAPIs = null;
		this.allLicenseManagers = null;
	}

	/**
	 * Returns a list of the license managers computed from the available <i>VD</i>s.
	 * @return a list of the license managers of this platform
	 * @see VD#licenseManager
	 */
	public LicenseManager[] allLicenseManagers() {
		// The cached array is shared by every caller, not copied.
		if(allLicenseManagers!=null) {
			return allLicenseManagers;
		}
		ArrayList<LicenseManager> licenseManagersList =  new ArrayList<LicenseManager>();
		collectLicenseManagers( licenseManagersList );
		final LicenseManager[] result = new LicenseManager[licenseManagersList.size()];
		licenseManagersList.toArray(result);
		allLicenseManagers = result;
		return result;
	}

	/**
	 * Fetches into the given vector all the license managers.
	 *
	 * @param licenseManagersList list to update with license managers.
	 */
	protected void collectLicenseManagers(final ArrayList<LicenseManager> licenseManagersList) {
		for (VD vd : getVDs()) {
			// One entry per VD, in vds order. Repeated or null managers are added as found.
			licenseManagersList.add(vd.licenseManager);
		}
	}
	
	/**
	 * Adds the documents of all platforms and of their examples to the given list.
	 * @param documentationList
	 *            the list to be completed with the documents.
	 */
	public void populatePlatformsDocuments(ResourcesList documentationList) {
		Platform[] platforms = getPlatforms();
		for (Platform platform: platforms) {
			IDocumentation[] platDocs = platform.getDocuments();
			documentationList.add( platDocs );
			Example[] examples = platform.getExamples();
			for (Example example: examples) {
				IDocumentation[] exampleDocs = example.getDocuments();
				documentationList.add(exampleDocs);
			}
		}
	}

	/**
	 * @param libraryName name of library.
	 * @return may return null if the library is not found.
	 */
	public JavaLibrary getJavaAPI(final String libraryName) {
		return MicroEJArchitecture.getJavaLibrary(allJavaAPIs(), libraryName);
	}

	/**
	 * Return all the Java libraries provided by each {@link Platform} within this {@link Release}.
	 * @return the concatenated list of all java libraries of all platforms from this {@link Release}.
	 * @see Platform#getJavaAPIs()
	 * @see ListToolBox#concatInOnce
	 */
	public JavaLibrary[] allJavaAPIs() {
		if(allJavaAPIs != null) {
			return allJavaAPIs;
		}
		ArrayList<JavaLibrary> javaAPIsList = new ArrayList<JavaLibrary>();
		Platform[] platforms = getPlatforms();
		for (Platform platform : platforms) {
			ListToolBox.concatInOnce(javaAPIsList, platform.getJavaAPIs());
		}
		final JavaLibrary[] result = new JavaLibrary[javaAPIsList.size()];
		javaAPIsList.toArray(result);
		allJavaAPIs = result;
		return result;
	}
	
	/**
	 * @return all the Java libraries provided by each VD within this release.
	 * @see #allJavaAPIs()
	 */
	public JavaLibrary[] allAPIs() {
		return allJavaAPIs();
	}

	/**
	 * @return the plug-ins from all <i>VD</i>s, duplicates removed.
	 */
	public EclipsePlugin[] allEclipsePlugins() {
		if(allEclipsePlugins != null) {
			return allEclipsePlugins;
		}
		// We use a set in order to remove duplicates
		Collection<EclipsePlugin> allPluginsList = new HashSet<EclipsePlugin>();
		Platform[] platforms = getPlatforms();
		for (Platform platform : platforms) {
			// Duplicates are decided by EclipsePlugin equals/hashCode. The order of the resulting
			// array is unspecified.
			ListToolBox.concatIn(allPluginsList, platform.getPlugins());
		}
		final EclipsePlugin[] result = new EclipsePlugin[allPluginsList.size()];
		allPluginsList.toArray(result);
		allEclipsePlugins = result;
		return result;
	}

	/**
	 * @return the list of all ExecutionEnvironment of all {@link VD} from this {@link Release}.
	 * @see VD#executionEnvironments
	 */
	public ExecutionEnvironment[] allExecutionEnvironments() {
		// Not cached; rebuilt on each call.
		ArrayList<ExecutionEnvironment> eeList = new ArrayList<ExecutionEnvironment>();
		for (VD vd : getVDs()) {
			ListToolBox.concatIn(eeList, vd.executionEnvironments);
		}
		final ExecutionEnvironment[] result = new ExecutionEnvironment[eeList.size()];
		eeList.toArray(result);
		return result;
	}
	
	/**
	 * Add a new key into any license manager the given key is recognizing.
	 * @param newKey a forged key ready to be added
	 * @return true if operation succeed
	 * 
	 */
	public boolean addKey(String newKey) {
		LicenseManager[] licenseManagers =  allLicenseManagers();
		int cpt = licenseManagers.length;
		// Managers are tried from last to first, and the first one that accepts the key stops the
		// loop. The key is therefore added to at most one manager.
		while( --cpt >= 0) {
			LicenseManager currentLicenseManager = licenseManagers[cpt];
			if(currentLicenseManager.add(newKey)) {
				// if one license manager accepts the key we consider the forge
				// key well formated
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Removes the cached list of Java libraries.
	 */
	public void cleanJDTVariablesCache() {
		// Only the Java library cache is dropped; cached license managers are kept.
		this.allJavaAPIs = null;
	}

}
