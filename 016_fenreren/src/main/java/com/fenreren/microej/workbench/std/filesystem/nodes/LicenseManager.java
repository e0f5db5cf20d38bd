package com.fenreren.microej.workbench.std.filesystem.nodes;

import com.fenreren.license.ILicenseInfos;
import com.fenreren.license.ILicenseManager;
import com.fenreren.microej.workbench.std.infos.PackInfos;

import java.io.File;

/**
 * The licence manager of a platform: it hands every question to the manager loaded from the
 * platform's jar, one call at a time.
 */
public class LicenseManager extends AbstractLicenseManager {

	/**
	 * The directory where licences are kept.
	 */
	public File workingDir;

	private final ILicenseManager manager;

	public LicenseManager(File jar, ILicenseManager manager, Resources resources) {
		super(jar, resources);
		this.manager = manager;
	}

	public void setWorkingDir(File workingDir) {
		this.workingDir = workingDir;
		acquireLicenseLock();
		try {
			manager.setWorkingDir(workingDir);
		} finally {
			releaseLicenseLock();
		}
	}

	public ILicenseInfos[] listLicenses() {
		acquireLicenseLock();
		try {
			return manager.listLicenses();
		} finally {
			releaseLicenseLock();
		}
	}

	public boolean add(String key) {
		acquireLicenseLock();
		try {
			return manager.add(key);
		} finally {
			releaseLicenseLock();
		}
	}

	public boolean remove(ILicenseInfos infos) {
		acquireLicenseLock();
		try {
			return manager.remove(infos);
		} finally {
			releaseLicenseLock();
		}
	}

	public boolean canAddOrRemoveLicense() {
		acquireLicenseLock();
		try {
			return manager.canAddOrRemoveLicense();
		} finally {
			releaseLicenseLock();
		}
	}

	/**
	 * @return <code>null</code> if the platform is activated, else the reason why it is not.
	 */
	public String check() {
		acquireLicenseLock();
		try {
			return manager.check();
		} finally {
			releaseLicenseLock();
		}
	}

	/**
	 * @return <code>null</code> if the pack is activated, else the reason why it is not.
	 */
	public String check(PackInfos pack) {
		acquireLicenseLock();
		try {
			return manager.check(pack.getLicenseTag());
		} finally {
			releaseLicenseLock();
		}
	}

	public String getUID() {
		acquireLicenseLock();
		try {
			return manager.getUID();
		} finally {
			releaseLicenseLock();
		}
	}

	@Override
	public void close() {
		acquireLicenseLock();
		try {
			manager.close();
		} finally {
			releaseLicenseLock();
		}
	}
}
