package com.fenreren.license;

import java.io.File;

/**
 * Stand-in for a platform's licence manager (the class a platform's licenseManager/licenseManager*.jar
 * holds): no key is ever accepted and no platform or pack is ever activated.
 */
public class LicenseManager implements ILicenseManager {

	private static final String REFUSED = "No licence"; //$NON-NLS-1$

	@Override
	public void setWorkingDir(File dir) {
	}

	@Override
	public ILicenseInfos[] listLicenses() {
		return new ILicenseInfos[0];
	}

	@Override
	public boolean add(String key) {
		return false;
	}

	@Override
	public boolean remove(ILicenseInfos infos) {
		return false;
	}

	@Override
	public boolean canAddOrRemoveLicense() {
		return false;
	}

	@Override
	public String check() {
		return REFUSED;
	}

	@Override
	public String check(String licenseTag) {
		return REFUSED;
	}

	@Override
	public String getUID() {
		return null;
	}

	@Override
	public void close() {
	}
}
