package com.fenreren.license;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for a platform's licence manager (the class a platform's licenseManager/licenseManager*.jar
 * holds): licence keys may be offered, but no key is ever accepted, and no platform or pack is ever
 * activated. The UID names this machine (a digest of its host name).
 */
public class LicenseManager implements ILicenseManager {

	private static final String REFUSED = "No licence"; //$NON-NLS-1$

	private File workingDir;

	@Override
	public void setWorkingDir(File dir) {
		this.workingDir = dir;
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
		return workingDir != null;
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
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(InetAddress.getLocalHost().getHostName().getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
			StringBuilder uid = new StringBuilder();
			for (int i = 0; i < 8; i++) {
				uid.append(String.format("%02X", Integer.valueOf(digest[i] & 0xFF))); //$NON-NLS-1$
			}
			return uid.toString();
		} catch (NoSuchAlgorithmException | UnknownHostException e) {
			return null;
		}
	}

	@Override
	public void close() {
	}
}
