package com.fenreren.microej.tools;

import com.fenreren.microej.CommonMessages;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.ant.core.AntCorePlugin;
import org.eclipse.ant.core.AntCorePreferences;
import org.eclipse.ant.core.AntRunner;
import org.eclipse.ant.core.IAntClasspathEntry;
import org.eclipse.ant.internal.core.AntClasspathEntry;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.console.IOConsole;
import org.eclipse.ui.console.IOConsoleOutputStream;

/**
 * Runs Ant targets and copies the build log to an Eclipse console.
 */
public class AntToolBox {

	/** ANT home property */
	private static final String ANT_HOME = "ant.home.dir"; //$NON-NLS-1$

	/** ANT default logger class name */
	private static final String ANT_DEFAULT_LOGGER = "org.apache.tools.ant.DefaultLogger"; //$NON-NLS-1$

	
	public static IStatus execute(File buildFile, Properties properties, String target) {
		return execute(buildFile, properties, target, null);
	}
	
	public static IStatus execute(File buildFile, Properties properties, String target, IProgressMonitor progressMonitor) {
		return execute(buildFile, properties, target, progressMonitor,null);
	}
	
	
	/**
	 * Execute an Ant target.
	 * 
	 * @param buildFile the build file to run.
	 * @param properties the inputs properties of the build file.
	 * @param target the target to execute in the build file.
	 * @return null if the target succeeds or an {@link IStatus} containing the error if the target fails.
	 */
	public static IStatus execute(File buildFile, Properties properties, String target,
			IProgressMonitor progressMonitor, String message) {
		// All runs started through this overload share the console named "MicroEJ".
		IOConsole console = ConsoleToolBox.findConsole("MicroEJ"); //$NON-NLS-1$
		return execute(buildFile, properties, target, progressMonitor, console, message);
	}
	
	
	public static IStatus execute(File buildFile, Properties properties, String target, IProgressMonitor progressMonitor, IOConsole console , String message ) {
		
		// The console is cleared on every run; the optional message becomes its first line.
		console.clearConsole();
		IOConsoleOutputStream consoleStream = console.newOutputStream();
		if (message!=null) {
			try {
				consoleStream.write(message);
				consoleStream.write('\n');
			} catch (IOException e) {
			}
		}
				
		
		File logFile;

		try {
			// Ant writes its log to this temporary file through -logfile. The file is read after
			// the run and deleted in the finally block; deleteOnExit is only a backup.
			logFile = File.createTempFile("build", ".log"); //$NON-NLS-1$ //$NON-NLS-2$ 
			logFile.deleteOnExit();
		} catch (IOException e) {
			IStatus status = new Status(IStatus.ERROR, "com.fenreren.microej", CommonMessages.Message_CannotCreateLogFile, e); //$NON-NLS-1$
			return status;
		}

		// the shorter overloads pass no monitor
		if (progressMonitor == null) {
			progressMonitor = new NullProgressMonitor();
		}

		RandomAccessFile logReader = null;
		try {

			// The task has two work units: one for configuring the runner and one for running it.
			progressMonitor.beginTask(message, 2);
			
			AntRunner runner = new AntRunner();
			runner.setBuildFileLocation(buildFile.getAbsolutePath());
			runner.addUserProperties((java.util.Map) properties);
			runner.setExecutionTargets(new String[] { target });
			runner.setArguments(new String[] { "-logfile", logFile.getAbsolutePath() }); //$NON-NLS-1$
			// The "ant.home.dir" property selects the Ant classpath; if it is absent or has no lib
			// directory, the preference entries are used instead.
			runner.setCustomClasspath(getAntClasspath(properties.getProperty(ANT_HOME)));
			runner.addBuildLogger(ANT_DEFAULT_LOGGER);

			progressMonitor.worked(1);

			runner.run(null);
			
			progressMonitor.worked(1);
		
			// A null result means the target succeeded.
			return null;

		} catch (CoreException e) {
			// build fails to run
			IStatus status = new Status(IStatus.ERROR, "com.fenreren.microej", CommonMessages.Message_ErrorDuringExecution, e.getCause()); //$NON-NLS-1$
			// The log contents are attached to the returned status so the error carries the build
			// output.
			StringBuilder sb = new StringBuilder();
			try {
				logReader = new RandomAccessFile(logFile, "r"); //$NON-NLS-1$
				String nextLine;
				while ((nextLine = logReader.readLine()) != null) {
					sb.append(nextLine).append('\n');
				}
			} catch (IOException e1) {
				// unexpected error
			} finally {
				try {
					logReader.close();
				} catch (NullPointerException e1) {
				} catch (IOException e1) {
				}
			}
			// The second argument is a status code, not a severity. MultiStatus takes its severity
			// from its children, so the result is ERROR.
			return new MultiStatus("com.fenreren.microej", IStatus.OK, new IStatus[] { //$NON-NLS-1$
				status,
				new Status(IStatus.ERROR, "com.fenreren.microej", sb.toString()) //$NON-NLS-1$
			}, CommonMessages.Message_ErrorDuringExecution, e);
				
		} finally {
			// read and print log
			try {
				// This runs on both success and failure, so the log always reaches the console
				// before the file is deleted.
				logReader = new RandomAccessFile(logFile, "r"); //$NON-NLS-1$
				String nextLine;
				while ((nextLine = logReader.readLine()) != null) {
					consoleStream.write(nextLine);
					consoleStream.write('\n');
				}
			} catch (IOException e) {
			} finally {
				try {
					logReader.close();
				} catch (NullPointerException e) {
				} catch (IOException e) {
				}
				try {
					consoleStream.close();
				} catch (IOException e) {
				}
			}
			// delete log file in finally
			logFile.delete();
		}
	}

	/**
	 * Returns null when no Ant home is given or it has no lib directory; callers treat null as
	 * "use preferences".
	 */
	public static IAntClasspathEntry[] getAntClasspathFromAntHome(String antHome) {
		if (antHome == null) {
			// nothing to do
			return null;
		}
		File antHomeDirectory = new File(antHome);
		File antHomeLibDir = new File(antHomeDirectory, "lib"); //$NON-NLS-1$
		
		// Ant home lib dir must exist
		if (!antHomeLibDir.isDirectory()) {
			return null;
		}
		
		// Only '.jar' files are taken. The order is whatever listFiles returns.
		File[] files = antHomeLibDir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".jar");
			}
		});
		
		IAntClasspathEntry[] entries = new IAntClasspathEntry[files.length];
		// Each slot is filled at the same index as its file, so the entries keep the listFiles
		// order.
		for (int i = files.length; --i >= 0;) {
			entries[i] = new AntClasspathEntry(files[i].getAbsolutePath());
		}
		return entries;
	}

	/**
	 * Get the URLs which give the class-path used to run the ANT build file.
	 * @return an array of classpath entries to use to compute classpath.
	 * 
	 */
	public static URL [] getAntClasspath() {
		return getAntClasspath(null);
	}

	/**
	 * Get the URLs which give the class-path used to run the ANT build file.
	 * @return an array of classpath entries to use to compute classpath.
	 * 
	 */
	public static URL [] getAntClasspath(String antHome) {
		AntCorePreferences prefs = AntCorePlugin.getPlugin().getPreferences();
	
		IAntClasspathEntry[] antClasspath;
		
		if ((antClasspath = getAntClasspathFromAntHome(antHome)) != null) {
			return computeAntClasspathEntriesFromAntHome(prefs, antClasspath);
		} else {
			antClasspath = prefs.getAntHomeClasspathEntries();
			return computeAntClasspathEntriesFromAntHome(prefs, antClasspath);
		}
	}

	
	/**
	 * URLs are appended in this order: Ant home entries, then additional entries, then contributed
	 * entries.
	 */
	private static URL[] computeAntClasspathEntriesFromAntHome(AntCorePreferences prefs, IAntClasspathEntry[] antClasspath) {
		ArrayList<URL> result = new ArrayList<URL>();
		
		appendAntClasspath(result, antClasspath);
		appendAntClasspath(result, prefs.getAdditionalClasspathEntries());
		appendAntClasspath(result, prefs.getContributedClasspathEntries());
		
		return result.toArray(new URL[result.size()]);
	}


	private static void appendAntClasspath(ArrayList<URL> result, IAntClasspathEntry[] antHomeClasspath) {
		// The loop runs backwards, so each group is appended in reverse; for example, entries [a,
		// b, c] give c, b, a. Entries without a URL are skipped.
		for (int i = antHomeClasspath.length; --i >= 0;) {
			URL entryURL = antHomeClasspath[i].getEntryURL();
			if (entryURL == null) {
				// nothing to do
				continue;
			}
			result.add(entryURL);
		}
	}
}
