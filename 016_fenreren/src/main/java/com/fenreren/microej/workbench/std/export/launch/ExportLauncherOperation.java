/*
 * Writes the properties that a MicroEJ launch configuration produces into a standalone .properties
 * file. The constructor builds two key filters, one rejecting listed prefixes and one rejecting
 * exact key names. run asks OverwriteToolBox for the target file, consulting the overwrite action.
 * It then has the launch delegate fill a filtered LauncherProperties and stores the result through
 * a SortedProperties. A cancellation ends the run silently, while core, operation and I/O failures
 * are rethrown wrapped in an InvocationTargetException, as IRunnableWithProgress requires.
 */
package com.fenreren.microej.workbench.std.export.launch;

import com.fenreren.microej.workbench.std.launch.LauncherProperties;
import com.fenreren.microej.workbench.std.launch.application.MicroEJLaunchConfigurationDelegate;
import com.fenreren.microej.workbench.std.support.IOverwriteFileAction;
import com.fenreren.microej.workbench.std.support.OperationException;
import com.fenreren.microej.workbench.std.support.OverwriteToolBox;
import com.fenreren.microej.workbench.std.tools.SortedProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;
import java.util.concurrent.CancellationException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.Launch;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class ExportLauncherOperation implements IRunnableWithProgress {
	/**
	 * A key is rejected if it starts with any of these prefixes; for example, "platform.size" is
	 * dropped.
	 */
	private static final String[] FILTERED_KEYS_PREFIX = new String[] {
			"platform.", "ant.", "eclipse.", "vm.", "jpf.", "microjvm." };
	/**
	 * Rejected only on an exact match: "output.dir" is dropped, but "output.dir.extra" is kept.
	 */
	private static final String[] FILTERED_KEYS = new String[] {
			"application.classpath", "java.library.path",
			"licenses.working.dir", "microej.io.tmpdir", "output.dir",
			"s3.dir" };
	private final ILaunchConfiguration launchConfiguration;
	private final File outputFile;
	private final IOverwriteFileAction overwriteAction;
	private final LauncherProperties.KeyFilter prefixKeysFilter;
	private final LauncherProperties.KeyFilter keysFilter;

	public ExportLauncherOperation(
			ILaunchConfiguration launchConfiguration, File outputFile,
			IOverwriteFileAction overwriteAction) {
		this.launchConfiguration = launchConfiguration;
		this.outputFile = outputFile;
		this.overwriteAction = overwriteAction;
		prefixKeysFilter = new LauncherProperties.KeyFilter() {
			public boolean reject(String key) {
				for (String filteredKeyPrefix : FILTERED_KEYS_PREFIX) {
					if (key.startsWith(filteredKeyPrefix)) {
						return true;
					}
				}
				return false;
			}
		};
		keysFilter = new LauncherProperties.KeyFilter() {
			public boolean reject(String key) {
				for (String filteredKey : FILTERED_KEYS) {
					if (key.equals(filteredKey)) {
						return true;
					}
				}
				return false;
			}
		};
	}

	public void run(IProgressMonitor monitor)
			throws InvocationTargetException, InterruptedException {
		// The launch object exists only to give the delegate a mode ("run") and a launch to fill
		// properties for; it is never started.
		Launch launch = new Launch(launchConfiguration, "run", null);
		MicroEJLaunchConfigurationDelegate delegate = new MicroEJLaunchConfigurationDelegate();
		try {
			File propertiesFile = OverwriteToolBox.getOutputFile(outputFile
					.getParentFile(), outputFile.getName(), null,
					overwriteAction);
			// The converter is given the final properties file, so path attributes can be written
			// relative to that file's location.
			LauncherProperties launcherProperties = new LauncherProperties(
					new PropertiesRelativePathAttributeConverter(
							propertiesFile));
			launcherProperties.addFilter(keysFilter);
			launcherProperties.addFilter(prefixKeysFilter);
			// Both filters are registered before filling, so rejected keys never reach the stored
			// properties.
			delegate.fillProperties(launchConfiguration, launch.getLaunchMode(), launch, new NullProgressMonitor(), launcherProperties);
			// The stream is closed by try-with-resources even if storing fails; store writes an
			// empty comment line before the entries.
			try(FileOutputStream fileOutputStream = new FileOutputStream(propertiesFile)) {
				Properties sortedProperties = new SortedProperties();
				sortedProperties.putAll(launcherProperties.getProperties());
				sortedProperties.store(fileOutputStream, "");
			}
		} catch (CancellationException ce) {
			// export cancelled
		} catch (CoreException | OperationException | IOException e) {
			throw new InvocationTargetException(e);
		}
	}
}
