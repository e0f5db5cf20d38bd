/*
 * Keeps the JPF builder in a project's build spec in step with this nature. configure appends one
 * builder command unless a command with the builder ID is already present; deconfigure rewrites
 * the spec without any command carrying that ID. Both read the description, change it and write it
 * back, so setProject must be called first.
 */
package com.fenreren.microej.workbench.pro.nature;

import com.fenreren.microej.workbench.pro.builder.JPFBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * Nature of the JPF projects (<code>com.fenreren.microej.pro.workbench.jpfNature</code>): adds
 * the {@link JPFBuilder} to the project build spec when configured, removes it when deconfigured.
 */
public class JPFNature implements IProjectNature {

	public static final String NATURE_ID = "com.fenreren.microej.pro.workbench.jpfNature"; //$NON-NLS-1$

	private IProject project;

	@Override
	public void configure() throws CoreException {
		IProjectDescription description = project.getDescription();
		ICommand[] commands = description.getBuildSpec();
		// This check makes configure idempotent: a spec [java] becomes [java, jpf], and a second
		// call changes nothing.
		for (ICommand command : commands) {
			if (JPFBuilder.BUILDER_ID.equals(command.getBuilderName())) {
				return;
			}
		}
		ICommand command = description.newCommand();
		command.setBuilderName(JPFBuilder.BUILDER_ID);
		// Arrays.asList is fixed-size, so it is copied before add. Existing builders keep their
		// order and the JPF builder comes last.
		List<ICommand> newCommands = new ArrayList<ICommand>(Arrays.asList(commands));
		newCommands.add(command);
		description.setBuildSpec(newCommands.toArray(new ICommand[newCommands.size()]));
		project.setDescription(description, null);
	}

	@Override
	public void deconfigure() throws CoreException {
		IProjectDescription description = project.getDescription();
		List<ICommand> newCommands = new ArrayList<ICommand>();
		// Every matching command is dropped, not just the first, so duplicates go too; an empty
		// spec stays empty.
		for (ICommand command : description.getBuildSpec()) {
			if (!JPFBuilder.BUILDER_ID.equals(command.getBuilderName())) {
				newCommands.add(command);
			}
		}
		description.setBuildSpec(newCommands.toArray(new ICommand[newCommands.size()]));
		project.setDescription(description, null);
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public void setProject(IProject project) {
		this.project = project;
	}

}
