/*
 * Runs after all packs are installed and, when the user chose a JRE in JREPathPanel, points the
 * installed Eclipse-based application at it. It reads the install directory from the
 * installation.rcp.dir variable and throws IzPackException when that variable is absent. On macOS
 * it first moves into the first .app bundle's Contents/Eclipse folder. It then prepends a -vm
 * entry naming that JRE's bin folder to the first .ini file listed there.
 */
package com.fenreren.izpack.listeners;

import com.fenreren.izpack.panels.java.JREPathPanel;
import com.fenreren.izpack.utils.FileUtils;
import com.izforge.izpack.api.data.InstallData;
import com.izforge.izpack.api.data.Pack;
import com.izforge.izpack.api.event.ProgressListener;
import com.izforge.izpack.api.exception.IzPackException;
import com.izforge.izpack.event.AbstractProgressInstallerListener;
import com.izforge.izpack.util.OsVersion;

import java.io.File;
import java.util.List;

/**
 * {@link InstallerListener} that modify the target system to add the appropriate JVM for
 * the installed application.
 *
 */
public class EclipseJVMConfigurationListener extends
		AbstractProgressInstallerListener {

	private static final String MAC_APPLICATION_EXTENSION = ".app";

	private static final String MAC_APPLICATION_ECLIPSE_RELATIVE_PATH = "Contents"
			+ File.separator + "Eclipse";

	private static final String INI_FILE_EXTENSION = ".ini";

	private static final String INI_FILE_VM_ARGUMENT = "-vm";

	private static final String PROPERTY_RCP_INSTALL_DIR = "installation.rcp.dir";

	public EclipseJVMConfigurationListener(final InstallData installData) {
		super(installData);
	}

	@Override
	public void afterPacks(final List<Pack> packs, ProgressListener listener) {
		super.afterPacks(packs, listener);
		String rcpInstallDir = getInstallData().getVariable(
				PROPERTY_RCP_INSTALL_DIR);
		if (rcpInstallDir == null) {
			throw new IzPackException(String.format("%s: variable '%s' cannot be found.", EclipseJVMConfigurationListener.class.getName(), PROPERTY_RCP_INSTALL_DIR));
		}
		// On macOS the launcher ini sits inside the bundle, e.g. <dir>/MyApp.app/Contents/Eclipse,
		// so the path is rewritten before the ini lookup.
		if (OsVersion.IS_MAC) {
			rcpInstallDir = getFixedPathForMac(rcpInstallDir);
		}
		
		String customJREHome = getInstallData().getVariable(JREPathPanel.JRE_PATH_PANEL_JRE_HOME);
		// The variable is set only when JREPathPanel validated a user path; when the default JVM
		// matched, that panel is skipped and the ini stays untouched.
		if(customJREHome != null) {
			File rcpDir = new File(rcpInstallDir);
			File[] iniList = FileUtils.listFiles(rcpDir, INI_FILE_EXTENSION, 1);
			File rcpIniFile = iniList[0];
	
			List<String> iniContent = FileUtils.readFile(rcpIniFile);
			
			// Both inserts go to index 0, so the later -vm ends up first: the file starts with
			// '-vm' and then '<jre>/bin' on its own line, the two-line form the Eclipse launcher
			// reads for -vm.
			iniContent.add(0, customJREHome + File.separator + "bin");
			iniContent.add(0, INI_FILE_VM_ARGUMENT);
	
			FileUtils.writeToFile(rcpIniFile, iniContent);
		}
	}

	/**
	 * Returns the absolute Contents/Eclipse path inside the first .app entry that
	 * FileUtils.listFiles returns for the given directory.
	 */
	private String getFixedPathForMac(String rcpPath) {
		File rcpDir = new File(rcpPath);
		File[] appList = FileUtils.listFiles(rcpDir, MAC_APPLICATION_EXTENSION,
				1);
		File appDir = appList[0];
		return new File(appDir, MAC_APPLICATION_ECLIPSE_RELATIVE_PATH)
				.getAbsolutePath();
	}
}
