/*
 * Creates the project or projects for a new platform configuration within one workspace operation,
 * writes a generated ".platform" file into them, then opens that file along with the projects'
 * main file and documentation. When an example is given, NewExample creates its projects, and the
 * first platform file found in them is loaded so its groups carry over. Otherwise a plain project
 * is created at the given location. In both cases a Model is filled with the given infos, the
 * XPF's release infos and the groups, and is written to the platform file as UTF-8.
 */
package com.fenreren.microej.workbench.pro.new_;

import com.fenreren.microej.tools.PluginToolBox;
import com.fenreren.microej.workbench.pro.Activator;
import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitecture;
import com.fenreren.microej.workbench.pro.filesystem.nodes.XPF;
import com.fenreren.microej.workbench.pro.jpfconfiguration.Model;
import com.fenreren.microej.workbench.pro.jpfconfiguration.platformmodel.Group;
import com.fenreren.microej.workbench.pro.nature.PartialPlatformInfos;
import com.fenreren.microej.workbench.std.example.ExampleProject;
import com.fenreren.microej.workbench.std.filesystem.nodes.Example;
import com.fenreren.microej.workbench.std.microejtools.NewExample;
import com.fenreren.microej.workbench.std.tools.ProjectsToolBox;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.ide.undo.CreateProjectOperation;
import org.eclipse.ui.ide.undo.WorkspaceUndoUtil;

/**
 * The wizard runs this operation through a forked ProgressMonitorDialog, so execute may run
 * outside the UI thread.
 */
public class NewJPFConfigurationOperation extends WorkspaceModifyOperation {

	private final XPF xpf;
	private final MicroEJProArchitecture architecture;
	/**
	 * Must not be null: its name always gives the platform file name, and it is always written
	 * into the generated model.
	 */
	private final PartialPlatformInfos infos;
	private final IProject project;
	/**
	 * Used only when no example is given. The wizard passes null, which gives the project the
	 * workspace's default location.
	 */
	private final URI projectPath;
	private final Shell shell;
	/**
	 * When non-null, the example's projects replace the standard project creation, and only the
	 * name of project is used.
	 */
	private final Example example;

	public NewJPFConfigurationOperation(MicroEJProArchitecture architecture, IProject project, URI projectPath, XPF xpf, Example example, PartialPlatformInfos infos, Shell shell) {
		this.architecture = architecture;
		this.project = project;
		this.projectPath = projectPath;
		this.xpf = xpf;
		this.example = example;
		this.infos = infos;
		this.shell = shell;
	}
	
	@Override
	protected void execute(IProgressMonitor monitor) throws CoreException,
			InvocationTargetException, InterruptedException {
		
		// Checked before anything is created, so a cancel at this point leaves the workspace
		// untouched.
		if (monitor.isCanceled()) {
			return;
		}
		
		//-- Project creation
		
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		
		String projectName = project.getName();

		// projects collects every project to open afterwards. groups stays empty unless an
		// example's platform file is loaded.
		List<IProject> projects = new ArrayList<IProject>();
		List<Group> groups = new ArrayList<Group>();
		IFile platformFile;
		
		// For example, infos named "board" give "board.platform".
		String platformFileName = infos.getName() + ".platform";
		
		//-- Create project
		
		// in case of an example, use the platform file contained in the example.
		if (example != null) {
			
			Collection<ExampleProject> exampleProjects = new NewExample().performNew(example, projectName, null);
			
			// A null result ends the operation before any platform file is written or opened.
			if (exampleProjects == null) {
				return;
			}
			
			//-- copy platform file
			
			IFile firstPlatformFile = null;
			
			for (ExampleProject example : exampleProjects) {
				
				IProject exampleProject = example.project;
				
				projects.add(exampleProject);

				// Only the first project holding a file that PlatformFilenameFilter accepts
				// supplies the platform file, and within it only the first listed name.
				if (firstPlatformFile == null) {
					File file = exampleProject.getLocation().toFile();
					String[] microejFiles = file.list(new PlatformFilenameFilter());
					if (microejFiles.length > 0) {
						firstPlatformFile = exampleProject.getFile(microejFiles[0]);
					}
				}
				
			}
			
			if (firstPlatformFile != null) {
				
				platformFile = firstPlatformFile;
				
				Model model = new Model();
				
				// The reader is closed by try-with-resources. A read failure only leaves groups
				// empty, and the file is still regenerated below.
				try (FileReader reader = new FileReader(platformFile.getLocation().toFile())) {
					model.load(reader);
					groups = model.getGroups();
				} 
				// Should never happen because of the filter
				catch (FileNotFoundException e) {
					// Ignore error
				} 
				catch (IOException e) {
					// Ignore error on close
				} 
				
			} else {
				// No example project held a platform file, so a new one named after infos goes
				// into the first example project.
				platformFile = projects.get(0).getFile(platformFileName);
			}
			
		} 
		
		// Standard project creation
		else {
			
			IProjectDescription description = workspace.newProjectDescription(projectName);
			description.setLocationURI(projectPath);
			
			CreateProjectOperation op = new CreateProjectOperation(
					description,
					NewMessagesPro.Message_NewJavaPlatformTitle);
			
			try {
				op.execute(monitor, WorkspaceUndoUtil.getUIInfoAdapter(shell));
			} catch (ExecutionException e) {
				// Wrapping lets the wizard's InvocationTargetException handling report the
				// failure.
				throw new InvocationTargetException(e);
			}
			
			projects.add(project);
			
			platformFile = project.getFile(platformFileName);
			
		}
				
		//-- platform file generation
		
		Model model = new Model();
			
		// The file is rebuilt from infos and the XPF, so an example's own platform infos are
		// replaced and only its groups are kept.
		model.setPlatformInfos(infos);
		model.setEnvironmentInfos(xpf.getReleaseInfos());
		model.setGroups(groups);
			
		StringWriter dump = model.dump();
			
		try {
			InputStream stream = new ByteArrayInputStream(dump.toString().getBytes("UTF8"));
				
			// An existing file is overwritten, with its old contents kept in local history.
			// Otherwise it is created without forcing.
			if (platformFile.exists()) {
				platformFile.setContents(stream, IFile.KEEP_HISTORY, monitor);
			} else {
				platformFile.create(stream, false, monitor);
			}
			
		} catch (UnsupportedEncodingException e1) {
			// Won't happen
		}
			
		//-- Post process
			
		openFile(platformFile);
		
		ProjectsToolBox.openSingleMain(shell, projects);
		ProjectsToolBox.openDocumentationsExceptPDF(shell, projects);
	}
	
	/**
	 * asyncExec queues the editor opening on the display's UI thread, because this operation may
	 * run on a worker thread.
	 */
	private void openFile(final IFile file) {
    	shell.getDisplay().asyncExec(new Runnable() {

			@Override
			public void run() {
				PluginToolBox.openInEditor(Activator.getDefault(), file);
			}
    		
    	});
    }

}
