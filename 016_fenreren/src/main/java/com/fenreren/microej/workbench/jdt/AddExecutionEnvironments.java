package com.fenreren.microej.workbench.jdt;

import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.filesystem.nodes.ExecutionEnvironment;
import com.fenreren.microej.workbench.std.filesystem.nodes.Release;

import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.IVMInstallType;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.VMStandin;

/**
 * Add Execution Environments
 */
public class AddExecutionEnvironments implements IExecutionEnvironmentUpdater {

	/**
	 * The release we retrieve the Execution Environments
	 */
	private final Release release;


	/**
	 * Constructor
	 * @param release the release
	 */
	public AddExecutionEnvironments(Release release) {
		this.release = release;
	}


	@Override
	public IVMInstall[] getNewJREs() {

		// Collect already-installed environments
		IVMInstall[] alreadyInstalledEnvironments = getInstalledEnvironments();

		// Get the environment execution of the current release
		ExecutionEnvironment[] ees = this.release.allExecutionEnvironments();

		// For each supported ee
		ArrayList<IVMInstall> jresVect = new ArrayList<IVMInstall>();
		// Walks the release's environments from last to first, so the returned JREs come out in
		// reverse order.
		for (int i = ees.length; --i >= 0;) {
			ExecutionEnvironment ee = ees[i];

			// Check whether it was already registered as a JRE
			String name = ee.getName();
			boolean exists = false;
			// A match is by name alone, against installs of every type, so an environment whose
			// name is already registered is never re-added.
			for (int j = alreadyInstalledEnvironments.length; --j >= 0;) {
				IVMInstall vm = alreadyInstalledEnvironments[j];
				if (vm.getName().equals(name)) {
					exists = true;
					break;
				}
			}

			// If not, register it
			if (!exists) {
				VMStandin standin;
				try {
					standin = JavaRuntime.createVMFromDefinitionFile(ee.getDescriptionFile(), ee.getName(), createUniqueId());
				} catch (CoreException e) {
					// A definition file that fails to load is logged and skipped; the other
					// environments are still processed.
					Activator.log(e);
					continue;
				}
				jresVect.add(standin);
			}
		}

		IVMInstall[] jres = new IVMInstall[jresVect.size()];
		jresVect.toArray(jres);
		return jres;
	}


	private IVMInstall[] getInstalledEnvironments() {
		ArrayList<IVMInstall> vmsVect = new ArrayList<IVMInstall>();
		IVMInstallType[] types = JavaRuntime.getVMInstallTypes();
		int i;
		for (i = 0; i < types.length; i++) {
			IVMInstallType type = types[i];
			IVMInstall[] installs = type.getVMInstalls();
			int j;
			for (j = 0; j < installs.length; j++) {
				IVMInstall install = installs[j];
				vmsVect.add(install);
			}
		}
		IVMInstall[] result = new IVMInstall[vmsVect.size()];
		vmsVect.toArray(result);
		return result;
	}



	@Override
	public boolean keepJRE(IVMInstall jre) {
		// Adding never drops anything: every registered JRE stays in the list.
		return true;
	}

	/**
	 * The id is the current time in milliseconds; if any install type already has a VM with that
	 * id, the loop tries again until the clock yields an unused value.
	 */
	private static String createUniqueId() {
		IVMInstallType[] vmTypes = JavaRuntime.getVMInstallTypes();
		while (true) {
			String id = String.valueOf(System.currentTimeMillis());
			int i = vmTypes.length;
			do {
				if (--i<0) {
					return id;
				}
				IVMInstallType vmType = vmTypes[i];
				if (vmType.findVMInstall(id)!=null) {
					// Id already used: generate another one
					break;
				}
			} while (true);
		}
	}

}
