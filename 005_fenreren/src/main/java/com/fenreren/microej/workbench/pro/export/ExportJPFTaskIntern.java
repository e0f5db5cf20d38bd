/*
 * Exports a platform from option values without a user interface. It resolves a JPF project,
 * rebuilds it when needed, collects the JPF and the requested packs into an export context map,
 * and passes that map to ExportJPF.performExport. For a non-local workspace, the project directory
 * is matched to an existing workspace project by location, or a temporary project is created over
 * it. For a local workspace, the named project is used and is rebuilt only when it is not
 * complete. The finally block undoes side effects, and every failure reaches the caller as an Ant
 * BuildException.
 */
package com.fenreren.microej.workbench.pro.export;

import com.fenreren.microej.workbench.MicroEJ;
import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitecture;
import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitectureConstants;
import com.fenreren.microej.workbench.pro.filesystem.nodes.WipJPF;
import com.fenreren.microej.workbench.pro.microejtools.ExportJPF;
import com.fenreren.microej.workbench.pro.nature.JPFProject;
import com.fenreren.microej.workbench.pro.nature.JPFProjectsManager;
import com.fenreren.microej.workbench.pro.records.ProPlatformsManager;
import com.fenreren.microej.workbench.pro.records.WipJPFRecord;
import com.fenreren.microej.workbench.std.infos.Infos;
import com.fenreren.microej.workbench.std.infos.PackInfos;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.microejtools.RepositoryInfos;
import com.fenreren.microej.workbench.std.microejtools.WorkspaceInfos;
import com.fenreren.microej.workbench.std.records.PackRecord;
import com.fenreren.microej.workbench.std.support.BuildLabelToolBox;
import com.fenreren.microej.workbench.std.support.ExportOverwriteFileAction;
import com.fenreren.microej.workbench.std.support.OperationException;

import java.io.File;
import java.util.Collection;
import java.util.Hashtable;

import org.apache.tools.ant.BuildException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;

public class ExportJPFTaskIntern implements MicroEJProArchitectureConstants {

	/**
	 * These four locals are declared outside the try because the finally block reads them to
	 * decide what to unregister, clean and delete.
	 */
	public void execute(ExportJPFOptions options) {
		WorkspaceInfos workspaceInfos = new WorkspaceInfos(options.location);
		RepositoryInfos repositoryInfos = MicroEJ.getWorkbench().getRepositoryInfos(options.repository);
		MicroEJProArchitecture architecture = (MicroEJProArchitecture) repositoryInfos.architecture;
		String projectName = options.projectName;

		JPFProjectsManager jpfProjectsManager = JPFProjectsManager.getJpfProjectsManager();
		JPFProject jpfProject = null;
		boolean needToBuild = false;

		// if we have to create a new IProject
		boolean deleteProject = false;
		IProject tempProject = null;

		try {
			// get a jpf project
			try {
				// Outside a local workspace, the project directory is looked up under the
				// workspace file and must already exist on disk.
				if (!workspaceInfos.isLocalWorkspace) { // use platforms project directly
					File projectDir = new File(workspaceInfos.workspaceFile, projectName);
					if (!projectDir.exists()) {
						throw new BuildException(ExportMessagesPro.Message_ExportErrorMissingProject);
					}
					IWorkspace workspace = ResourcesPlugin.getWorkspace();
					IWorkspaceRoot workspaceRoot = workspace.getRoot();
					IProject project = null;
					// find a project pointing on same directory
					IProject[] projects = workspaceRoot.getProjects();
					for (IProject wproject : projects) {
						// This reuses a workspace project that is already mapped onto the same
						// directory, so two projects never share one location.
						if (projectDir.equals(wproject.getLocation().toFile())) {
							project = wproject;
							break;
						}
					}
					if (project == null) {
						// The pre-increment makes the first candidate end in 1. For a directory
						// "plat", the loop tries "plat1", then "plat2", and so on, until it finds
						// a name no workspace project uses.
						int id = 0;
						do {
							project = workspaceRoot.getProject(projectDir.getName() + ++id);
						} while (project.exists());
						// Setting both values here makes the finally block remove this project
						// even when a later step throws.
						deleteProject = true;
						tempProject = project;

						IProjectDescription desc = workspace.newProjectDescription(project.getName());
						desc.setLocationURI(projectDir.toURI());
						project.create(desc, null);
						project.open(null);
					}

					jpfProject = jpfProjectsManager.getKnownJPFProject(project);

					// Because needToBuild is always true on this path, the finally block also
					// unregisters and cleans the project afterwards.
					needToBuild = true; // we always rebuild
				} else { // use one of workspace project
					if (!repositoryInfos.isLocalRepository) {
						throw new BuildException(ExportMessagesPro.Message_ExportTaskErrorWorkspaceLocalRepositoryNotLocal);
					}

					IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
					if (!project.exists()) {
						throw new BuildException(ExportMessagesPro.Message_ExportErrorMissingProject);
					}

					// try to get the jpf project
					jpfProjectsManager.waitForRebuild();
					jpfProject = jpfProjectsManager.getJPFProject(project);
					needToBuild = !jpfProject.isComplete(); // if it's not marked complete we have to rebuild

					if (jpfProject.isComplete()) {
						needToBuild = false;
					} else {
						needToBuild = true;

						// remove old build
						if (jpfProject.isBuilt()) {
							jpfProject.clean();
						}
					}
				}

				if (needToBuild) {
					// updateJPF reports failure by returning a message string rather than by
					// throwing, and a null result means success.
					String error = jpfProject.updateJPF(architecture, null, false, false);
					if (error != null) {
						throw new BuildException(error);
					}
				}
			} catch (CoreException e) {
				throw new BuildException(e);
			}

			// construct export context
			Hashtable<Infos, File> exportContext = new Hashtable<Infos, File>();

			// - add JPF
			WipJPF jpf = jpfProject.jpf;
			// The JPF is added only on request. The overrides are applied to the infos object
			// before it becomes the map key, so the export sees the overridden values.
			if (options.exportJPF) {
				PlatformInfos jpfInfos = jpf.getReleaseInfos();
				WipJPFRecord jpfRecord = new WipJPFRecord(architecture, jpfInfos, null, jpf.file);

				String jpfPrintableName = options.jpfPrintableName;
				if (jpfPrintableName != null) {
					jpfInfos.setPrintableName(jpfPrintableName);
				}

				String jpfArchivePattern = options.jpfArchivePattern;
				if (jpfArchivePattern != null) {
					jpfInfos.setArchivePattern(jpfArchivePattern);
				}

				exportContext.put(jpfInfos, jpfRecord.getSourcePath());
			}

			// - add packs
			ProPlatformsManager platformsManager = (ProPlatformsManager) MicroEJ.getWorkbench().getPlatformsManager(1);
			Collection<PackRecord> packRecords = platformsManager.getChildren(architecture, jpf);

			String packPrintableName = options.packPrintableName;
			String packArchivePattern = options.packArchivePattern;

			// Every pack record is checked against every requested name. The same printable name
			// and archive pattern override is applied to each matched pack. A repeated name only
			// puts the same key again, which replaces the entry in the Hashtable.
			for (PackRecord packRecord : packRecords) {
				for (String packName : options.packsName) {
					PackInfos packInfos = packRecord.getInfos();
					if (packName.equals(packInfos.getName())) {
						if (packPrintableName != null) {
							packInfos.setPrintableName(packPrintableName);
						}
						if (packArchivePattern != null) {
							packInfos.setArchivePattern(packArchivePattern);
						}

						exportContext.put(packInfos, packRecord.getSourcePath());
					}
				}
			}

			// perform export
			ExportJPF exportJPF = new ExportJPF();
			String buildLabel = options.buildLabel;
			// With no label supplied, a fresh label is generated for this export.
			if (buildLabel == null) {
				buildLabel = BuildLabelToolBox.generateBuildLabel();
			}
			try {
				exportJPF.performExport(new NullProgressMonitor(), architecture, jpfProject.getProject().getLocation().toFile(), jpfProject.getXPFInfos(), exportContext, buildLabel, new File(options.outputDir),
						new ExportOverwriteFileAction(options.overwrite));
			} catch (OperationException e) {
				// Only the message of the OperationException is kept in the BuildException.
				throw new BuildException(e.getMessage());
			}
		} finally {
			// if we refreshed the project we should clean it
			if (needToBuild && jpfProject != null) {
				jpfProjectsManager.unregisterJPFProject(jpfProject.getProject());
				jpfProject.clean();
			}

			// we have to delete our temporary project
			if (deleteProject) {
				try {
					// The first argument, deleteContent, is false, so only the workspace entry is
					// removed and the directory it pointed at stays on disk.
					tempProject.delete(false, true, null);
				} catch (NullPointerException e) {
					// ignored
				} catch (CoreException e) {
					throw new BuildException(e);
				}
			}
		}
	}

}
