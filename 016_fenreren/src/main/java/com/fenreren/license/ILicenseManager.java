package com.fenreren.license;

import java.io.File;

/**
 * The licence manager a platform carries in its <code>licenseManager/licenseManager*.jar</code>, as class
 * <code>com.fenreren.license.LicenseManager</code> (public no-argument constructor). The workbench hands it
 * every licence question and decides nothing itself.
 */
public interface ILicenseManager {

	/**
	 * @param dir the directory where licences are kept
	 */
	void setWorkingDir(File dir);

	/**
	 * @return the installed licences, never <code>null</code>.
	 */
	ILicenseInfos[] listLicenses();

	/**
	 * @return <code>true</code> if the key is accepted and installed.
	 */
	boolean add(String key);

	/**
	 * @return <code>true</code> if the licence was removed.
	 */
	boolean remove(ILicenseInfos infos);

	boolean canAddOrRemoveLicense();

	/**
	 * @return <code>null</code> if the platform is activated, else the reason why it is not.
	 */
	String check();

	/**
	 * @param licenseTag the licence tag of a pack
	 * @return <code>null</code> if the pack is activated, else the reason why it is not.
	 */
	String check(String licenseTag);

	/**
	 * @return the identifier of this machine for licences, or <code>null</code>.
	 */
	String getUID();

	void close();
}
