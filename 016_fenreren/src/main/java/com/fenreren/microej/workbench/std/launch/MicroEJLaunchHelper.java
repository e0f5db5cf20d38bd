package com.fenreren.microej.workbench.std.launch;

import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.filesystem.nodes.Release;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.launch.application.MicroEJLaunchConfigurationMessages;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

/**
 * Provides the necessary human-readable MicroEJ Platform information from a given launch configuration.
 *
 */
public class MicroEJLaunchHelper {

	private MicroEJLaunchHelper() {
		// This class is a static helper.
	}

	/**
	 * Gets the user requested platform from the provided launch configuration.
	 * 
	 * @param config
	 *            The user launch configuration to analyze.
	 * @return The user requested platform, or {@code null} in case of error.
	 */
	public static PlatformInfos getPlatformInfos(ILaunchConfiguration config) {
		// Stays null if reading any attribute fails; both catch blocks only log, so callers get
		// null instead of an exception.
		PlatformInfos platformInfos = null;

		try {
			// Each attribute defaults to null when absent, so an unset field reaches PlatformInfos
			// as null, not as an empty string. These keys must match the ones written in
			// savePlatformInfos.
			String edition = config.getAttribute("com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationPlatformEdition", (String) null); //$NON-NLS-1$
			String architecture = config.getAttribute("com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationPlatformArchitecture", (String) null); //$NON-NLS-1$
			String hpn = config.getAttribute("com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationPlatformHPN", (String) null); //$NON-NLS-1$
			String toolchain = config.getAttribute("com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationPlatformToolchain", (String) null); //$NON-NLS-1$
			String name = config.getAttribute("com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationPlatformName", (String) null); //$NON-NLS-1$
			String provider = config.getAttribute("com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationPlatformProvider", (String) null); //$NON-NLS-1$
			String version = config.getAttribute("com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationPlatformVersion", (String) null); //$NON-NLS-1$
			String baseline = config.getAttribute("com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationPlatformBaseline", (String) null); //$NON-NLS-1$
			String licenseTag = config.getAttribute("com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationPlatformLicenseTag", (String) null); //$NON-NLS-1$
			String level = config.getAttribute("com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationPlatformLevel", (String) null); //$NON-NLS-1$

			// The tech version comes from MicroEJArchitecture and the last version from the plugin
			// bundle, not from the configuration. The two empty strings and the trailing null are
			// never read from it.
			platformInfos = new PlatformInfos(architecture, hpn, toolchain, name, provider, version, MicroEJArchitecture.CurrentTechVersionStr, baseline, licenseTag, level,
					"", edition, "", Activator.getDefault().getVersion().toString(), null); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (CoreException e) {
			// A CoreException already carries a status, so that status is logged as is. Any other
			// exception is logged whole and also yields null.
			Activator.log(e.getStatus());
		} catch (Exception e) {
			Activator.log(e);
		}
		return platformInfos;
	}

	/**
	 * Gets the user requested platform from the provided launch configuration.
	 * 
	 * @param config
	 *            The user launch configuration to analyze.
	 * @return The user requested platform.
	 * @throws IllegalStateException
	 *             If the Architecture is not loaded.
	 */
	public static Platform getPlatform(ILaunchConfiguration config) {
		// Both checks throw the same message, so callers cannot tell a missing architecture from a
		// missing current release.
		MicroEJArchitecture<?> architecture = MicroEJArchitecture.getArchitecture();
		if (architecture == null) {
			throw new IllegalStateException(MicroEJLaunchConfigurationMessages.ErrorNoLoadedMicroEJArchitecture);
		}
		Release release = architecture.getCurrentRelease();
		if (release == null) {
			throw new IllegalStateException(MicroEJLaunchConfigurationMessages.ErrorNoLoadedMicroEJArchitecture);
		}
		// This can be null when the attributes could not be read; it is passed on unchanged.
		PlatformInfos platformsInfos = getPlatformInfos(config);
		return release.getPlatformOrNewestCompatible(platformsInfos);
	}

	/**
	 * Gets the user requested platform from the provided launch configuration.
	 * <p>
	 * This method is same as {@link #getPlatform(ILaunchConfiguration)} but returns {@code null} in case an
	 * {@link IllegalStateException} occurs.
	 * 
	 * @param config
	 *            The user launch configuration to analyze.
	 * @return The user requested platform, or null if the architecture is not loaded, or if the architecture doesn't
	 *         contain any release.
	 */
	public static Platform getPlatformOrNull(ILaunchConfiguration config) {
		Platform platform = null; // no platform set by default
		try {
			// Only IllegalStateException is turned into null. Any other runtime exception from
			// getPlatform still reaches the caller.
			platform = getPlatform(config);
		} catch (IllegalStateException ex) {
			// unable to define the requested platform
			Activator.log(new Status(IStatus.WARNING, "com.fenreren.microej.workbench.std", ex.getMessage(), ex)); //$NON-NLS-1$
		}
		return platform;
	}

	/**
	 * Writes the same ten keys that getPlatformInfos reads, so the selection survives a save and
	 * reload. The tech and workbench versions are not stored; they are taken from the running
	 * workbench when the configuration is read back.
	 */
	public static void savePlatformInfos(ILaunchConfigurationWorkingCopy configuration, PlatformInfos platformInfos) {
		configuration.setAttribute("com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationPlatformEdition", platformInfos.getEdition()); //$NON-NLS-1$
		configuration.setAttribute("com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationPlatformArchitecture", platformInfos.getArchitecture()); //$NON-NLS-1$
		configuration.setAttribute("com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationPlatformHPN", platformInfos.getHardwarePartNumber()); //$NON-NLS-1$
		configuration.setAttribute("com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationPlatformToolchain", platformInfos.getToolchain()); //$NON-NLS-1$
		configuration.setAttribute("com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationPlatformName", platformInfos.getName()); //$NON-NLS-1$
		configuration.setAttribute("com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationPlatformProvider", platformInfos.getProvider()); //$NON-NLS-1$
		// The version is stored through toString, so getVersion must not return null here or this
		// line throws.
		configuration.setAttribute("com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationPlatformVersion", platformInfos.getVersion().toString()); //$NON-NLS-1$
		configuration.setAttribute("com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationPlatformBaseline", platformInfos.getBaseline()); //$NON-NLS-1$
		configuration.setAttribute("com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationPlatformLicenseTag", platformInfos.getLicenseTag()); //$NON-NLS-1$
		configuration.setAttribute("com.fenreren.microej.workbench.stdMicroEJLaunchConfigurationPlatformLevel", platformInfos.getLevel()); //$NON-NLS-1$
	}
}
