/*
 * Creates workspace projects from an example directory as one workspace operation. execute runs
 * createProjects, which takes either the single example directory or, for a multipart example, the
 * top-level directory followed by each part directory. For each directory, createProject creates
 * and opens a project, imports the directory's children into it and returns an ExampleProject. The
 * collected list is stored in projects and read through getProjects once execute has succeeded.
 */
package com.fenreren.microej.workbench.std.example;

import com.fenreren.microej.workbench.std.filesystem.nodes.Example;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.dialogs.IOverwriteQuery;
import org.eclipse.ui.wizards.datatransfer.FileSystemStructureProvider;
import org.eclipse.ui.wizards.datatransfer.IImportStructureProvider;
import org.eclipse.ui.wizards.datatransfer.ImportOperation;

public class CreateProjectsOperation extends WorkspaceModifyOperation implements IOverwriteQuery {
	private Collection<ExampleProject> projects;
	private final Example example;
	private final String projectName;
	private final File location;

	/**
	 * location may be null, and then projects use the default workspace location; otherwise each
	 * project lives in a child of location named after that project.
	 */
	public CreateProjectsOperation(Example example, String projectName, File location) {
		this.example = example;
		this.projectName = projectName;
		this.location = location;
	}


	@Override
	protected void execute(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		try {
			projects = createProjects(monitor);
		} catch(Throwable e) {
			throw new InvocationTargetException(e);
		}
	}


	/**
	 * Returns null until execute has completed without error.
	 */
	public Collection<ExampleProject> getProjects() {
		return projects;
	}

	private Collection<ExampleProject> createProjects(IProgressMonitor monitor) throws Throwable {
		Collection<ExampleProject> projects = new ArrayList<ExampleProject>();

		// get the prefix to identify the multipart project
		String prefix = example.getMultiPartPrefix();
		
		// A null prefix gives one project named projectName. Otherwise the example directory name
		// must contain the prefix: with prefix "-main", the directory "demo-main" passes (indexOf
		// gives 4). The main project is then created first, followed by the parts in array order,
		// each named by getNewProjectName.
		if (prefix != null)
		{
			// if the basedir contains the prefix, then it is the top-level project
			File mainProjectDir  = example.file;
			String mainProjectName = mainProjectDir.getName();
			if (mainProjectName.indexOf(prefix) != -1) {

				// create the main project (the toplevel)
				projects.add(createProject(monitor, mainProjectDir, example.getNewProjectName(mainProjectDir, projectName) ));

				// create all its multi-parts
				File otherProjectDirs[] = example.getMultiPartProjects();
				for (File projectDir: otherProjectDirs) {
					projects.add(createProject(monitor,projectDir, example.getNewProjectName(projectDir, projectName) ));
				}

			} else {
				// the basedir does not contain the prefix, so it is not the top-level project
				throw new IllegalArgumentException();
			}

		} else {
			// This example does not use the multipart feature
			projects.add(createProject(monitor, example.file, projectName));
		}
		return projects;
	}

	private ExampleProject createProject(IProgressMonitor monitor, File projectSourceDir, String projectName) throws Throwable {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot workspaceRoot = workspace.getRoot();
		final IProjectDescription projectDesc = workspace.newProjectDescription(projectName);
		// Only a handle; the project exists once create succeeds, which fails with a CoreException
		// if the name is already taken.
		final IProject project = workspaceRoot.getProject(projectName);
		if (location != null) {
			projectDesc.setLocationURI(new File(location, projectName).toURI());
		}
		
		// create and open the project
		try {
			// The 100 work units are split 30 for creating and 70 for opening; done runs in
			// finally so the task is closed even when creation fails.
			monitor.beginTask(NewExampleMessages.Message_CreateProjectTask, 100);
			project.create(projectDesc, new SubProgressMonitor(monitor, 30));
			project.open(new SubProgressMonitor(monitor, 70));
		}
		catch (CoreException e) {
			throw new InvocationTargetException(e);
		}
		finally {
			monitor.done();
		}

		// import the files
		IPath projectPath = project.getFullPath();
		// Copies the direct children of the source directory into the project root: with container
		// structure off, the source directory's own path is not recreated, and with overwriting
		// on, a resource already present at the same path is replaced.
		List<?> filesToImport = FileSystemStructureProvider.INSTANCE.getChildren(projectSourceDir);
		ImportOperation operation = new ImportOperation(projectPath, (Object) projectSourceDir, (IImportStructureProvider) FileSystemStructureProvider.INSTANCE, (IOverwriteQuery) this, (List) filesToImport);
		operation.setOverwriteResources(true);
		operation.setCreateContainerStructure(false);
		operation.run(monitor);

		// move the project with its description set to the project name
		IProjectDescription description = project.getDescription();
		description.setName(projectName);
		project.move(description, 33, monitor);
		// oldName is the source directory name, which ModifyLaunchesOperation passes to
		// modifyLaunch.
		return new ExampleProject(project, projectName, projectSourceDir.getName());
	}

	@Override
	public String queryOverwrite(String pathString) {
		return "CANCEL";
	}
}
