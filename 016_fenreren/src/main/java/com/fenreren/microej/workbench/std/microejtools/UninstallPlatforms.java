package com.fenreren.microej.workbench.std.microejtools;

import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.MicroEJEntity;
import com.fenreren.microej.workbench.std.filesystem.nodes.Release;
import com.fenreren.microej.workbench.std.import_.ImportMessages;
import com.fenreren.microej.workbench.std.prefs.PrefMessages;
import com.fenreren.microej.workbench.std.records.AbstractRecord;
import com.fenreren.microej.workbench.std.tools.DialogToolBox;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

/**
 * Utility for uninstalling a list of platforms.
 */
public class UninstallPlatforms {
	
	// ------------------------------------------------------------------------------------------------
	// Overwrite
	// ------------------------------------------------------------------------------------------------

	/**
	 * Checks whether entities corresponding to <code>records</code> already exist and, if <code>overwrite</code>
	 * is <code>true</code>, removes them without asking.
	 * 
	 * @return <code>false</code> if an entity exists and <code>overwrite</code> is <code>false</code>, or if the
	 *         removal was aborted.
	 */
	public boolean overwritePlatforms(MicroEJArchitecture architecture, AbstractRecord[] records, boolean overwrite) {
		// Get target
		Release currentRelease = architecture.getCurrentRelease();
		// Without a current release no existence check is made and the call succeeds.
		if (currentRelease == null){
			return true;
		}

		// Check if one release exists
		ArrayList<AbstractRecord> existingRecordsList = new ArrayList<AbstractRecord>();
		// Starting at -1 with a pre-increment visits indices 0 to length - 1.
		for (int i = -1; ++i < records.length; ) {
			AbstractRecord record = records[i];
			
			// Check if this record exists?
			MicroEJEntity entity = getEntity(architecture, record);
			// Existing records not found in the repository are marked immortal, so later removal
			// skips them.
			if (entity != null) {
				
				// Set which existing release is only in installation
				record.setImmortal(!architecture.isInRepository(entity));
				if (overwrite) {
					existingRecordsList.add(record);
				} else {
					// Without overwrite, the first existing entity ends the check. Records before
					// it may already have been marked immortal.
					return false;
				}
			}
		}

		// Remove all in one time
		if (overwrite) {
			// Removal runs with no dialog (null shell, removeAll true) and discards the deleted
			// list. Immortal records are skipped silently.
			return remove(null, architecture, existingRecordsList, new ArrayList<AbstractRecord>(), false, true);
		}
		return true;
	}
	
	// ------------------------------------------------------------------------------------------------
	// Check Overwrite
	// ------------------------------------------------------------------------------------------------

	/**
	 * Checks if entities corresponding to <code>records</code> already exist. If this is the case, asks user
	 * if he/she wants to remove them.
	 * 
	 * @param parentShell
	 *            parent.
	 * @param architecture
	 *            architecture.
	 * @param records
	 *            records.
	 */
	public Collection<AbstractRecord> checkExistsAndUninstallPlatForms(Shell parentShell, MicroEJArchitecture architecture, Collection<AbstractRecord> records) {
		return checkExistsAndUninstallPlatForms(parentShell, architecture, records, false);
	}
	
	/**
	 * @param update
	 *            whether existing records are removed without asking the user.
	 * @return the records to install, or <code>null</code> if the operation was cancelled.
	 */
	public Collection<AbstractRecord> checkExistsAndUninstallPlatForms(Shell parentShell, MicroEJArchitecture architecture, Collection<AbstractRecord> records, boolean update) {
		// Check target
		Release currentRelease = architecture.getCurrentRelease();
		// The input collection itself is returned unchanged.
		if (currentRelease == null){
			return records;
		}

		// Check if one release exists
		Collection<AbstractRecord> confirmedRecordsList = new ArrayList<AbstractRecord>();
		Collection<AbstractRecord> existingRecordsList = new ArrayList<AbstractRecord>();
		for (AbstractRecord record : records) {
			// Check if this record exists?
			MicroEJEntity entity = getEntity(architecture, record);
			if (entity != null) {
				// Set which existing release is only in installation
				record.setImmortal(!architecture.isInRepository(entity));
				existingRecordsList.add(record);
			} else {
				confirmedRecordsList.add(record);
			}
		}

		// Remove all existing releases
		if (!remove(parentShell, architecture, existingRecordsList, confirmedRecordsList, false, update)) {
			return null;
		}
		// Holds new records plus existing ones that were removed or are immortal.
		return confirmedRecordsList;
	}

	// ------------------------------------------------------------------------------------------------
	// Uninstall
	// ------------------------------------------------------------------------------------------------

	/**
	 * Uninstalls <code>records</code> without asking the user.
	 * 
	 * @param architecture
	 *            architecture.
	 * @param records
	 *            records.
	 */
	public void uninstallPlatForms(MicroEJArchitecture architecture, Collection<AbstractRecord> records) {
		// Runs with no question for each record. Immortal records still open an information
		// dialog, with a null parent shell.
		remove(null, architecture, records, null, true, true);
	}

	/**
	 * Uninstalls <code>records</code> from <code>parentShell</code>.
	 * 
	 * @param parentShell
	 *            parent.
	 * @param records
	 *            records.
	 * @return the number of removed records.
	 */
	public int uninstallPlatForms(Shell parentShell, MicroEJArchitecture architecture, Collection<AbstractRecord> records) {
		Collection<AbstractRecord> deletedRecordsList = new ArrayList<AbstractRecord>();
		// Only records actually removed are added, so the count excludes skipped, grayed and
		// failed ones.
		remove(parentShell, architecture, records, deletedRecordsList, true);
		return deletedRecordsList.size();
	}

	

	// ------------------------------------------------------------------------------------------------
	// Dialogs
	// ------------------------------------------------------------------------------------------------
	
	protected String getMessage(boolean title, boolean remove, AbstractRecord record) {
		if (title) {
			if (remove) {
 				return PrefMessages.Message_QuestionRemoveTitle;
 			}
			return ImportMessages.Message_ImportQuestionOverwriteTitle;
		}
		if (remove) {
 			return PrefMessages.Message_QuestionRemove;
 		}
		return ImportMessages.Message_ImportQuestionOverwrite;
 	}

	
	// ------------------------------------------------------------------------------------------------
	// Remove
	// ------------------------------------------------------------------------------------------------
	
	protected boolean remove(Shell parentShell, MicroEJArchitecture architecture, 
			Collection<AbstractRecord> records, Collection<AbstractRecord> deletedRecordsList, boolean remove) {
		// Asks the user about each existing record.
		return remove(parentShell, architecture, records, deletedRecordsList, remove, false); 
	}

	/**
	 * Uninstalls/Overwrites platforms on <code>parentShell</code>. Unless <code>removeAll</code> is
	 * <code>true</code>, a <code>Yes - YesToAll - No - NoToAll - Cancel</code> question is prompted for each
	 * existing record.
	 * 
	 * @param parentShell
	 *            parent.
	 * @param removeAll
	 *            whether all records are removed without asking the user.
	 * 
	 * @return <code>false</code> whether the remove operation was cancelled.<br>
	 *         <code>true</code> otherwise.
	 */
	protected boolean remove(Shell parentShell, MicroEJArchitecture architecture, 
			Collection<AbstractRecord> records, Collection<AbstractRecord> deletedRecordsList, boolean remove, boolean removeAll) {
		// Immortal records are never deleted. In remove mode the user is told so; in overwrite
		// mode the record is counted as handled.
		for (AbstractRecord record : records){
			// Can this record be deleted?
			if (record.isImmortal()) {
				if (remove) {
					MessageDialog.openInformation(
						parentShell,
						PrefMessages.Message_CannotRemoveTitle,
						NLS.bind(PrefMessages.Message_CannotRemove, record.getPrintableName()));
				} else {
					if (deletedRecordsList != null){
						deletedRecordsList.add(record);
					}
				}
				continue;
			}
			// Grayed records are skipped without a question.
			if (!record.isGrayed()) {
				// Check if this record exists?
				MicroEJEntity entity = getEntity(architecture, record);
				if (entity != null) {
					String name = record.getPrintableName();
					
					// Valid remove?
					if (!removeAll){
						String message = NLS.bind(getMessage(false, remove, record), name);
						// Question
						String result = DialogToolBox.openYesYesAllNoNoAllCancelDialog(
								parentShell, 
								getMessage(true, remove, record), 
								null, 
								message);
						// Answers are compared by reference to the IDialogConstants labels.
						if (result == IDialogConstants.YES_LABEL) {
							// Do not ask for other records
						} else if (result == IDialogConstants.YES_TO_ALL_LABEL) {
							// Removes all remaining records without asking again.
							removeAll = true;
						}else if (result == IDialogConstants.NO_LABEL) {
							continue;
						} else if (result == IDialogConstants.NO_TO_ALL_LABEL) {
							// Stops without removing the rest, but this does not count as a
							// cancel.
							return true;
						} else if (result == IDialogConstants.CANCEL_LABEL){
							// Records removed before the cancel stay removed.
							return false;
						}else {
							// Any answer other than the five labels throws.
							throw new RuntimeException();
						}
					}
			
					// Uninstall
					if (!removePlatform(parentShell, architecture, record)) {
						// Error
						String location = getEntity(architecture, record).file.getAbsolutePath();
						// A failed removal is reported to the user and the record is not added to
						// the deleted list.
						MessageDialog.openError(
								parentShell,
								PrefMessages.Message_ErrorRemoveTitle,
								NLS.bind(PrefMessages.Message_ErrorRemove, name, location));
					} else {
						if (deletedRecordsList!= null){
							deletedRecordsList.add(record);
						}
					}
				}
			}
		}
		return true;
	}

	// ------------------------------------------------------------------------------------------------
	// Remove platform
	// ------------------------------------------------------------------------------------------------
	
	protected MicroEJEntity getEntity(MicroEJArchitecture architecture, AbstractRecord record) {
		return record.getEntity(architecture);
	}

	/**
	 * Returns false when the record has no entity anymore.
	 */
	protected boolean removePlatform(Shell parentShell, MicroEJArchitecture architecture, AbstractRecord record) {
		MicroEJEntity entity = record.getEntity(architecture);
		if (entity != null){
			return architecture.remove(entity);
		}
		return false;
	}

}
