package com.fenreren.microej.workbench.std.import_;

import com.fenreren.microej.solid.SolidRepository;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.Release;
import com.fenreren.microej.workbench.std.infos.Infos;
import com.fenreren.microej.workbench.std.records.AbstractRecord;
import com.fenreren.microej.workbench.std.support.OperationException;

import java.io.File;
import java.util.Collection;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * For adding new manager for custom import.
 */
public interface IImportManager<R extends Release> {

	/**
	 * Collects all the MicroEJ artefacts that are contained in the given
	 * files.
	 * 
	 * @param arch
	 *            the MicroEJ architecture.
	 * @param fsfiles
	 *            the files containing MicroEJ artefacts.
	 * @param monitor
	 *            the monitor that displays the progression.
	 * 
	 * @return the collected artefacts.
	 * @throws OperationException
	 */
	Collection<AbstractRecord> collect(MicroEJArchitecture<R> arch, File[] fsfiles, IProgressMonitor monitor)
			throws OperationException;

	/**
	 * Overload of collect that also takes a SolidRepository alongside the files.
	 */
	Collection<AbstractRecord> collect(MicroEJArchitecture<R> arch, File[] fsfiles, SolidRepository solidRepository,
			IProgressMonitor monitor) throws OperationException;

	/**
	 * Checks that the given {@link AbstractRecord} object can be handled.
	 * 
	 * @param arch
	 *            the MicroEJ architecture on which the import takes place.
	 * @param source
	 *            the source record to check the compliance with.
	 * @param records
	 *            the others objects to check the compliance with.
	 * 
	 * @return the message resulting from the check.
	 */
	Message checkImportDependencies(MicroEJArchitecture<R> arch, AbstractRecord source,
			Collection<AbstractRecord> records);

	/**
	 * Gives one message for the whole set of records, whereas checkImportDependencies judges a
	 * single source against the others.
	 */
	Message getGlobalMessage(MicroEJArchitecture<R> arch, Collection<AbstractRecord> records);

	/**
	 * Tells that the given {@link AbstractRecord} shall be imported in the given
	 * MicroEJ architecture.
	 * 
	 * @param arch
	 *            the platform where the import takes place.
	 * @param record
	 *            the object to import.
	 * @param infos
	 *            the infos files.
	 * @return the file that has been created
	 */
	File performImport(MicroEJArchitecture<R> arch, AbstractRecord record, Map<Infos, File> infos)
			throws OperationException;

	/**
	 * Overload of performImport that also takes a SolidRepository; like the other overload, it
	 * returns the file that was created.
	 */
	File performImport(MicroEJArchitecture<R> arch, AbstractRecord record, SolidRepository solidRepository,
			Map<Infos, File> infos) throws OperationException;

	/**
	 * Archive list for this manager, returned as an array of strings.
	 */
	String[] getArchivesList();

	/**
	 * Name list for the archives, returned separately from getArchivesList.
	 */
	String[] getArchivesNameList();

}
