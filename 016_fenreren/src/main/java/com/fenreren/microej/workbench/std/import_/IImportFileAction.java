package com.fenreren.microej.workbench.std.import_;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Contributed through the importActions extension point and created by ImportActionsRegistry on
 * first request.
 */
public interface IImportFileAction {

	/**
	 * Performs the import.
	 * 
	 * @param file
	 *            the file to import
	 * @param monitor
	 *            the monitor
	 * @throws InvocationTargetException
	 *             if an error occurs
	 */
	void doImport(File file, IProgressMonitor monitor) throws InvocationTargetException;

}
