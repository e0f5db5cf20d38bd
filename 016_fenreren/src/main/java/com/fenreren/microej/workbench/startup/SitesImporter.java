/*
 * Imports platform and example records from local repository sites into the user's architecture,
 * asking the user before installing. Site locations come from the system properties
 * microej.artifacts.site and microej.solid.repository, or from a directory or zip archive passed
 * in. Each valid site becomes an Importer (a plain artifacts directory, or a Solid repository with
 * mappings and repository subfolders) wrapped in a RunnableImporter. execute shows that runnable
 * in a progress dialog from the UI thread, and the runnable makes two importFromRepository passes,
 * platforms then examples, sharing one importer and one Asker. checkSites skips everything when a
 * marker file named after the product exists under the architecture root, and writes that marker
 * afterwards unless the user asked to be asked again.
 */
package com.fenreren.microej.workbench.startup;

import com.fenreren.microej.solid.SolidRepository;
import com.fenreren.microej.solid.file.FilePackagingUtilities;
import com.fenreren.microej.solid.util.ZipToolBox;
import com.fenreren.microej.tools.ask.AskOnce;
import com.fenreren.microej.tools.ask.Asker;
import com.fenreren.microej.tools.ask.YesAsker;
import com.fenreren.microej.workbench.CommonMessages;
import com.fenreren.microej.workbench.MicroEJ;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.import_.IImportManager;
import com.fenreren.microej.workbench.std.import_.ImportExamplesManager;
import com.fenreren.microej.workbench.std.import_.ImportHelper;
import com.fenreren.microej.workbench.std.import_.ImportMessages;
import com.fenreren.microej.workbench.std.import_.Message;
import com.fenreren.microej.workbench.std.microejtools.UninstallPlatforms;
import com.fenreren.microej.workbench.std.records.AbstractRecord;
import com.fenreren.microej.workbench.std.support.OperationException;
import com.fenreren.microej.workbench.std.tools.DialogToolBox;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;

public class SitesImporter {
	
	/**
	 * Checks the artifacts site and then the Solid site with one shared AskOnce asker. With force,
	 * a YesAsker answers without any dialog; otherwise the toggle dialog asks. The marker file is
	 * written when forced or when alwaysAsk is false, which covers an unticked toggle and also a
	 * dialog that was never shown. A ticked toggle therefore leaves no marker, and the next call
	 * checks again.
	 */
	public void checkSites(MicroEJArchitecture<?> architecture, String productID, boolean force) {
		if(needToImport(architecture, productID)) {
			YesNoAlwaysDialogAsker yesNoDialogAsker = new SitesImporter.YesNoAlwaysDialogAsker();
			YesAsker yesAsker = new YesAsker();
			Asker asker = new AskOnce(force ? yesAsker : yesNoDialogAsker);
			checkArtifactsSite(asker);
			checkSolidSite(asker);
			// YesAsker is set if force is required
			if (force || !yesNoDialogAsker.alwaysAsk()) {
				setProductIndicator(architecture, productID);
			}
		}
	}
	
	/**
	 * Returns true only when architecture, productID and the architecture root are all non-null
	 * and root/productID is not an existing regular file. Any null yields false, so checkSites
	 * does nothing.
	 */
	private boolean needToImport(MicroEJArchitecture<?> architecture, String productID) {
		if(architecture != null && productID != null) {
			File root = architecture.getRoot();
			if(root == null) {
				return false;
			}
			File productIndicator = new File(root, productID);
			return ! productIndicator.isFile();
		}
		return false;
	}

	/**
	 * Creates the empty marker file, and createNewFile leaves an existing file alone. An
	 * IOException is ignored, which leaves no marker, so the next checkSites call runs the checks
	 * again.
	 */
	private void setProductIndicator(MicroEJArchitecture<?> architecture, String productID) {
		File root = architecture.getRoot();
		File productIndicator = new File(root, productID);
		try {
			productIndicator.createNewFile();
		} catch (IOException e) {
			// Nothing
		}
	}

	/**
	 * Checks the Solid repository site with a {@link YesNoDialogAsker}.
	 * @param solidRepositoryLocation the location of the Solid repository
	 */
	public void checkSolidSite(String solidRepositoryLocation) {
		YesNoDialogAsker yesNoDialogAsker = new YesNoDialogAsker();
		// This asker has no toggle, so nothing records that the question was answered.
		checkSolidSite(solidRepositoryLocation, new AskOnce(yesNoDialogAsker));
	}
	
	/**
	 * Unzips the Solid repository archive and checks it with a {@link YesNoDialogAsker}.
	 * @param solidRepositoryLocation location of the archive.
	 */
	public void checkSolidArchiveSite(String solidRepositoryLocation) {
		try {
			// The archive is extracted into a fresh temporary directory. execute blocks until the
			// progress dialog finishes, so the import below reads the extracted files before the
			// finally block deletes them.
			File tempDirectory = Files.createTempDirectory("SolidArchive").toFile();
			tempDirectory.deleteOnExit();
			// Unzip archive
			try {
				UnzipProgress op = new UnzipProgress(tempDirectory, solidRepositoryLocation);
				this.execute(op);
				// This is false when unzipping threw or the user cancelled, and in either case
				// nothing is imported.
				if (op.hasSucceed()) {
					YesNoDialogAsker yesNoDialogAsker = new YesNoDialogAsker();
					this.checkSolidSite(tempDirectory.getAbsolutePath(), new AskOnce(yesNoDialogAsker));
				} 
			} finally {
				// Clean up operations
				FileUtils.deleteDirectory(tempDirectory);
			}
		} catch (IOException e) {
			// This catches failures to create or delete the temporary directory, which are only
			// logged.
			Activator.log(e);
		}
	}
	
	/**
	 * Progress-dialog runnable that extracts the archive and records whether the result can be
	 * used. hasSucceed stays false unless unzip returns normally.
	 */
	private final class UnzipProgress implements IRunnableWithProgress {
		private final File tempDirectory;
		private final String solidRepositoryLocation;
		private boolean hasSucceed;

		private UnzipProgress(File tempDirectory, String solidRepositoryLocation) {
			this.tempDirectory = tempDirectory;
			this.solidRepositoryLocation = solidRepositoryLocation;
		}

		@Override
		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
			try {
				monitor.beginTask("Unzipping\ufffd\ufffd\ufffd", IProgressMonitor.UNKNOWN);
				ZipToolBox.unzip(new File(solidRepositoryLocation), tempDirectory);
				// Cancellation is checked only after unzip returns, so a cancel pressed during
				// extraction marks the run as failed rather than stopping it.
				hasSucceed = !monitor.isCanceled();
			} catch (IOException e) {
				Activator.log(e);
				// Wrapping lets ProgressMonitorDialog.run rethrow the error to execute, which logs
				// the cause.
				throw new InvocationTargetException(e);
			}
		}
		
		public boolean hasSucceed() {
			return hasSucceed;
		}
	}
	
	/**
	 * Checks the Solid repository site.
	 * @param asker the implementation for asking the user.
	 */
	public void checkSolidSite(Asker asker) {
		// When the property is unset, no Solid site is configured and nothing happens.
		String solidRepositoryLocation = System.getProperty("microej.solid.repository");
		if (solidRepositoryLocation == null) {
			return;
		} else {
			checkSolidSite(solidRepositoryLocation, asker);
		}
	}
	
	private void checkSolidSite(String solidRepositoryLocation, Asker asker) {
		// Null, empty or non-directory locations are ignored silently.
		if (solidRepositoryLocation == null || solidRepositoryLocation.isEmpty() || !new File(solidRepositoryLocation).isDirectory()) {
			return;
		} else {
			File fileMappingsDirectory = new File(solidRepositoryLocation, "mappings");
			File solidRepositoryDirectory = new File(solidRepositoryLocation, "repository");
			// Both the mappings and repository subdirectories must exist; otherwise the location
			// is not treated as a Solid site.
			if (fileMappingsDirectory.isDirectory() && solidRepositoryDirectory.isDirectory()) {
				Importer importer = new SolidImporter(fileMappingsDirectory, solidRepositoryDirectory);
				IRunnableWithProgress op = new RunnableImporter(importer, asker);
				this.execute(op);
			}
		}
	}
	
	/**
	 * Checks the Artifacts site.
	 * @param asker the implementation for asking the user.
	 */
	public void checkArtifactsSite(Asker asker) {
		// When the property is unset there is no artifacts site. An existing path that is not a
		// directory is also skipped.
		String artifactsSite = System.getProperty("microej.artifacts.site");
		if (artifactsSite == null) {
			return;
		} else {
			File artifactsDir = new File(artifactsSite);
			if (artifactsDir.exists() && artifactsDir.isDirectory()) {
				Importer importer = new ClassicImporter(artifactsDir);
				IRunnableWithProgress op = new RunnableImporter(importer, asker);
				this.execute(op);
			}
		}
	}
	
	/**
	 * Import the artifacts and check the updates.
	 * @param monitor Progress monitor
	 * @param importManagers The import managers.
	 * @param importer The importer that helps to do the installation.
	 * @param asker What to do in case of update.
	 * @return true if the user declined the installation, false otherwise.
	 * @throws OperationException
	 */
	private boolean importFromRepository(IProgressMonitor monitor, Collection<IImportManager> importManagers, Importer importer, Asker asker) throws OperationException {
		// The helper is bound to the given import managers, so the same importer yields platform
		// or example records depending on the pass. Root records are expanded to their enabled
		// tree. If that tree is empty, or nothing is left to install, the method returns false
		// without asking. The checkImport message is only logged and never stops the import.
		monitor.beginTask(CommonMessages.Message_InitializingUserRepository, IProgressMonitor.UNKNOWN);
		monitor.subTask(ImportMessages.Message_ImportCollecting);
		ImportHelper importHelper = new ImportHelper();
		importHelper.setImportManagers(importManagers);
		MicroEJArchitecture<?> architecture = Activator.getDefault().microEJ.getArchitecture();
		Collection<AbstractRecord> rootRecords = importer.collect(architecture, importHelper, monitor);
		Collection<AbstractRecord> records = AbstractRecord.getAllEnableTree(rootRecords);
		if(records.size() == 0) {
			return false;
		}
		Message message = importHelper.checkImport(architecture, records);
		if(message != null) {
			Activator.log(message.getMessage(), true);
		}
		/* Compute Records to install */
		List<AbstractRecord> toInstallRecords = new ArrayList<>();
		Collection<AbstractRecord> toUninstallRecords = new ArrayList<>();
		getRecords(toInstallRecords, toUninstallRecords, records, architecture);
		// In case of empty
		if (toInstallRecords.size() == 0) {
			return false;
		}
		// This is reached only when something needs installing. A no returns true, but
		// RunnableImporter ignores the return value.
		boolean install = asker.ask();
		if (install) {
			/* Uninstall platforms */
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					// Uninstalling needs the active shell, so it runs on the UI thread through
					// syncExec while this method runs in the progress dialog's forked thread. It
					// finishes before the import starts. toUninstallRecords holds the installed,
					// upgradable records chosen by getRecords.
					new UninstallPlatforms().checkExistsAndUninstallPlatForms(Display.getDefault().getActiveShell(), architecture, toUninstallRecords, true);
				}
			});
			/* Install records */
			monitor.subTask(ImportMessages.Message_ImportImporting);
			importer.performImport(architecture, importHelper, toInstallRecords, monitor);
			monitor.subTask(ImportMessages.Message_ImportInitializeArchitecture);
			// This runs only after an accepted import; a declined or empty pass leaves the
			// architecture untouched.
			Activator.getDefault().microEJ.initializeArchitecture();
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Computes all the records to install.
	 * @param toInstallRecords list to fill in.
	 * @param toUninstallRecords list to fill in.
	 * @param records records to check.
	 * @param architecture the current architecture.
	 */
	private void getRecords(List<AbstractRecord> toInstallRecords, Collection<AbstractRecord> toUninstallRecords, Collection<AbstractRecord> records, MicroEJArchitecture<?> architecture) {
		for (AbstractRecord record : records) {
			// Skip installed records that cannot be upgraded; upgradable records are also marked for uninstallation
			boolean canBeUpgraded = record.canBeUpgraded(architecture);
			// Example: a record that is not installed goes to the install list. An installed,
			// upgradable record goes to both the install and uninstall lists. An installed record
			// that cannot be upgraded is skipped together with its children.
			if (!(record.isInstalled(architecture) && !canBeUpgraded)) {
				// The duplicate check applies only to records at this level; children go through
				// the three-argument overload.
				if(!toInstallRecords.contains(record)) {
					toInstallRecords.add(record);
				}
				AbstractRecord[] elements = record.getElements();
				if (elements != null) {
					// Children are added by the overload below, which checks only isDisabled and
					// not the installation state. So every enabled child of an accepted record is
					// queued.
					getRecords(toInstallRecords, Arrays.asList(elements), architecture);
				}
				if (canBeUpgraded) {
					toUninstallRecords.add(record);
				}
			}
		}
	}
	
	/**
	 * Adds all the enabled records and their elements to the records to install.
	 * @param toInstallRecords list to fill in.
	 * @param records records to check.
	 * @param architecture the current architecture.
	 */
	private void getRecords(Collection<AbstractRecord> toInstallRecords, Collection<AbstractRecord> records, MicroEJArchitecture<?> architecture) {
		// A disabled record is dropped together with its whole subtree. Unlike the caller, this
		// overload adds without a contains check.
		for (AbstractRecord record : records) {
			if (!record.isDisabled()) {
				toInstallRecords.add(record);
				AbstractRecord[] elements = record.getElements();
				if (elements != null) {
					getRecords(toInstallRecords, Arrays.asList(elements), architecture);
				}
			}
		}
	}
	
	/**
	 * Runnable that import a site.
	 */
	private final class RunnableImporter implements IRunnableWithProgress {
		
		private final Importer importer;
		private final Asker asker;

		private RunnableImporter(Importer importer, Asker asker) {
			this.importer = importer;
			this.asker = asker;
		}
		
		@Override
		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
			try {
				// Platforms
				Collection<IImportManager> importManagers = MicroEJ.getWorkbench().getPlatformsManager(1).getImportPlatformsManagers();
				importFromRepository(monitor, importManagers, importer, this.asker);
				// Examples
				importManagers = new ArrayList<>();
				// The second pass reuses the same importer and asker, so a SolidImporter's lazily
				// loaded repository serves both passes.
				importManagers.add(new ImportExamplesManager<>());
				importFromRepository(monitor, importManagers, importer, this.asker);
			} catch (OperationException e) {
				Activator.log(e);
			} finally {
				// done runs even after an exception, so the dialog's task always ends.
				monitor.done();
			}
		}
	}

	/**
	 * Execute a runnable with progress on the UI thread.
	 * @param op the operation to run.
	 */
	private void execute(IRunnableWithProgress op) {
		// syncExec blocks the caller until the dialog has closed, which is why
		// checkSolidArchiveSite can delete its temporary directory right after. run(true, true,
		// op) forks op onto a non-UI thread and allows cancel. The askers and the uninstall step
		// therefore post back to the UI thread themselves.
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				try {
					new ProgressMonitorDialog(Display.getDefault().getActiveShell()).run(true, true, op);
				} catch (InvocationTargetException e) {
					// Failures inside op arrive wrapped; only the cause is logged, and the caller
					// sees no error.
					Activator.log(e.getCause());
				} catch (InterruptedException e) {
					// Silent catch
				}
			}
		});
	}

	/**
	 * Abstraction over a kind of site: collect finds candidate records and performImport installs
	 * the chosen ones, both through the same ImportHelper.
	 */
	interface Importer {
	
		Collection<AbstractRecord> collect(MicroEJArchitecture<?> architecture, ImportHelper importHelper, IProgressMonitor monitor) throws OperationException;
		
		void performImport(MicroEJArchitecture<?> architecture, ImportHelper importHelper, Collection<AbstractRecord> toInstallRecords, IProgressMonitor monitor);
	
	}

	/**
	 * Importer for an artifacts directory. It hands the single directory to ImportHelper without
	 * any repository object.
	 */
	class ClassicImporter implements Importer {
	
		private final File repositoryFile;
	
		public ClassicImporter(File repositoryFile) {
			this.repositoryFile = repositoryFile;
		}
	
		@Override
		public Collection<AbstractRecord> collect(MicroEJArchitecture<?> architecture, ImportHelper importHelper,
				IProgressMonitor monitor) throws OperationException{
			return importHelper.collect(architecture, new File[] { this.repositoryFile }, monitor);
		}
	
		@Override
		public void performImport(MicroEJArchitecture<?> architecture, ImportHelper importHelper,
				Collection<AbstractRecord> toInstallRecords, IProgressMonitor monitor) {
			importHelper.performImport(architecture, toInstallRecords, monitor);
		}
	
	}

	class SolidImporter implements Importer {
	
		private final File fileMappingsDirectory;
		private final File solidRepositoryDirectory;
		private SolidRepository solidRepository;
	
		private File[] mappingFiles;
	
		public SolidImporter(File fileMappingsDirectory, File solidRepositoryDirectory) {
			this.fileMappingsDirectory = fileMappingsDirectory;
			this.solidRepositoryDirectory = solidRepositoryDirectory;
		}
	
		/**
		 * Both getters load lazily through initialize, which sets both fields. If the
		 * SolidRepository constructor throws, both stay null, the error is logged, and each later
		 * getter call retries. A null file listing also triggers initialization again on every
		 * getMappingFiles call.
		 */
		private SolidRepository getSolidRepository() {
			if (this.solidRepository == null) {
				initialize();
			}
			return this.solidRepository;
		}
	
		private File[] getMappingFiles() {
			if (this.mappingFiles == null) {
				initialize();
			}
			return this.mappingFiles;
		}
	
		private void initialize() {
			try {
				this.solidRepository = new SolidRepository(this.solidRepositoryDirectory);
				// Only files accepted by the packaging filename filter are used as mapping files.
				this.mappingFiles = this.fileMappingsDirectory.listFiles(FilePackagingUtilities.getFilenameFilter());
			} catch (IllegalArgumentException ex) {
				Activator.log(ex);
			} catch (IOException e) {
				Activator.log(e);
			}
		}
	
		@Override
		public Collection<AbstractRecord> collect(MicroEJArchitecture<?> architecture, ImportHelper importHelper,
				IProgressMonitor monitor) throws OperationException {
			return importHelper.collect(architecture, this.getMappingFiles(), this.getSolidRepository(), monitor);
		}
	
		@Override
		public void performImport(MicroEJArchitecture<?> architecture, ImportHelper importHelper,
				Collection<AbstractRecord> toInstallRecords, IProgressMonitor monitor) {
			importHelper.performImport(architecture, toInstallRecords, this.getSolidRepository(), monitor);
		}
	}

	/**
	 * Plain yes/no asker. The dialog runs on the UI thread and writes result, which ask reads
	 * after syncExec returns.
	 */
	class YesNoDialogAsker implements Asker {

		boolean result;
		
		@Override
		public boolean ask() {
			class AskRunnable implements Runnable {

				@Override
				public void run() {
					String result = DialogToolBox.openYesNoDialog(Display.getDefault().getActiveShell(),
							ImportMessages.Message_ImportVDsTitle, null,
							ImportMessages.Message_ImportAvailableUpdates);
					// result is true only when the dialog returns the same string object as
					// IDialogConstants.YES_LABEL; otherwise it is false.
					YesNoDialogAsker.this.result = (result == IDialogConstants.YES_LABEL);
				}
			}
			AskRunnable askRunnable = new AskRunnable();
			Display.getDefault().syncExec(askRunnable);
			return this.result;
		}
	}
	
	/**
	 * Yes/no asker whose toggle starts unticked. Besides the answer it keeps the toggle state,
	 * which checkSites reads through alwaysAsk to decide whether to write the marker file.
	 */
	class YesNoAlwaysDialogAsker implements Asker {

		boolean result;
		boolean alwaysAsk;
		
		@Override
		public boolean ask() {
			class AskRunnable implements Runnable {

				@Override
				public void run() {
					MessageDialogWithToggle question = MessageDialogWithToggle.openYesNoQuestion(
							Display.getDefault().getActiveShell(),
							ImportMessages.Message_ImportVDsTitle,
							ImportMessages.Message_ImportAvailableUpdates,
							ImportMessages.Message_CheckForUpdatesAtStartup,
							false, null, null);
					// Any return code other than YES_ID counts as no.
					YesNoAlwaysDialogAsker.this.result = (question.getReturnCode() == IDialogConstants.YES_ID);
					YesNoAlwaysDialogAsker.this.alwaysAsk = question.getToggleState();
				}
			}
			AskRunnable askRunnable = new AskRunnable();
			Display.getDefault().syncExec(askRunnable);
			return this.result;
		}
		
		/**
		 * This stays false until ask has shown the dialog, so when this asker is never used,
		 * checkSites writes the marker.
		 */
		public boolean alwaysAsk() {
			return alwaysAsk;
		}
	}
}
