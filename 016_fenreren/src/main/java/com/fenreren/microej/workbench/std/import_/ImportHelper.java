package com.fenreren.microej.workbench.std.import_;

import com.fenreren.microej.solid.SolidRepository;
import com.fenreren.microej.workbench.MicroEJ;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.Release;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.MicroEJPluginVersion;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.TechVersion;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.Version;
import com.fenreren.microej.workbench.std.infos.Infos;
import com.fenreren.microej.workbench.std.records.AbstractRecord;
import com.fenreren.microej.workbench.std.support.Collector;
import com.fenreren.microej.workbench.std.support.OperationException;
import com.fenreren.microej.workbench.std.support.SearchFirst;
import com.fenreren.microej.workbench.std.support.Visitor;
import com.fenreren.tools.file.FileSystemVisitor;
import com.fenreren.tools.file.fs.FileSystemDirectory;
import com.fenreren.tools.tree.ITreeVisitor;
import com.fenreren.tools.tree.Leaf;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipFile;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.osgi.util.NLS;

/**
 * Helper for importing records. Provides functionalities that are shared
 * amongst various import operations
 *
 */
public class ImportHelper {

	/**
	 * ID of the action that permits to import offline repository files.
	 */
	private static final String IMPORT_OFFLINEREPO_ACTION = "microej.import.offlineRepository";

	/**
	 * Set the registered import managers.
	 * @param managers the import managers
	 */
	public void setImportManagers(Collection<IImportManager> managers) {
		this.importManagers = managers;
	}


	/**
	 * The IM registered with this operation. This can be a partial list.
	 */
	public Collection<IImportManager> importManagers;

	/**
	 * Collect records in a set of files with registered compatible IM.<br>
	 * Calls {@link IImportManager#collect(MicroEJArchitecture, File[], IProgressMonitor)}
	 * for each IM in {@link #importManagers} and aggregate all returned collections.
	 * If the process was canceled, stop.<p>
	 * <b>WARNING: if several IMs return the same record, or an identical record,
	 * this method does not check any duplicate or conflicts</b>
	 * @param architecture the architecture to use
	 * @param files the <b>existing</b> files to collect
	 * @param monitor the monitor
	 * @return the same kind of records; never {@code null}
	 * @throws OperationException reported from an import manager
	 */
	public Collection<AbstractRecord> collect(final MicroEJArchitecture<?> architecture, final File[] files, final IProgressMonitor monitor) throws OperationException {
		// Results from all managers are merged into one collection. Once the monitor is canceled,
		// each remaining manager adds an empty list and is not asked to collect.
		return Collector.collect(new Collector<AbstractRecord, IImportManager, OperationException>() {
			@Override
			public Collection<AbstractRecord> call() throws OperationException {
				if (monitor.isCanceled()) {
					return new ArrayList<AbstractRecord>();
				}
				return getContext().collect(architecture, files, monitor);					
			}
		}, importManagers);
	}


	/**
	 * Collect records in a set of files with registered compatible IM.<br>
	 * @param architecture the architecture to use
	 * @param mappingFiles the <b>existing</b> files to collect
	 * @param solidRepository The SOLID repository containing the material
	 * @param monitor the monitor
	 * @return the same kind of records; never {@code null}
	 * @throws OperationException reported from an import manager
	 */
	public Collection<AbstractRecord> collect(final MicroEJArchitecture<?> architecture, final File[] mappingFiles, final SolidRepository solidRepository, final IProgressMonitor monitor) throws OperationException {
		return Collector.collect(new Collector<AbstractRecord, IImportManager, OperationException>() {
			@Override
			public Collection<AbstractRecord> call() throws OperationException {
				if (monitor.isCanceled()) {
					return new ArrayList<AbstractRecord>();
				}
				return getContext().collect(architecture, mappingFiles, solidRepository, monitor);					
			}
		}, importManagers);
	}

	
	/**
	 * Check an import: looks for duplicates within the records, wrong tech
	 * versions, a too old SDK and dependency errors reported by the registered
	 * IM. Erroneous records are marked as such.
	 * @param arch the architecture to use
	 * @param records the records to check
	 * @return the first error found, otherwise the global message of the IM; may be {@code null}
	 */
	public Message checkImport(MicroEJArchitecture<?> arch, Collection<AbstractRecord> records) {
		// This holds the first error (type 3) found. A non-error message is kept only until some
		// error replaces it.
		Message message = null;
		for (final AbstractRecord record : records) {
			Infos infos = record.getInfos();
			Message recordMessage = null;
			
			// Disabled records get no checks and are never marked. They still take part in the
			// inner scan below as the other side of a duplicate.
			if (record.isDisabled()) {
				continue;
			}
			
			// Look for a possible conflict withing the selection
			for (AbstractRecord r : records) {
				// Duplicates are found by equal Infos, not by identity. When each enabled record
				// of a duplicate pair gets its turn, it marks itself.
				if ((r != record) && r.getInfos().equals(infos)) {
					recordMessage = new Message(NLS.bind(ImportMessages.Message_ImportErrorDuplicate,
							new String[] {
									record.getPrintableName(),
									record.getSourcePath().getName(),
									r.getSourcePath().getName(),
					}), 3);
					break;
				}
			}
			if (recordMessage != null) {
				if (recordMessage.getMessageType() == 3) {
					record.setErroneous(true);
				}
				if ((message == null) || (message.getMessageType() != 3)) {
					message = recordMessage;
				}
				// A duplicate record skips the version and dependency checks.
				continue;
			}
			
			// Check version compatibility
			TechVersion techVersion = infos.getTechVersion();
			// The checks run in order: tech version, then minimum SDK version, then manager
			// dependencies. Each record gets at most one message.
			if (!MicroEJArchitecture.matchTechVersion(techVersion)) {
				recordMessage = new Message(NLS.bind(ImportMessages.Message_ImportErrorWrongTechVersion,
						new String[] {
								record.getKindName(),
								record.getPrintableName(),
								techVersion.toString(),
								MicroEJArchitecture.CurrentTechVersionStr
				}), 3);
			} else {
				// Check product min version
				MicroEJPluginVersion prodversion = MicroEJ.getSDKVersion();
				Version releaseVersion = infos.getSDKMinVersion();
				if (prodversion.compareTo(releaseVersion) < 0) {
					recordMessage = new Message(NLS.bind(ImportMessages.Message_ImportErrorWrongSDKMinRequiredVersion,
							new String[] {
									record.getKindName(),
									record.getPrintableName(),
									prodversion.toString(),
									releaseVersion.toString(),
									MicroEJ.getProductName()
					}), 3);
				} else {
					// check IM message
					recordMessage = Visitor.visitNoException(new SearchFirst<Message, IImportManager, Exception>() {
						// This takes the first non-null message returned by the registered
						// managers.
						@Override
						public Message call() throws Exception {
							return getContext().checkImportDependencies(arch, record, records);
						}
					}, importManagers);
					// Only errors of the IM are kept
					if (recordMessage != null && recordMessage.getMessageType() != 3) {
						// Dependency warnings are dropped, so only manager errors mark records or
						// are reported.
						recordMessage = null;
					}
				}
			}
			
			if (recordMessage != null) {
				if (recordMessage.getMessageType() == 3) {
					record.setErroneous(true);
				}
				// A later error never replaces an earlier one.
				if ((message == null) || (message.getMessageType() != 3)) {
					message = recordMessage;
				}
			}
		}
		// The global message is asked for only when no record produced a message, so it can never
		// hide a record error.
		if (message == null) {
			// call IM global message
			message = Visitor.visitNoException(new SearchFirst<Message, IImportManager, Exception>() {
				@Override
				public Message call() throws Exception {
					return getContext().getGlobalMessage(arch, records);
				}
			}, importManagers);
		}
		
		return message;
	}


	public void performImport(final MicroEJArchitecture<?> architecture, Collection<AbstractRecord> records, IProgressMonitor progressMonitor) {
		int nbRecords = records.size();
		int ticksByEntity = 10; // For progress monitor
		// Each record gets 20 ticks: 10 for the offline-repository scan child and 10 from
		// worked(). For example, 3 records give 60 ticks.
		int totalTicks = nbRecords * 2 * ticksByEntity;
		// Create sub-monitor
		SubMonitor monitor = SubMonitor.convert(progressMonitor, totalTicks);
		monitor.beginTask(NLS.bind(ImportMessages.Message_ImportImportingEntity, "", ""), totalTicks);
		try {
			// start release
			Release r = architecture.getCurrentRelease();
			if (r == null) {
				// A current release must exist before any manager imports into the architecture.
				architecture.newRelease();
			}
			// Start import
			Map<Infos, File> previousOutputs = new HashMap<Infos, File>();
			// Records are imported in collection order. previousOutputs lets a manager see the
			// outputs of records imported earlier in this loop.
			for (final AbstractRecord record : records) {
				monitor.subTask(NLS.bind(ImportMessages.Message_ImportImportingEntity, record.getKindName(), record.getPrintableName()));
				// Cancellation is checked before each record. Records already imported stay in
				// place.
				if (monitor.isCanceled()) {
					break;
				}
				try {
					File output = Visitor.visitNoException(new SearchFirst<File, IImportManager, Exception>() {
						@Override
						public File call() throws Exception {
							return getContext().performImport(architecture, record, previousOutputs);
						}
					}, importManagers);
					assert output != null;
					previousOutputs.put(record.getInfos(), output);
					detectAndImportOfflineRepository(output, monitor.newChild(ticksByEntity));
				} finally {
					// worked() is in finally, so progress still advances when a manager throws.
					monitor.worked(ticksByEntity);
				}
			}
		} finally {
			monitor.done();
		}
	}


	/**
	 * This does the same as the other performImport, except that managers also receive the SOLID
	 * repository.
	 */
	public void performImport(final MicroEJArchitecture<?> architecture, Collection<AbstractRecord> records, final SolidRepository solidRepository, IProgressMonitor progressMonitor) {
		int nbRecords = records.size();
		int ticksByEntity = 10; // For progress monitor
		int totalTicks = nbRecords * 2 * ticksByEntity;
		// Create sub-monitor
		SubMonitor monitor = SubMonitor.convert(progressMonitor, totalTicks);
		monitor.beginTask(NLS.bind(ImportMessages.Message_ImportImportingEntity, "", ""), totalTicks);
		try {
			// start release
			Release r = architecture.getCurrentRelease();
			if (r == null) {
				architecture.newRelease();
			}
			// Start import
			Map<Infos, File> previousOutputs = new HashMap<Infos, File>();
			for (final AbstractRecord record : records) {
				monitor.subTask(NLS.bind(ImportMessages.Message_ImportImportingEntity, record.getKindName(), record.getPrintableName()));
				if (monitor.isCanceled()) {
					break;
				}
				try {
					File output = Visitor.visitNoException(new SearchFirst<File, IImportManager, Exception>() {
						@Override
						public File call() throws Exception {
							return getContext().performImport(architecture, record, solidRepository, previousOutputs);
						}
					}, importManagers);
					assert output != null;
					previousOutputs.put(record.getInfos(), output);
					detectAndImportOfflineRepository(output, monitor.newChild(ticksByEntity));
				} finally {
					monitor.worked(ticksByEntity);
				}
			}
		} finally {
			monitor.done();
		}
	}

	/**
	 * The visitor walks the imported output and passes the first .zip that has an ivysettings.xml
	 * entry to the registered offline-repository action. If no action is registered, nothing is
	 * imported.
	 */
	private void detectAndImportOfflineRepository(File dir, final IProgressMonitor monitor) {
		FileSystemVisitor offlineRepoVisitor = new FileSystemVisitor() {
			// firstImport is set only after a successful doImport. A zip whose action could not be
			// created (CoreException) is logged, and later zips are still tried.
			private File firstImport = null;
			@Override
			public void visitLeaf(Leaf<File, IOException> elt) throws IOException {
				if (firstImport == null) {
					File f = elt.getElement();
					// Look for a zip archive containing an 'ivysettings.xml' entry.
					if (f.getName().endsWith(".zip")) {
						// A .zip file that cannot be opened throws an IOException. That ends the
						// whole walk, and the exception is logged below.
						try (ZipFile zip = new ZipFile(f)) {
							if (zip.getEntry("ivysettings.xml") != null) {
								try {
									IImportFileAction importAction = ImportActionsRegistry.INSTANCE.getAction(IMPORT_OFFLINEREPO_ACTION);
									if (importAction != null) {
										importAction.doImport(f, monitor);
										firstImport = f;
									}
								} catch (CoreException e) {
									Activator.log(e.getStatus());
								} catch (InvocationTargetException e) {
									// This is wrapped as an IOException so it can leave
									// visitLeaf. It ends the walk and is only logged, and
									// performImport goes on.
									throw new IOException(e.getMessage(), e.getTargetException());
								}
							}
						}
					}
				}
			}
		};

		try {
			FileSystemDirectory d = new FileSystemDirectory(dir);
			d.walk(offlineRepoVisitor);
		} catch (IOException ex) {
			Activator.log(ex);
		}

	}

}
