package com.fenreren.microej.workbench.std.microejtools;

import com.fenreren.microej.tools.FileToolBox;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.Example;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.import_.ImportMessages;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.prefs.PrefMessages;
import com.fenreren.microej.workbench.std.records.AbstractRecord;
import com.fenreren.microej.workbench.std.records.ExamplesRecord;
import com.fenreren.microej.workbench.std.records.RecordsMessages;
import com.fenreren.microej.workbench.std.support.OperationException;
import com.fenreren.microej.workbench.std.tools.DialogToolBox;
import com.fenreren.microej.workbench.std.tools.ZipVisitor;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.zip.ZipEntry;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

/**
 * Class to check if example folders must be overwritten.
 */
public class OverwriteExamples {
	
	/**
	 * Checks if the <code>records</code>' examples will overwrite existing example files of the platforms of
	 * <code>architecture</code>.
	 * <p>
	 * If an example folder already exists, ask to overwrite it. If the answer is yes, the example files are recursively
	 * removed before new records are extracted. If the answer is no, no folder is removed. An overwrite cancel action
	 * will return false. The folders are removed to ensure the up-to-date of the extracted examples.
	 * 
	 * @param parentShell the parent shell, or <code>null</code> to cancel the operation instead of asking
	 * @param architecture the MicroEJ Architecture containing the records
	 * @param records the extraction records
	 * @param overwriteAll <code>true</code> to force the overwrite
	 * @return <code>true</code> for continue the import operation, <code>false</code> to cancel it.
	 */
	public boolean overwriteExamples(Shell parentShell, MicroEJArchitecture<?> architecture, Collection<AbstractRecord> records, boolean overwriteAll) {

		// Iterate records
		IterateRecord:
		for (AbstractRecord record : records) {
			
			// Get platforms infos of the record
			ExamplesRecord<?> exampleRecord = (ExamplesRecord<?>)record;
			// Every record must be an ExamplesRecord. The cast above throws otherwise.
			PlatformInfos platformInfos = exampleRecord.getPlatformInfos();
			Platform platform = architecture.getPlatform(platformInfos);
			// A record whose platform is not in the architecture is skipped, not treated as an
			// error.
			if (platform == null) {
				continue IterateRecord;
			}

			Example[] examples = platform.examples;
			
			// Retrieve all example folders in zip file
			ZipVisitor<Collection<String>> folderNameVisitor = new ZipVisitor<Collection<String>>() {

				Collection<String> folders;

				@Override
				public Collection<String> call() throws Exception {
					folders = new ArrayList<String>();
					visit(getContext());
					return folders;
				}

				@Override
				public void visit(InputStream zis, ZipEntry zipEntry) throws OperationException {
					String name = zipEntry.getName();
					int separatorIndex = name.indexOf('/');
					if (separatorIndex != -1) {
						String folder = name.substring(0, separatorIndex);
						// Each folder is kept once, in first-seen order.
						if (!folders.contains(folder)) {
							folders.add(folder);
						}
					}
				}
			};
			Collection<String> folders;
			try {
				folders = folderNameVisitor.execute(record.getSourcePath());
			} catch (OperationException e) {
				Activator.log(e);
				// A zip read failure is logged and cancels the whole import.
				return false;
			}
			
			// Iterate examples of the record
			for (Example example : examples) {
				
				// Retrieve all example files
				List<File> exampleFiles = retrieveExampleFiles(example);

				// Search the example in the zip
				// and force remove the target example
				for (String folderName : folders) {
					if (contains(exampleFiles, folderName)) {
						// Once overwriteAll is set by Yes To All, it applies to every later
						// example and record in this call.
						if (!overwriteAll) {
							if (parentShell == null) {
								// No dialog. Cancel the operation
								return false;
							}
							String questionOverwrite = NLS.bind(ImportMessages.Message_ImportQuestionOverwrite, RecordsMessages.Message_ExampleKindName + " " + example.getTitle());
							String result = DialogToolBox.openYesYesAllNoNoAllCancelDialog(parentShell, ImportMessages.Message_ImportQuestionOverwriteTitle, null, questionOverwrite);
							// The dialog result is compared by reference, so the dialog must
							// return these very label constants.
							if (result == IDialogConstants.YES_LABEL) {
							} else if (result == IDialogConstants.YES_TO_ALL_LABEL) {
								overwriteAll = true;
							} else if (result == IDialogConstants.NO_LABEL) {
								// No moves on to the next zip folder of the same example. Another
								// matching file of a multipart example can ask again.
								continue;
							} else if (result == IDialogConstants.NO_TO_ALL_LABEL) {
								// No To All skips only the remaining examples of this record.
								// Later records still ask.
								continue IterateRecord;
							} else if (result == IDialogConstants.CANCEL_LABEL) {
								return false;
							} else {
								// should not happen
								throw new RuntimeException();
							}
						}

						// this file must be overwritten, force removal
						for (File exampleFile : exampleFiles) {
							if (!FileToolBox.safeRemove(exampleFile)) {
								// With a shell, a failed removal is only reported and the import
								// goes on. Without a shell, the import is cancelled.
								if (parentShell != null) {
									// Display a message dialog
									MessageDialog.openError(parentShell, PrefMessages.Message_ErrorRemoveTitle, NLS.bind(PrefMessages.Message_ErrorRemove, folderName, exampleFile));
								} else {
									return false;
								}
							}
						}
						// All files of this example were handled on the first match, so the
						// remaining folders are not checked.
						break;
					}
				}
			}
		}
		return true;
	}

	private List<File> retrieveExampleFiles(Example example) {
		final String multiPartPrefix = example.getMultiPartPrefix();
		List<File> exampleFiles;
		if (multiPartPrefix != null) {
			File exampleParentFolder = example.file.getParentFile();
			exampleFiles = Arrays.asList(exampleParentFolder.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					// This matches every sibling that starts with the prefix, including
					// example.file itself when its name matches.
					return name.startsWith(multiPartPrefix);
				}
			}));
		} else {
			exampleFiles = new ArrayList<>();
			exampleFiles.add(example.file);
		}
		return exampleFiles;
	}

	private boolean contains(List<File> exampleFiles, String folderName) {
		// Folders names and example folders names are the same
		for (File file : exampleFiles) {
			// This is an exact, case-sensitive comparison between the file name and the zip's
			// top-level folder name.
			if (file.getName().equals(folderName)) {
				return true;
			}
		}
		return false;
	}
}
