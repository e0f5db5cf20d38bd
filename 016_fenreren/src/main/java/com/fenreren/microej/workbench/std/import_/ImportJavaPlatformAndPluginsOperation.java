package com.fenreren.microej.workbench.std.import_;

import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitectureConstants;
import com.fenreren.microej.workbench.std.filesystem.nodes.EclipsePlugin;
import com.fenreren.microej.workbench.std.microejtools.ImportOperation;
import com.fenreren.microej.workbench.std.microejtools.PluginsToolBox;
import com.fenreren.microej.workbench.std.records.AbstractRecord;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Implements an IRunnableWithProgress to import JPF and all plugins they contains.
 * Command line or ant tasks users do not have to worry about plugins, they will
 * be set in place automatically.
 *
 */
public class ImportJavaPlatformAndPluginsOperation implements IRunnableWithProgress, MicroEJArchitectureConstants {
	/**
	 * Operation to import the platform.
	 */
	public ImportOperation importPlatformsOperation;

	/**
	 * List of existing references java platforms ({@code AbstractRecord}s).
	 */
	public Collection<AbstractRecord> checkedJavaPlatforms;

	/**
	 * The {@code MicroEJArchitecture}.
	 */
	public MicroEJArchitecture<?> architecture;
	
	/**
	 * True if at least one plugin has been imported.
	 */
	public boolean importedPlugins;

	/**
	 * Constructor.
	 * 
	 * @param architecture the <code>MicroEJArchitecture</code> the architecture.
	 * @param checkedJavaPlatforms the java platforms records to import.
	 * @param importPlatformsOperation the operation importing the platforms.
	 */
	public ImportJavaPlatformAndPluginsOperation(MicroEJArchitecture architecture, Collection<AbstractRecord> checkedJavaPlatforms, ImportOperation importPlatformsOperation) {
		this.architecture = architecture;
		this.checkedJavaPlatforms = checkedJavaPlatforms;
		this.importPlatformsOperation = importPlatformsOperation;
	}

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		// Call import operation	
		// Add plugins
		monitor.beginTask(ImportMessages.Message_ImportImporting, checkedJavaPlatforms.size() + 1);
		// The total work is one unit per platform plus one. The platform operation shares this
		// monitor, and the final unit covers plugin import.
		importPlatformsOperation.run(monitor);
		// Plugins are read from the architecture obtained after the platform import, not from the
		// architecture field.
		MicroEJArchitecture<?> newArch = MicroEJArchitecture.getArchitecture(); // Get the freshly new one
		EclipsePlugin[] eclipsePlugins = newArch.getCurrentRelease().allEclipsePlugins();
		// The result is kept for getImportedPluginsList.
		importedPlugins = PluginsToolBox.importPlugins(monitor, eclipsePlugins);		
		monitor.worked(1);
		monitor.done();
	}

	/**
	 * True if at least one plugin has been imported.
	 * 
	 * @return true if at least one plugin has been imported.
	 */
	public boolean getImportedPluginsList() {
		return this.importedPlugins;
	}
}
