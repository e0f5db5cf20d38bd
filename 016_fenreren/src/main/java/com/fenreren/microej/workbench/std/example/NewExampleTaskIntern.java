/*
 * Creates an example project without a UI from a set of options. It resolves the workspace, the
 * repository's architecture and the target platform, then picks a matching example. It then deals
 * with any existing project of the same name and finally creates the project. Each failed step
 * throws an Ant BuildException with its own message, so later steps do not run. The example lookup
 * narrows the platform's example array by kind, then category, then title, and the first survivor
 * is used.
 */
package com.fenreren.microej.workbench.std.example;

import com.fenreren.microej.workbench.MicroEJ;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.Example;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.microejtools.NewExample;
import com.fenreren.microej.workbench.std.microejtools.RepositoryInfos;
import com.fenreren.microej.workbench.std.microejtools.WorkspaceInfos;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.tools.ant.BuildException;

public class NewExampleTaskIntern {

	public void execute(NewExampleOptions options) {
		WorkspaceInfos workspaceInfos = new WorkspaceInfos(options.location);
		RepositoryInfos repositoryInfos = MicroEJ.getWorkbench().getRepositoryInfos(options.repository);
		PlatformInfos platformInfos = options.platformInfos;
		MicroEJArchitecture<?> architecture = repositoryInfos.architecture;

		// Find platform.
		Platform platform;
		// acceptCompatible selects the lookup that also accepts a compatible platform instead of
		// only an exact one; a null result from either lookup aborts the run.
		if (options.acceptCompatible) {
			platform = architecture.getPlatformOrNewestCompatible(platformInfos);
		} else {
			platform = architecture.getPlatform(platformInfos);
		}
		if (platform == null) {
			throw new org.apache.tools.ant.BuildException(NewExampleMessages.Message_NewErrorInvalidPlatform);
		}

		// Create example.
		NewExample newExample = new NewExample();

		// Find example.
		String exampleTitle = options.exampleTitle;
		// Only the title is mandatory; a null kind or category simply skips that filter in
		// searchExample.
		if (exampleTitle == null) {
			throw new BuildException(NewExampleMessages.Message_NewErrorMissingTitle);
		}
		Example example = searchExample(platform, options.exampleKind, options.exampleCategory, exampleTitle);
		if (example == null) {
			throw new BuildException(NewExampleMessages.Message_NewErrorInvalidExample);
		}

		// Check options overwrite.
		String projectName = options.projectName;
		// With overwrite set, clean must succeed before creation goes on; without it, any non-null
		// result from checkExist means the name is taken and creation is refused.
		if (options.overwrite == true) {
			// Delete previous project if possible.
			if (newExample.clean(example, projectName, workspaceInfos.workspaceFile) == false) {
				throw new BuildException(NewExampleMessages.Message_NewErrorCannotDeleteProject);
			}
		} else if (newExample.checkExist(example, projectName, workspaceInfos.workspaceFile) != null) {
			throw new BuildException(NewExampleMessages.Message_ProjectAlreadyExists);
		}

		// Perform new.
		Collection<ExampleProject> projects = newExample.performNew(example, projectName,
				workspaceInfos.isLocalWorkspace ? null : workspaceInfos.workspaceFile, null);
		// performNew receives null as the target location for a local workspace, and returns null
		// on import failure.
		if (projects == null) {
			throw new BuildException(NewExampleMessages.Message_UnexpectedErrorWhileImporting);
		}
	}

	private Example searchExample(Platform platform, String exampleKind, String exampleCategory, String exampleTitle) {
		List<Example> examples = Arrays.asList(platform.examples);
		examples = selectKind(examples, exampleKind);
		examples = selectCategory(examples, exampleCategory);
		examples = selectTitle(examples, exampleTitle);
		// Only the first match in the platform's array order is returned; further matches are
		// ignored, and an empty list gives null.
		return examples.size() != 0 ? examples.get(0) : null;
	}

	private List<Example> selectKind(List<Example> examples, String exampleKind) {
		if (exampleKind == null) {
			return examples;
		}
		List<Example> result = new ArrayList<>();
		for (Example example : examples) {
			if (exampleKind.equalsIgnoreCase(example.getKind())) {
				result.add(example);
			}
		}
		return result;
	}

	private List<Example> selectCategory(List<Example> examples, String exampleCategory) {
		if (exampleCategory == null) {
			return examples;
		}
		List<Example> result = new ArrayList<>();
		for (Example example : examples) {
			// The break stops at the first matching category, so an example listing the same
			// category twice is still added once.
			for (String category : example.getCategories()) {
				if (exampleCategory.equalsIgnoreCase(category)) {
					result.add(example);
					break;
				}
			}
		}
		return result;
	}

	private List<Example> selectTitle(List<Example> examples, String exampleTitle) {
		List<Example> result = new ArrayList<>();
		for (Example example : examples) {
			// Matching ignores case, so "hello world" matches "Hello World"; exampleTitle is
			// non-null here because execute rejects a null title before searching.
			if (exampleTitle.equalsIgnoreCase(example.getTitle())) {
				result.add(example);
			}
		}
		return result;
	}
}
