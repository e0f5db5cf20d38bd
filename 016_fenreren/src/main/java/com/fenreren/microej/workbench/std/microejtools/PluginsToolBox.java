/*
 * Installs plugin archives into the running Eclipse through the p2 provisioning API, and can
 * prompt for a restart afterwards. importPlugins obtains a provisioning agent and registers each
 * archive as a temporary metadata and artifact repository. It collects the group units of each
 * archive and drops any unit that is an older version of a similar unit in the same batch. If
 * install resolution ends in an error, it reads the conflicting installed units from the planner
 * status, drops incoming units older than installed ones, uninstalls installed units older than
 * incoming ones, and retries the install once. On every path after the agent exists, the temporary
 * repositories are removed and the agent is stopped.
 */
package com.fenreren.microej.workbench.std.microejtools;

import com.fenreren.microej.workbench.CommonMessages;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.filesystem.nodes.EclipsePlugin;
import com.fenreren.microej.workbench.std.import_.ImportMessages;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.equinox.internal.provisional.p2.director.PlannerStatus;
import org.eclipse.equinox.internal.provisional.p2.director.RequestStatus;
import org.eclipse.equinox.p2.core.IProvisioningAgent;
import org.eclipse.equinox.p2.core.IProvisioningAgentProvider;
import org.eclipse.equinox.p2.core.ProvisionException;
import org.eclipse.equinox.p2.metadata.IInstallableUnit;
import org.eclipse.equinox.p2.operations.InstallOperation;
import org.eclipse.equinox.p2.operations.ProvisioningSession;
import org.eclipse.equinox.p2.operations.UninstallOperation;
import org.eclipse.equinox.p2.query.IQueryResult;
import org.eclipse.equinox.p2.query.QueryUtil;
import org.eclipse.equinox.p2.repository.artifact.IArtifactRepositoryManager;
import org.eclipse.equinox.p2.repository.metadata.IMetadataRepository;
import org.eclipse.equinox.p2.repository.metadata.IMetadataRepositoryManager;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.ServiceReference;

public class PluginsToolBox {

	/**
	 * Installs the units of the given plugins, resolving version conflicts with already installed units.
	 * 
	 * @param monitor
	 *            the progress monitor.
	 * @param plugins
	 *            the plugins to install.
	 * @return <code>true</code> if the installation succeeded, <code>false</code> otherwise.
	 */
	public static boolean importPlugins(IProgressMonitor monitor, EclipsePlugin[] plugins) {

		// A new agent is created for each call and stopped in the finally block. Without a
		// provider service the import fails here, before any repository is registered.
		IProvisioningAgent agent = getProvisioningAgent();
		if (agent == null) {
			return false;
		}

		// Both managers come from the same agent, so repositories added to them are visible to the
		// install and uninstall operations built on that agent.
		IMetadataRepositoryManager manager = (IMetadataRepositoryManager) agent.getService(
				IMetadataRepositoryManager.SERVICE_NAME);
		IArtifactRepositoryManager artifactManager = (IArtifactRepositoryManager) agent
				.getService(IArtifactRepositoryManager.SERVICE_NAME);

		try {
			// The URIs are kept so that the same repositories can be refreshed if the first
			// install fails.
			Collection<URI> unitsRepositoryURIs = new ArrayList<URI>();
			Collection<IInstallableUnit> unitsToInstall = new ArrayList<IInstallableUnit>();

			// Loads all plugins metadata
			for (final EclipsePlugin eclipsePlugin : plugins) {
				URI pluginURI = getPluginRepositoryURI(eclipsePlugin);
				// Each archive is added to both managers because installing needs its metadata to
				// plan and its artifacts to fetch the content.
				manager.addRepository(pluginURI);
				artifactManager.addRepository(pluginURI);

				unitsRepositoryURIs.add(pluginURI);

				IMetadataRepository metadataRepo = manager.loadRepository(pluginURI, monitor);
				// Only group units are collected from each archive. Identical units coming from
				// two different archives both stay in the list, because it is an ArrayList.
				IQueryResult<IInstallableUnit> pluginUnits = metadataRepo.query(QueryUtil.createIUGroupQuery(), monitor);
				unitsToInstall.addAll(pluginUnits.toSet());
			}

			// Remove conflicting units
			unitsToInstall.removeAll(getConflictingUnits(unitsToInstall));

			// Install all plugins IUs
			IStatus installStatus = installUnits(unitsToInstall, agent, monitor);
			// Only ERROR and CANCEL count as failure, so a WARNING or INFO result still returns
			// true.
			int installSeverity = installStatus.getSeverity();
			if (installSeverity == IStatus.ERROR || installSeverity == IStatus.CANCEL) {

				// A cancelled install returns false without the conflict recovery; only an error
				// goes into the retry path.
				if (installSeverity == IStatus.ERROR) {
					// Refresh repositories
					for (URI uri : unitsRepositoryURIs) {
						// The archive repositories are reloaded in both managers before the second
						// attempt uses them.
						manager.refreshRepository(uri, monitor);
						artifactManager.refreshRepository(uri, monitor);
					}

					// The units read here are those the planner reported as conflicting with the
					// requested roots.
					List<IInstallableUnit> installedUnits = getInstalledUnits(installStatus);

					// Remove conflicting units actually evicted by other installed units
					unitsToInstall.removeAll(getUnitsConflictingWithInstallation(unitsToInstall, installedUnits));

					// Remove and reinstall conflicting units actually evicting
					// other installed units
					List<IInstallableUnit> unitsToUninstall = getInstalledUnitsConflictingWithInstallingUnits(unitsToInstall, installedUnits);
					// If the older installed units cannot be removed, the import stops without a
					// second install attempt.
					IStatus uninstallStatus = uninstallUnits(unitsToUninstall, agent, monitor);
					if (!uninstallStatus.isOK()) {
						return false;
					}
					// The second attempt uses the pruned list. A second failure is shown to the
					// user and is not retried again.
					installStatus = installUnits(unitsToInstall, agent, monitor);
					installSeverity = installStatus.getSeverity();
					if (installSeverity != IStatus.ERROR && installSeverity != IStatus.CANCEL) {
						return true;
					}
					// This is reached only when the retry also ends in ERROR or CANCEL.
					displayPluginImportError(installStatus);
				}
				return false;
			}
			return true;
		} catch (Throwable e) {
			// Any throwable, such as a repository that fails to load or a bad archive URI, is
			// logged and reported as false. The finally block still cleans up.
			Activator.log(e);
			return false;
		} finally {
			// Runs after any return or throwable inside the try, so the archive repositories do
			// not stay registered after the call.
			removePluginsUpdateSites(plugins, manager, artifactManager);
			agent.stop();
		}
	}

	// ------------------------------------------------------------------------------------------------
	// Utilities - Provisioning
	// ------------------------------------------------------------------------------------------------
	
	private static IProvisioningAgent getProvisioningAgent() {
		// The provider is looked up through the bundle context held by Activator. A missing
		// service yields null rather than an exception.
		ServiceReference<?> agentProviderServiceReference = Activator.getDefault().context
				.getServiceReference(IProvisioningAgentProvider.SERVICE_NAME);
		if (agentProviderServiceReference == null) {
			return null;
		}
		IProvisioningAgentProvider agentProvider = (IProvisioningAgentProvider) Activator.getDefault().context
				.getService(agentProviderServiceReference);
		try {
			// A null location asks the provider for an agent on the running installation.
			return agentProvider.createAgent(null);
		} catch (ProvisionException e) {
			Activator.log(e);
			return null;
		}
	}

	// ------------------------------------------------------------------------------------------------
	// Utilities - Repositories
	// ------------------------------------------------------------------------------------------------
	
	private static URI getPluginRepositoryURI(final EclipsePlugin plugin) throws URISyntaxException {
		// For example, a plugin file /opt/x/a.jar becomes jar:file:/opt/x/a.jar!/, so p2 reads the
		// repository from the root of the archive.
		return new URI("jar:" + plugin.file.toURI() + "!/");
	}

	private static void removePluginsUpdateSites(EclipsePlugin[] plugins, IMetadataRepositoryManager manager,
			IArtifactRepositoryManager artifactManager) {
		for (final EclipsePlugin eclipsePlugin : plugins) {
			// Each archive is handled on its own, and each manager's removal is guarded
			// separately. One failing removal therefore does not stop the cleanup of the others.
			try {
				URI pluginURI = getPluginRepositoryURI(eclipsePlugin);
				
				try {
					manager.removeRepository(pluginURI);
				} catch (Exception e) {
					Activator.log(e);
				}
				try {
					artifactManager.removeRepository(pluginURI);
				} catch (Exception e) {
					Activator.log(e);
				}
				
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
	}

	// ------------------------------------------------------------------------------------------------
	// Utilities - Units Installation
	// ------------------------------------------------------------------------------------------------
	
	private static IStatus installUnits(Collection<IInstallableUnit> unitsToInstall, final IProvisioningAgent agent,
			IProgressMonitor monitor) {
		InstallOperation installOperation = new InstallOperation(new ProvisioningSession(agent), unitsToInstall);
		// Resolution runs synchronously first. The provisioning job is created only when the plan
		// ended in neither ERROR nor CANCEL.
		IStatus installResolutionStatus = installOperation.resolveModal(monitor);
		int severity = installResolutionStatus.getSeverity();
		try {
			if (severity == IStatus.ERROR || severity == IStatus.CANCEL) {
				return installResolutionStatus;
			}
			Job installJob = installOperation.getProvisioningJob(monitor);
			// The job is scheduled and then joined, so the caller gets the real install result
			// before deciding on a retry.
			installJob.schedule();
			installJob.join();
			return installJob.getResult();
		} catch (InterruptedException e) {
			// An interrupted join becomes a CANCEL status, which importPlugins treats as failure
			// without the conflict retry.
			return new Status(IStatus.CANCEL, "com.fenreren.microej.workbench.std", e.getMessage(), e);
		}
	}

	private static IStatus uninstallUnits(Collection<IInstallableUnit> unitsToUninstall, final IProvisioningAgent agent,
			IProgressMonitor monitor) {
		UninstallOperation uninstallOperation = new UninstallOperation(new ProvisioningSession(agent),
				unitsToUninstall);
		IStatus uninstallResolutionStatus = uninstallOperation.resolveModal(monitor);
		try {
			// Unlike installUnits, any non-OK resolution, a warning included, stops the uninstall
			// before the job is created.
			if (!uninstallResolutionStatus.isOK()) {
				return uninstallResolutionStatus;
			}
			Job uninstallJob = uninstallOperation.getProvisioningJob(monitor);
			uninstallJob.schedule();
			uninstallJob.join();
			return uninstallJob.getResult();
		} catch (InterruptedException e) {
			return new Status(IStatus.CANCEL, "com.fenreren.microej.workbench.std", e.getMessage(), e);
		}
	}

	// ------------------------------------------------------------------------------------------------
	// Utilities - Units Conflicts
	// ------------------------------------------------------------------------------------------------
	
	private static 
	List<IInstallableUnit> getInstalledUnits(IStatus installStatus) {
		List<IInstallableUnit> conflictingInstalledUnits = new ArrayList<IInstallableUnit>();
		// Only PlannerStatus children contribute units; other child statuses are skipped. Units
		// reported by several children are added once per report.
		for (IStatus childStatus : installStatus.getChildren()) {
			if (childStatus instanceof PlannerStatus) {
				PlannerStatus p2Status = (PlannerStatus) childStatus;
				RequestStatus requestStatus = p2Status.getRequestStatus();
				conflictingInstalledUnits.addAll(requestStatus.getConflictsWithAnyRoots());
			}
		}
		return conflictingInstalledUnits;
	}

	private static List<IInstallableUnit> getConflictingUnits(Collection<IInstallableUnit> units) {
		List<IInstallableUnit> conflictingUnits = new ArrayList<IInstallableUnit>();
		// Every pair in the batch is compared, including each unit with itself, which adds nothing
		// because a version is never less than itself. For example, ids a 1.0.0 and a 1.2.0 mark
		// 1.0.0, so only the newest similar unit survives. Equal versions mark neither unit.
		for (IInstallableUnit firstPlugin : units) {
			for (IInstallableUnit secondPlugin : units) {

				if (areSimilarUnits(firstPlugin, secondPlugin) && isVersionLessThan(firstPlugin, secondPlugin)
						&& !conflictingUnits.contains(firstPlugin)) {
					conflictingUnits.add(firstPlugin);
				}
			}
		}
		return conflictingUnits;
	}

	private static List<IInstallableUnit> getUnitsConflictingWithInstallation(
			Collection<IInstallableUnit> installingUnits, Collection<IInstallableUnit> installedUnits) {
		return getConflictBetweenInstalledAndInstallingUnits(installingUnits, installedUnits, true);
	}

	private static List<IInstallableUnit> getInstalledUnitsConflictingWithInstallingUnits(
			Collection<IInstallableUnit> installingUnits, Collection<IInstallableUnit> installedUnits) {
		return getConflictBetweenInstalledAndInstallingUnits(installingUnits, installedUnits, false);
	}

	private static List<IInstallableUnit> getConflictBetweenInstalledAndInstallingUnits(
			Collection<IInstallableUnit> installingUnits, Collection<IInstallableUnit> installedUnits, boolean evictInstalling) {
		List<IInstallableUnit> conflictingUnits = new ArrayList<IInstallableUnit>();
		for (IInstallableUnit installingUnit : installingUnits) {
			IInstallableUnit installedUnit = getFirstSimilarUnit(installedUnits, installingUnit);
			if (installedUnit == null) {
				continue;
			}

			if (evictInstalling && isVersionLessThan(installingUnit, installedUnit)) {
				conflictingUnits.add(installingUnit);
			} else if (!evictInstalling && isVersionLessThan(installedUnit, installingUnit)) {
				conflictingUnits.add(installedUnit);
			}
		}
		return conflictingUnits;
	}

	/*
	 * Same IUs
	 */
	private static boolean areSimilarUnits(IInstallableUnit firstUnit, IInstallableUnit secondUnit) {
		// Units match by identical id. Failing that, they match when their p2 name and provider
		// properties are equal ignoring case. If the first unit lacks either property, or the
		// second lacks one, only the id test can match.
		if (firstUnit.getId().equals(secondUnit.getId())) {
			return true;
		}

		String firstUnitName = firstUnit.getProperty("org.eclipse.equinox.p2.name");
		String firstUnitProvider = firstUnit.getProperty("org.eclipse.equinox.p2.provider");
		String secondUnitName = secondUnit.getProperty("org.eclipse.equinox.p2.name");
		String secondUnitProvider = secondUnit.getProperty("org.eclipse.equinox.p2.provider");
		if (firstUnitName != null && firstUnitProvider != null && firstUnitName.equalsIgnoreCase(secondUnitName)
				&& firstUnitProvider.equalsIgnoreCase(secondUnitProvider)) {
			return true;
		}

		return false;
	}

	/**
	 * Returns null when no unit matches, which the caller treats as no conflict.
	 */
	private static IInstallableUnit getFirstSimilarUnit(Collection<IInstallableUnit> units, IInstallableUnit unit) {
		for (IInstallableUnit candidateUnit : units) {
			if (areSimilarUnits(candidateUnit, unit)) {
				return candidateUnit;
			}
		}
		return null;
	}

	private static boolean isVersionLessThan(IInstallableUnit firstUnit, IInstallableUnit secondUnit) {
		// Uses the p2 Version ordering. Equal versions are not less.
		if (firstUnit.getVersion().compareTo(secondUnit.getVersion()) < 0) {
			return true;
		}
		return false;
	}

	/**
	 * Prompts the user to restart the IDE.
	 * 
	 * @param shell
	 *            the parent shell.
	 */
	public static void askToRestart(Shell shell) {
		// YES is at index 0 and is passed as the default button.
		String[] options = new String[] { IDialogConstants.YES_LABEL, IDialogConstants.CANCEL_LABEL };
		MessageDialog dialog = new MessageDialog(shell, null, null,
				ImportMessages.Message_ImportedPluginsPromptForRestart, MessageDialog.QUESTION, options, 0);
		dialog.open();
		// Closing the dialog without choosing a button gives a negative return code
		int returnIndex = dialog.getReturnCode();
		// An index outside the options maps to null, so it cannot match YES.
		String returnCode = returnIndex >= 0 && returnIndex < options.length ? options[returnIndex] : null;
		// returnCode is the array element itself, so the identity check holds exactly when the Yes
		// button was chosen.
		if (returnCode == IDialogConstants.YES_LABEL) {
			PlatformUI.getWorkbench().restart();
		}
	}

	// ------------------------------------------------------------------------------------------------
	// Utilities - Errors
	// ------------------------------------------------------------------------------------------------
	
	private static void displayPluginImportError(final IStatus status) {
		// syncExec runs the dialog on the UI thread, as SWT requires, and blocks the calling
		// thread until the runnable finishes.
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				// Falls back to the display's active shell when there is no active workbench
				// window. If neither exists, no dialog is shown.
				Shell activeShell = window != null ? window.getShell()
						: PlatformUI.getWorkbench().getDisplay().getActiveShell();
				if (activeShell != null) {
					String error = CommonMessages.Message_ImportMicroEJPluginError;
					// Only direct children with ERROR severity add a line to the message, while
					// the whole status is still passed to the dialog.
					for (final IStatus childStatus : status.getChildren()) {
						if (childStatus.getSeverity() == IStatus.ERROR) {
							error += "\n" + childStatus.getMessage();
						}
					}
					ErrorDialog.openError(activeShell, CommonMessages.Message_ImportError, error, status);
				}
			}
		});
	}

}
