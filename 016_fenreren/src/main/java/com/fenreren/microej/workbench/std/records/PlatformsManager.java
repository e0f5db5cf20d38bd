package com.fenreren.microej.workbench.std.records;

import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.filesystem.nodes.Release;
import com.fenreren.microej.workbench.std.filesystem.nodes.VD;
import com.fenreren.microej.workbench.std.import_.IImportManager;
import com.fenreren.microej.workbench.std.import_.ImportVDManager;
import com.fenreren.microej.workbench.std.infos.PackInfos;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.prefs.PreferencesRecordContextCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Build records.
 */
public class PlatformsManager {

	/**
	 * The creator of the records contexts, chosen by the policy.
	 */
	protected IRecordContextCreator creator;

	/**
	 * Constructor.
	 * @param policy 1 for records without context, 2 for records with the preferences context.
	 */
	public PlatformsManager(int policy) {
		this.creator = policy == 2 ? newPreferencesRecordContextCreator() : newNullRecordContextCreator();
	}

	protected IRecordContextCreator getCreator() {
		return this.creator;
	}

	protected IRecordContextCreator newPreferencesRecordContextCreator() {
		return new PreferencesRecordContextCreator();
	}

	protected IRecordContextCreator newNullRecordContextCreator() {
		return new NullRecordContextCreator();
	}

	/**
	 * @return a new mutable collection of the import managers of platforms.
	 */
	public Collection<IImportManager> getImportPlatformsManagers() {
		Collection<IImportManager> result = new ArrayList<IImportManager>();
		result.add(new ImportVDManager());
		return result;
	}

	public PlatformRecord getRecord(MicroEJArchitecture<?> architecture, PlatformInfos platformInfos) {
		return new VDRecord(platformInfos, (String) null, (File) null);
	}

	/**
	 * @return the record of the platform, or <code>null</code> if it is not a VD.
	 */
	public PlatformRecord getRecord(MicroEJArchitecture<?> architecture, Platform platform) {
		if (!(platform instanceof VD)) {
			return null;
		}
		VD vd = (VD) platform;
		return new VDRecord(vd.getReleaseInfos(), vd.file, getCreator().newVDRecordContext(vd));
	}

	public PackRecord getRecord(MicroEJArchitecture<?> architecture, PackInfos packInfos) {
		return new JPFPackRecord(packInfos, (IRecordContext) null);
	}

	/**
	 * @return a new mutable collection of the records of the platforms of the release.
	 */
	public Collection<AbstractRecord> getChildren(MicroEJArchitecture<?> architecture, Release release) {
		Collection<AbstractRecord> children = new ArrayList<AbstractRecord>();
		for (VD vd : release.getVDs()) {
			children.add(getRecord(architecture, vd));
		}
		return children;
	}

	/**
	 * @return the records of the platforms of the current release of the architecture (none for
	 *         no or an empty architecture).
	 */
	public AbstractRecord[] getPlatformsTree(MicroEJArchitecture<?> architecture) {
		if (architecture == null || architecture.isEmpty()) {
			return new AbstractRecord[0];
		}
		Collection<AbstractRecord> children = getChildren(architecture, architecture.getCurrentRelease());
		return children.toArray(new AbstractRecord[children.size()]);
	}
}
