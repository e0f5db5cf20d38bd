package com.fenreren.microej.workbench.pro.arch;

import com.fenreren.microej.tools.FileToolBox;
import com.fenreren.microej.workbench.pro.filesystem.nodes.JPF;
import com.fenreren.microej.workbench.pro.filesystem.nodes.ProRelease;
import com.fenreren.microej.workbench.pro.filesystem.nodes.WipJPF;
import com.fenreren.microej.workbench.pro.filesystem.nodes.XPF;
import com.fenreren.microej.workbench.pro.microejtools.MicroEJProArchitectureLoader;
import com.fenreren.microej.workbench.pro.nature.JPFProjectMessages;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.MicroEJEntity;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;

import java.io.File;
import java.util.Arrays;

import org.eclipse.core.runtime.IPath;

/**
 * Adds JPF, WIP JPF and XPF lookups from the current ProRelease on top of the std architecture.
 */
public class MicroEJProArchitecture extends MicroEJArchitecture<ProRelease> implements MicroEJProArchitectureConstants {

	/** Guards concurrent access to the working JPFs of the release */
	private final Object workingJPFsMonitor = new Object();

	public MicroEJProArchitecture(MicroEJProArchitectureLoader loader, File root, ProRelease release) {
		super(loader, root, release);
	}

	/**
	 * Returns null on success, or an error message when a JPF with the same release infos already
	 * exists. The check and the add share one lock, so two callers cannot both pass the check.
	 */
	public String addWorkingJPF(WipJPF jpf) {
		// serializes access to the working JPFs
		synchronized (this.workingJPFsMonitor) {

			// checks for forbidden duplicate version
			if (existsInRepository(jpf)) {
				return JPFProjectMessages.Message_ErrorDuplicateJPF;
			}

			// Creates a new release, if not already
			ProRelease workingJPFs = getCurrentRelease();
			// With no release yet, one is created so the first working JPF has a place to go.
			if (workingJPFs == null) {
				workingJPFs = newRelease();
			}

			workingJPFs.addWorkingJPF(jpf);
			return null; // means no error
		}
	}

	/**
	 * Removes a working JPF from the current release.
	 * 
	 * @param jpf
	 *            the JPF to remove
	 */
	public void removeWorkingJPF(WipJPF jpf) {
		synchronized (this.workingJPFsMonitor) {

			// deletes the working JPF reference on the current release.
			ProRelease workingJPFs = getCurrentRelease();
			if (workingJPFs != null) {
				workingJPFs.removeWorkingJPF(jpf);
			}
		}
	}

	/**
	 * Checks if a JPF with the same infos is already in the repository.
	 * 
	 * @param jpf
	 *            the jpf to check
	 * @return if the jpf is already in the repository.
	 */
	private boolean existsInRepository(JPF jpf) {
		// Matches on release infos only, using getJPF, which reads currentRelease outside the
		// lock.
		if (getJPF(jpf.getReleaseInfos()) != null) {
			return true;
		}
		return false;
	}

	public void updateArchitecture() {
		this.microEJArchitectureUpdated();
	}

	@Override
	public boolean isInRepository(MicroEJEntity entity) {
		// An entity outside the base directory, or under a source folder, is not in the repository
		if (entity != null && (!FileToolBox.isParent(base, entity.file) || Arrays.asList(FileToolBox.getRelativePath(base, entity.file).split("[/\\\\]")).contains("source"))) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Checks if a location is a valid Pro platform or not.
	 * 
	 * @param location
	 *            to check
	 * @return if the location is a pro platform.
	 */
	public boolean isValidProPlatform(IPath location) {
		// Only directories whose last segment starts with MICROEJ-XPF qualify; their contents are
		// not examined.
		if (location.toFile().isDirectory() && location.lastSegment().startsWith(MicroEJProArchitectureConstants.ExtendedPlatformPrefix)) {
			return true;
		}
		return false;
	}

	// ------------------------------------------------------------------------------------------------------------------------------
	// Accessor
	// ------------------------------------------------------------------------------------------------------------------------------
	@Override
	public Platform getPlatform(PlatformInfos infos) {
		// Editions are compared ignoring case. A STD request tries the JPFs first; a PRO request
		// goes only to the XPFs and returns their result, null included, never the default lookup.
		if (infos.getEdition().equalsIgnoreCase("STD")) {

			// check if there is a JPF matching the platform
			JPF jpf = this.getJPF(infos);
			if (jpf != null) {
				return jpf;
			}
		}

		// then look within the XPF platforms
		if (infos.getEdition().equalsIgnoreCase(PRO_EDITION)) {
			return this.getXPF(infos);
		}

		// otherwise, fall back to the default lookup
		return super.getPlatform(infos);
	}

	/**
	 * Gets the JPFs collection.
	 * 
	 * @return the 0 to * JPFs, or <code>null</code> if no release.
	 */
	public JPF[] getJPFs() {
		// The field is read once into a local, so the null check and the call see the same
		// release.
		ProRelease release = currentRelease;
		if (release == null) {
			return null;
		}
		return release.getJPFs();
	}

	/**
	 * Gets the JPF matching a infos
	 * 
	 * @param infos
	 *            definition
	 * @return the corresponding JPF or <code>null</code> if not found.
	 */
	public JPF getJPF(PlatformInfos infos) {
		ProRelease release = currentRelease;
		if (release == null) {
			return null;
		}
		return release.getJPF(infos);
	}

	/**
	 * Gets the compatible JPFs.
	 * 
	 * @param infos
	 *            to get compatible JPFs to.
	 * @return the compatible JPFs of the given infos
	 */
	public JPF[] getCompatibleJPFs(PlatformInfos infos) {
		ProRelease release = currentRelease;
		if (release == null) {
			return null;
		}
		return release.getCompatibleJPFs(infos);
	}

	/**
	 * Gets a JPF matching a infos, or the newest compatible one if none.
	 * 
	 * @param infos
	 *            to get JPF to.
	 * @return the corresponding JPF or <code>null</code> if not found.
	 */
	public JPF getJPFOrNewestCompatible(PlatformInfos infos) {
		ProRelease release = currentRelease;
		if (release == null) {
			return null;
		}
		return release.getJPFOrNewestCompatible(infos);
	}

	/**
	 * Gets the WIP JPFs collection.
	 * 
	 * @return the 0 to * WIP JPFs, else null if not found.
	 */
	public WipJPF[] getWipJPFs() {
		ProRelease release = getCurrentRelease();
		if (release == null) {
			return null;
		}
		return release.getWipJPFs();
	}

	/**
	 * Gets the WIP JPF matching the given infos.
	 * 
	 * @param infos
	 *            definition
	 * @return the {@link WipJPF} defined with the given infos, else null if not found.
	 */
	public WipJPF getWipJPF(PlatformInfos infos) {
		ProRelease release = getCurrentRelease();
		if (release == null) {
			return null;
		}
		return release.getWipJPF(infos);
	}

	/**
	 * Gets the XPFs collection.
	 * 
	 * @return the 0 to * XPFs, else null if not found.
	 */
	public XPF[] getXPFs() {
		ProRelease release = getCurrentRelease();
		if (release == null) {
			return null;
		}
		return release.getXPFs();
	}

	/**
	 * Gets the XPF matching a infos
	 * 
	 * @param infos
	 *            definition
	 * @return the XPF defined with the given parameters, else <code>null</code> if not found.
	 */
	public XPF getXPF(PlatformInfos infos) {
		ProRelease release = getCurrentRelease();
		if (release == null) {
			return null;
		}
		return release.getXPF(infos);
	}

	/**
	 * Gets the compatible XPFs.
	 * 
	 * @param infos
	 *            to get compatible XPFs to.
	 * @return the compatible XPFs of the given infos
	 */
	public XPF[] getCompatibleXPFs(PlatformInfos infos) {
		ProRelease release = getCurrentRelease();
		if (release == null) {
			return null;
		}
		return release.getCompatibleXPFs(infos);
	}

	/**
	 * Gets a XPF matching a infos, or the newest compatible one if none.
	 * 
	 * @param infos
	 *            to get XPF to.
	 * @return the corresponding XPF or <code>null</code> if not found.
	 */
	public XPF getXPFOrNewestCompatible(PlatformInfos infos) {
		ProRelease release = getCurrentRelease();
		if (release == null) {
			return null;
		}
		return release.getXPFOrNewestCompatible(infos);
	}

	@Override
	public MicroEJProArchitectureLoader getLoader() {
		// The constructor accepts only a MicroEJProArchitectureLoader, and this cast relies on
		// that.
		return (MicroEJProArchitectureLoader) super.getLoader();
	}
}
