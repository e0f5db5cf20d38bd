package com.fenreren.microej.workbench.std.filesystem.nodes;

import com.fenreren.microej.documentation.IDocumentation;
import com.fenreren.microej.workbench.std.infos.ExamplesInfos;
import com.fenreren.microej.workbench.std.infos.PackInfos;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;

import java.io.File;

/**
 * Abstraction of a released Java Embedded Platform.
 */
public abstract class Platform extends MicroEJEntity implements Comparable<Platform> {

	/**
	 * If platform's level is Dev, the platform is a 'production' platform.
	 */
	private final static String PRODUCTION_PLATFORM_LEVEL = "dev"; //$NON-NLS-1$

	/**
	 * Resolved and fully analyzed file system view.
	 */
	public EclipsePlugin[] plugins;
	public IDocumentation[] documents;
	public Resources resources;
	private final PlatformInfos infos;
	public Example[] examples;
	public ToolScript[] toolScripts;
	public JavaLibrary[] javaAPIs;
	public PackInfos[] packs;
	public ExamplesInfos<?>[] examplesSet;
	public ExportedOptions options;
	public LicenseManager licenseManager; // may not exist

	/**
	 * AntHome resolution. Path to a specific Ant home used to run Ant scripts.
	 */
	private File antHome;

	public Platform(File file, PlatformInfos infos) {
		super(file);
		this.infos = infos;
	}

	/**
	 * Returns this released Java Embedded Platform's Informations.
	 */
	public PlatformInfos getReleaseInfos() {
		return this.infos;
	}

	/**
	 * Compute hashcode upon release informations.
	 */
	@Override
	public int hashCode() {
		// hashCode and equals both rest on infos, so platforms with equal release infos collide as
		// map keys.
		return this.infos.hashCode();
	}

	/**
	 * Compare platformConfig upon release Informations.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Platform) {
			return this.infos.equals(((Platform) obj).infos);
		}
		// Non-Platform objects defer to MicroEJEntity's equality.
		return super.equals(obj);
	}

	/**
	 * Compare a Platform upon release Informations.
	 */
	@Override
	public int compareTo(Platform o) {
		// Ordering follows PlatformInfos, consistent with equals only if PlatformInfos is.
		return this.infos.compareTo(o.infos);
	}

	/**
	 * Gets an array of available Java library in this platform.
	 */
	public JavaLibrary[] getJavaAPIs() {
		return this.javaAPIs;
	}

	/**
	 * Gets Packs defined in this PlatformConfig.
	 */
	public PackInfos[] getPacks() {
		return this.packs;
	}

	/**
	 * Gets documents from this PlatformConfig.
	 */
	public IDocumentation[] getDocuments() {
		return this.documents;
	}

	/**
	 * Gets plugins from this PlatformConfig.
	 */
	public EclipsePlugin[] getPlugins() {
		return this.plugins;
	}

	/**
	 * Gets the tool scripts defined in this PlatformConfig.
	 */
	public ToolScript[] getToolScripts() {
		return this.toolScripts;
	}

	/**
	 * Gets the example defined in this PlatformConfig.
	 */
	public Example[] getExamples() {
		return this.examples;
	}


	/**
	 * Gets the groups and scripts defined in this PlatformConfig.
	 */
	public ExamplesInfos<?>[] getExamplesSet() {
		return this.examplesSet;
	}

	/**
	 * Gets the tool script with the name passed as argument.
	 */
	public ToolScript getToolScript(String scriptName) {
		return (ToolScript) Platform.getScript(this.toolScripts, scriptName);
	}

	/**
	 * Gets the script with passed name.
	 */
	public static AntScript getScript(AntScript[] scripts, String scriptName) {

		// scripts must be non-null. The scan runs from the end, so the last duplicate name wins,
		// and null is returned when nothing matches.
		int i = scripts.length;
		while (--i >= 0) {
			AntScript script = scripts[i];
			if (script.getName().equals(scriptName)) {
				return script;
			}
		}

		return null;
	}

	/**
	 * Gets the OS library directory.
	 */
	public File getOSLibraryDir() {

		// resources and its osResources must be set before this call.
		File osLibraryDir = this.resources.osResources.osLibraryDir;
		return osLibraryDir;
	}

	public File getAntHome() {
		return this.antHome;
	}

	public void defineAntHome(File antHomeDir) {
		this.antHome = antHomeDir;
	}

	public boolean isAProductionPlatform() {
		// Exact, case-sensitive match on "dev". A null level gives false.
		return Platform.PRODUCTION_PLATFORM_LEVEL.equals(this.infos.getLevel());
	}

	@Override
	public void close() {
		// Only the license manager is released here, and subclasses extend close.
		LicenseManager licenseManager = this.licenseManager;
		if (licenseManager != null) {
			licenseManager.close();
		}
	}
}
