package com.fenreren.tools.ivy;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.apache.ivy.core.module.descriptor.Configuration;
import org.apache.ivy.core.module.descriptor.DependencyDescriptor;
import org.apache.ivy.core.module.descriptor.ModuleDescriptor;
import org.apache.ivy.core.module.id.ModuleRevisionId;
import org.apache.ivy.core.report.ResolveReport;
import org.apache.ivy.core.resolve.IvyNode;

/**
 * Facade to manage an Ivy project: instead of having module
 * descriptor, resolution report have one object.
 */
public class IvyProject {

	/** module descriptor */
	private final ModuleDescriptor _moduleInfo;

	/** module itself */
	private final File _ivyModule;

	/** resolve report associated to the module */
	private final ResolveReport _resolveReport;

	/**
	 * Constructor (the module information is loaded immediately).
	 *
	 * @param ivyModule
	 *     the Ivy module to work on
	 *
	 * @throws IvyEngineException
	 *     when an error occurs on important ivy metadata
	 */
	public IvyProject(final File ivyModule) throws IvyEngineException {
		// No report is kept, so getDependencies resolves the module again on every call.
		this._ivyModule = ivyModule;
		this._moduleInfo = IvyEngine.getIvyEngine().info(this._ivyModule);
		this._resolveReport = null;
	}

	/**
	 * Constructor (If a resolve report is available, then just uses information stored in).
	 *
	 * @param ivyModule
	 *     the Ivy module to work on
	 * @param resolveReport
	 *     the resolveReport associated to the module in a resolution
	 *
	 * @throws IvyEngineException
	 *     when an error occurs on important ivy metadata
	 */
	public IvyProject(final File ivyModule, final ResolveReport resolveReport) throws IvyEngineException {
		this._ivyModule = ivyModule;
		this._resolveReport = resolveReport;
		// With a report, the descriptor comes from it and the file is not parsed. getDependencies
		// also reuses the report instead of resolving.
		if (resolveReport != null) {
			this._moduleInfo = this._resolveReport.getModuleDescriptor();
		} else {
			this._moduleInfo = IvyEngine.getIvyEngine().info(this._ivyModule);
		}
	}

	/**
	 *
	 * @return module descriptor for information purpose
	 */
	public ModuleDescriptor getInfo() {
		return this._moduleInfo;
	}

	/**
	 * Test if one configuration pointed by {@code conf} is declared in
	 * this context.
	 *
	 * @param conf
	 *     name of configuration to work on
	 *
	 * @return true if configuration exists, else false.
	 */
	public boolean hasConfiguration(String conf) {
		return getConfiguration(conf) != null;
	}

	/**
	 * Return true is conf is an existing configuration and flagged as public.
	 *
	 * @param conf
	 *     name of configuration to work on
	 *
	 * @return true if public configuration exists, else false.
	 */
	public boolean hasPublicConfiguration(String conf) {
		return getPublicConfiguration(conf) != null;
	}

	/**
	 * Return Ivy configuration named by conf.
	 *
	 * @param conf
	 *     name of configuration to work on
	 *
	 * @return the configuration if is declared, else null
	 */
	public Configuration getConfiguration(String conf) {
		Configuration[] cs = this._moduleInfo.getConfigurations();
		for (Configuration c : cs) {
			// Exact, case-sensitive match on the name; a null name matches nothing.
			if (c.getName().equals(conf)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Return Ivy configuration named by conf if it exists and if it accept public access.
	 *
	 * @param conf
	 *     name of configuration to work on
	 *
	 * @return the configuration if is declared, else null
	 */
	public Configuration getPublicConfiguration(String conf) {
		String[] cs = this._moduleInfo.getPublicConfigurationsNames();
		for (String c : cs) {
			if (c.equals(conf)) {
				// The name must be among the public names, and the full configuration is then
				// looked up by that name.
				return getConfiguration(conf);
			}
		}
		return null;
	}

	/**
	 * find all dependencies declared in one configuration by the resolved modules.
	 *
	 * @param confName
	 *     name of the configuration
	 *
	 * @return List of found dependencies
	 *
	 * @throws IvyEngineException
	 */
	public List<ModuleRevisionId> getDependencies(String confName) throws IvyEngineException {
		List<ModuleRevisionId> result = new LinkedList<ModuleRevisionId>();
		ResolveReport report = this._resolveReport;
		if (report == null) {
			report = IvyEngine.getIvyEngine().resolve(this._ivyModule);
		}
		// The engine returns null when no report was stored, and the result is then an empty list.
		if (report != null) {
			// look for all dependencies in the resolve report and not in the descriptor (includes transitive dependencies)
			List<IvyNode> dependencies = report.getDependencies();
			// the project is a resolved module too, but the report's dependencies leave it out
			List<ModuleDescriptor> descriptors = new LinkedList<ModuleDescriptor>();
			descriptors.add(report.getModuleDescriptor());
			for (IvyNode ivyNode : dependencies) {
				descriptors.add(ivyNode.getDescriptor());
			}
			for (ModuleDescriptor descriptor : descriptors) {
				// Nodes without a descriptor are skipped, so their declared dependencies are not
				// listed.
				if (descriptor != null) {
					DependencyDescriptor[] dependencyDescriptors = descriptor.getDependencies();
					for (DependencyDescriptor dependencyDescriptor : dependencyDescriptors) {
						// These are configurations of the declaring module. A dependency is kept
						// when the module that declares it lists it under confName.
						String[] moduleConfigurations = dependencyDescriptor.getModuleConfigurations();
						for (String depConf : moduleConfigurations) {
							// The revision as declared, which may be a dynamic constraint, rather
							// than the revision the resolve selected.
							ModuleRevisionId revisionId = dependencyDescriptor.getDynamicConstraintDependencyRevisionId();
							// confName must not be null. The contains check keeps only the first
							// occurrence when several modules declare the same revision id, and
							// the list order follows the report.
							if (confName.equals(depConf) && !result.contains(revisionId)) {
								result.add(revisionId);
							}
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * find all dependencies declared in one configuration by the resolved modules.
	 *
	 * @param conf
	 *     the configuration
	 *
	 * @return List of found dependencies
	 *
	 * @throws IvyEngineException
	 */
	public List<ModuleRevisionId> getDependencies(Configuration conf) throws IvyEngineException {
		return getDependencies(conf.getName());
	}
}
