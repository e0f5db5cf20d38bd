/*
 * Writes a plain-text report on the current MicroEJ install, for use as a system summary section.
 * It checks in order for an architecture and a current release, and stops after one line if either
 * is missing. Otherwise it writes the install location, a recursive listing of the release
 * directory, an indented tree of records from the platforms manager, and one line per license for
 * each license manager. The overloaded write methods share the NEW_LINE ending, and the tree is
 * written by recursion at growing indentation levels.
 */
package com.fenreren.microej.workbench.std.about;

import com.fenreren.license.ILicenseInfos;
import com.fenreren.microej.workbench.MicroEJ;
import com.fenreren.microej.workbench.licenses.LicensesToolBox;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.LicenseManager;
import com.fenreren.microej.workbench.std.filesystem.nodes.MicroEJEntity;
import com.fenreren.microej.workbench.std.filesystem.nodes.Release;
import com.fenreren.microej.workbench.std.records.AbstractRecord;
import com.fenreren.microej.workbench.std.records.KeyValue;

import java.io.File;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Stack;

import org.eclipse.ui.about.ISystemSummarySection;

/**
 * Generate all MicroEJ infos.
 *
 */
public class MicroEJSummary implements ISystemSummarySection {
	
	/**
	 * Platform line separator, so the report uses the host's native line ending.
	 */
	protected static final String NEW_LINE = System.getProperty("line.separator");

	@Override
	public void write(PrintWriter writer) {
		
		MicroEJArchitecture<?> architecture = MicroEJArchitecture.getArchitecture();
		if (architecture == null) {
			writer.append("No architecture").append(NEW_LINE);
			return;
		}
		
		Release release = architecture.getCurrentRelease();
		if (release == null) {
			writer.append("Empty location").append(NEW_LINE);
			return;
		}
		
		File releaseFile = release.file;
		writer.append("** Install location: ");
		writer.append(releaseFile.getAbsolutePath());
		writer.append(NEW_LINE);
		
		write(writer, releaseFile);
		
		writer.append("** Nodes:").append(NEW_LINE);
		// Level 0 starts the tree with no indentation.
		write(writer, release, MicroEJ.getWorkbench().getPlatformsManager(1).getPlatformsTree(architecture), 0);
		writer.append(NEW_LINE);

		writer.append("** Licenses:").append(NEW_LINE);
		LicenseManager[] allLicenseManagers = release.allLicenseManagers();
		for (LicenseManager licenseManager : allLicenseManagers) {
			// Shows the manager path relative to the install location by cutting the release
			// path's length from the front, e.g. release /opt/r and manager /opt/r/lic/m gives
			// "/lic/m".
			writer.append("** Manager (").append(licenseManager.file.toString().substring(releaseFile.getAbsolutePath().length())).append("):").append(NEW_LINE);
		
			// Throwable is caught per manager, so one failing manager writes an error line and the
			// loop still reports the next one.
			try {
				char sep = ':';
				ILicenseInfos[] licensesInfos = licenseManager.listLicenses();
				for (ILicenseInfos licenseInfos : licensesInfos) {
					String id = LicensesToolBox.getId(licenseInfos);
					String edition = LicensesToolBox.getEdition(licenseInfos);
					String tags = LicensesToolBox.flatten(LicensesToolBox.getTags(licenseInfos));
					String dateStop = LicensesToolBox.getDateLabel(LicensesToolBox.getDateStop(licenseInfos));
					int description = LicensesToolBox.getDescription(licenseInfos);
					String packs = LicensesToolBox.flatten(LicensesToolBox.getPacks(licenseInfos));
					// Each license becomes one colon-separated line in the order description, id,
					// edition, tags, end date, packs.
					writer.append(String.valueOf(description)).append(sep).append(id).append(sep).append(edition).append(sep).append(tags).append(sep).append(dateStop).append(sep).append(packs).append(NEW_LINE);
				}
			} catch (Throwable e) {
				writer.append("Could not list licenses (").append(e.toString()).append(')').append(NEW_LINE);
			}
		}
		writer.append(NEW_LINE);
	}

	/**
	 * Writes the entity path, made relative when it lies under the release directory, followed by
	 * '/' and no line ending.
	 */
	protected void write(PrintWriter writer, Release release, MicroEJEntity entity, int level) {
		String entityFile = entity.file.getAbsolutePath();
		String releaseFile = release.file.getAbsolutePath();
		if (entityFile.startsWith(releaseFile)) {
			int releasePathLength = releaseFile.length();
			entityFile = entityFile.substring(releasePathLength);
		}
		writer.append(entityFile).append('/');
	}

	protected void write(PrintWriter writer, Release release, AbstractRecord[] elements, int level) {
		// A null array writes nothing, which ends the recursion at leaf records.
		if (elements == null) {
			return;
		}
		for (AbstractRecord element : elements) {
			write(writer, release, element, level);
		}
	}

	/**
	 * Writes the record kind at the given indentation, then its properties and extra properties
	 * one level deeper, then its child records one level deeper again, depth first.
	 */
	protected void write(PrintWriter writer, Release release, AbstractRecord record, int level) {
		write(writer, level);
		writer.append(record.getKindName()).append(": ").append(NEW_LINE);
		
		Collection<KeyValue> properties = record.getProperties();
		properties.addAll(record.getExtraProperties());
		for (KeyValue keyValue : properties) {
			write(writer, level + 1);
			writer.append(keyValue.key).append(": ").append(keyValue.value).append(NEW_LINE);
		}
		
		write(writer, release, record.getElements(), level + 1);
	}

	/**
	 * Writes one space per level, so level 2 gives two spaces, and zero or a negative level writes
	 * none.
	 */
	protected void write(PrintWriter writer, int level) {
		
		while (--level >= 0) {
			writer.append(' ');
		}
		
	}

	/**
	 * Walks the tree with an explicit stack instead of recursion, so the subdirectory listed last
	 * is printed first. Each directory gets a header relative to rootDir, then one tab-separated
	 * line per entry, then a blank line.
	 */
	protected void write(PrintWriter writer, File rootDir) {
		
		Stack<File> filesToPrint = new Stack<File>();
		filesToPrint.push(rootDir);
		
		int rootDirPathLength = rootDir.getAbsolutePath().length();
		while (!filesToPrint.empty()) {
			
			File dir = filesToPrint.pop();

			// For rootDir itself the relative part is empty, so its header is "/:".
			writer.append(dir.getAbsolutePath().substring(rootDirPathLength)).append("/:").append(NEW_LINE);
			
			File[] listFiles = dir.listFiles();
			// listFiles() returns null for unreadable directories
			if (listFiles != null) {
				for (File file : listFiles) {
					writer.append(getRights(file.canRead(), file.canWrite(), file.canExecute())).append('\t');
					writer.append(getSize(file.length())).append('\t');
					writer.append(getDate(file.lastModified())).append('\t');
					writer.append(getFilename(file)).append(NEW_LINE);
					
					if (file.isDirectory()) {
						filesToPrint.push(file);
					}
				}
			}
			writer.append(NEW_LINE);
			
		}
		
	}

	protected String getFilename(File file) {
		// A trailing '/' marks directories, and files get a space instead.
		return new StringBuilder(file.getName()).append(file.isDirectory() ? '/' : ' ').toString();
	}

	protected String getDate(long date) {
		// A new formatter on each call gives local time to the minute.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(date));
	}

	protected String getSize(long size) {
		return Long.toString(size);
	}

	protected String getRights(boolean canRead, boolean canWrite, boolean canExecute) {
		// Gives rwx-style flags, e.g. readable, not writable and executable gives "r-x".
		return new StringBuffer().append(canRead ? 'r' : '-').append(canWrite ? 'w' : '-').append(canExecute ? 'x' : '-').toString();
	}

}
