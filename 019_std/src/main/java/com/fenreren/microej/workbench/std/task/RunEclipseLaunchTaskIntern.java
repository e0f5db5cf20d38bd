/*
 * Runs an Eclipse launch configuration file from an Ant task. The file is copied into a workspace
 * project named after it and launched on a new thread by RunLaunchConfig, and its outcome is
 * reported through exitWithResult. In foreground mode the task waits for termination up to the
 * timeout. In background mode it only waits until the launch is running or has failed. The project
 * is deleted in the finally block.
 */
package com.fenreren.microej.workbench.std.task;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;

/**
 * This class is used to run eclipse launches from ant.
 */
public class RunEclipseLaunchTaskIntern {
    /**
     * Run the given launch into the workspace using the given ant options.
     */
    public static void execute(Task t, RunEclipseLaunchOptions options) throws Exception {
	String filename = options.filename;
	if (filename == null) {
	    throw new BuildException("Missing launch file");
	}
	final File source = new File(filename);
	if (!source.exists() || !source.isFile()) {
	    throw new FileNotFoundException(filename);
	}
	IWorkspaceRoot wr = ResourcesPlugin.getWorkspace().getRoot();
	wr.refreshLocal(IResource.DEPTH_ONE, null);
	IProject project = wr.getProject(source.getName());
	try{
	    if (!project.exists())
		project.create(null);
	    if (!project.isOpen())
		project.open(null);

	    IFile f = project.getFile(source.getName());
	    if (f.exists())
		f.delete(true, null);
	    FileInputStream fileStream = new FileInputStream(source);
	    f.create(fileStream, false, null);

	    RunLaunchConfig runner = new RunLaunchConfig(f, options.mode);
	    Thread runLaunchConfigThread = new Thread(runner);
	    runLaunchConfigThread.start();
	    // Converts seconds to milliseconds; 0 stays 0, which Object.wait treats as no limit.
	    int timeoutInMs = options.timeout * 1000;
	    if (!options.runInBackground){
		runner.waitTermination(timeoutInMs);
		exitWithResult(t, options, runner.didSucceed(), runner.didTimeout());
	    }else{
		// A launch that fails before running is reported as a failure, without timeout.
		if (!runner.waitRun())
		    exitWithResult(t, options, false, false);
	    }

	}finally{
	    project.delete(true, null);
	}
    }

    private static void exitWithResult(Task t, RunEclipseLaunchOptions options, boolean execResult, boolean timeoutOccured){
	if (options.resultproperty != null){
	    t.getProject().setProperty(options.resultproperty, String.valueOf(execResult));
	}
	// The property is set before this check, so it is recorded even when this throws.
	if (!execResult && options.failonerror){
	    throw new BuildException("Execution fails" + (timeoutOccured ? " (timeout)" : ""));
	}
    }
}
