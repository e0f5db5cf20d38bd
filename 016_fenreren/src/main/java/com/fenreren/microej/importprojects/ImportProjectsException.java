/*
 * Import error kinds that add a cannot-delete kind and a duplicate-project kind to
 * OperationException, with their texts taken from ImportProjectsMessages. The setters record the
 * kind and its argument and return the same instance, so a caller can build and throw in one
 * expression.
 */
package com.fenreren.microej.importprojects;

import com.fenreren.microej.workbench.std.support.OperationException;

import java.io.File;

/**
 * This class handles errors returned by the ImportProjects MicroEJ task.
 */
public class ImportProjectsException extends OperationException {
	
	public static final int ERROR_CANNOT_DELETE_PROJECT = 5;
	public static final int ERROR_DUPLICATE_PROJECT = 6;

	public static final int LAST_ERROR = ERROR_DUPLICATE_PROJECT;

	@Override
	public String getRawMessage() {
		String superMsg = super.getRawMessage();
		// A message from the parent class takes precedence, so only its null result falls through
		// to the two kinds defined here.
		if(superMsg != null) {
			return superMsg;
		}
		switch (kind) {
		case ERROR_CANNOT_DELETE_PROJECT:
			return ImportProjectsMessages.Message_ImportErrorCannotDeleteProject;
		case ERROR_DUPLICATE_PROJECT:
			return ImportProjectsMessages.Message_ImportErrorDuplicateProject;
		default:
			return null;
		}
	}
	
	public ImportProjectsException cannotDelete(File project) {
		setError(ERROR_CANNOT_DELETE_PROJECT, project);
		return this;
	}

	public ImportProjectsException duplicateProject(String projectName) {
		setError(ERROR_DUPLICATE_PROJECT, projectName);
		return this;
	}	

}
