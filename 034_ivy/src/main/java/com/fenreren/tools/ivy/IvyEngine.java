package com.fenreren.tools.ivy;

import com.fenreren.tools.ivy.option.IvyRetrieveOptions;
import com.fenreren.tools.ivy.support.IvyCompatibilityAPI;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.apache.easyant.core.parser.DefaultEasyAntXmlModuleDescriptorParser;
import org.apache.ivy.Ivy;
import org.apache.ivy.ant.IvyAntSettings;
import org.apache.ivy.ant.IvyResolve;
import org.apache.ivy.ant.IvyRetrieve;
import org.apache.ivy.core.cache.RepositoryCacheManager;
import org.apache.ivy.core.module.descriptor.ModuleDescriptor;
import org.apache.ivy.core.module.id.ModuleId;
import org.apache.ivy.core.module.id.ModuleRevisionId;
import org.apache.ivy.core.report.ResolveReport;
import org.apache.ivy.core.resolve.ResolveOptions;
import org.apache.ivy.core.resolve.ResolvedModuleRevision;
import org.apache.ivy.core.settings.IvySettings;
import org.apache.ivy.plugins.parser.ModuleDescriptorParserRegistry;
import org.apache.ivy.util.DefaultMessageLogger;
import org.apache.ivy.util.Message;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.Reference;

/**
 * Basic engine to manage Ivy (used to load settings, cache of instance, new
 * context,...)
 */
public class IvyEngine {

	/** Id of the Ivy Report generated for the main project resolution */
	private final static String IVY_RESOLE_REF_ID = "ivy.engine.resolve.id"; //$NON-NLS-1$

	/** id of the ant ivy-setting used by the different ant task */
	private static final String IVY_SETTINGS_ANT_REF_ID = "ivy.settings"; //$NON-NLS-1$

	/** singleton of IvyEngine */
	private static IvyEngine IvyEngine;

	/** project used by the different tasks */
	private Project _antProject;

	/** instance cache */
	private Ivy _ivyInstance;

	/** Resolve task (used by resolve) */
	private IvyResolve _resolveTask;

	/** Inlined resolve task (used by retrieve) */
	private IvyResolve _resolveTaskInlined;

	/** Retrieve task (used by retrieve) */
	private IvyRetrieve _retrieveTask;

	/** ivy settings file */
	private File _ivySettingsUrl = null;

	/**
	 * Ivy settings in use. It is null until the first load and is replaced on every load while the
	 * engine is dirty.
	 */
	private IvySettings _settings = null;

	/** Ivy configuration */
	private IvyAntSettings _ivyAntSettings;

	/** context variables */
	private final Map<String, String> _context;

	/** true if the engine needs to regenerate internal context (ivy,...) */
	private boolean _isDirty;

	/**
	 * Private so getIvyEngine is the only way to build the engine. The engine starts dirty, so the
	 * first public call loads the settings file and the context before any Ivy work.
	 */
	private IvyEngine() {
		this._ivySettingsUrl = null;
		this._isDirty = true;
		this._context = new HashMap<String, String>();

		// This first Ivy instance is built before any settings are loaded; loadIvySettings
		// replaces it on the first load.
		initIvyInstance();

		// Adds the EasyAnt descriptor module parser
		ModuleDescriptorParserRegistry.getInstance().addParser(DefaultEasyAntXmlModuleDescriptorParser.getInstance());
	}

	/**
	 * Marks the engine dirty only when the file differs from the current one, so repeated calls
	 * with the same file keep the loaded settings. While no file is set, any call marks it dirty.
	 * Nothing is reloaded here; the next public call does it.
	 */
	public void setIvySettingsFile(File ivySettingsFile) throws IvyEngineException {
		try {
			if (this._ivySettingsUrl == null || !this._ivySettingsUrl.equals(ivySettingsFile)) {
				this._ivySettingsUrl = ivySettingsFile;
				this._ivyAntSettings = null;
				this._isDirty = true;
			}
		} catch (Exception e) {
			throw new IvyEngineException(e.getMessage(), e);
		}
	}

	/**
	 * register the new context variable. If the context is different of a
	 * previous one, then then the engine is dirty
	 * 
	 * @param context
	 *            the new context
	 */
	public void setContext(Map<String, String> context) {
		// The map is copied, so later changes to the caller's map reach the engine only through
		// another setContext call. A null map fails in putAll with a NullPointerException after
		// the current context has already been cleared.
		if (!this._context.equals(context)) {
			this._context.clear();
			this._context.putAll(context);
			this._ivyAntSettings = null;
			this._isDirty = true;
		}
	}

	/**
	 * Parse the descriptor of an Ivy module.
	 *
	 * @param ivyModule
	 *            the Ivy module file
	 * @return the descriptor
	 * @throws IvyEngineException
	 */
	public ModuleDescriptor info(File ivyModule) throws IvyEngineException {
		try {
			// load ivy settings if needed
			loadIvySettings();
			// The final true asks the parser to validate the descriptor. The settings used here
			// already reflect any context or file change, because loadIvySettings runs first.
			return ModuleDescriptorParserRegistry.getInstance().parseDescriptor(_settings, ivyModule.toURI().toURL(),
					true);
		} catch (Exception e) {
			throw new IvyEngineException(e.getMessage(), e);
		}
	}

	/**
	 * Used to find if a dependency reference an existing module. Fast API to be
	 * used (rather than execute many time a resolve)
	 * 
	 * @param mrid
	 *            the dependency to find
	 * @return found descriptor or null otherwise.
	 * @throws IvyEngineException
	 */
	public ModuleDescriptor findRevision(ModuleRevisionId mrid) throws IvyEngineException {
		return findRevision(mrid, false);
	}

	/**
	 * Used to find if a dependency reference an existing module, with the
	 * semantic of the declaring module.
	 * 
	 * @param moduleDeclaration
	 *            the module declaring the dependency
	 * @param mrid
	 *            the dependency to find
	 * @return found descriptor or null otherwise.
	 * @throws IvyEngineException
	 */
	public ModuleDescriptor findRevision(ModuleDescriptor moduleDeclaration, ModuleRevisionId mrid)
			throws IvyEngineException {
		// Whether the MicroEJ semantic applies is decided by the declaring module, not by the
		// dependency.
		return findRevision(mrid, IvyCompatibilityAPI.getInstance().isEJSemanticEnabled(moduleDeclaration));
	}

	/**
	 * Used to find if a dependency reference an existing module. Fast API to be
	 * used (rather than execute many time a resolve)
	 * 
	 * @param mrid
	 *            the dependency to find
	 * @param microejSemantic
	 *            either to use microej semantic or not
	 * @return found descriptor or null otherwise.
	 * @throws IvyEngineException
	 */
	public ModuleDescriptor findRevision(ModuleRevisionId mrid, boolean microejSemantic) throws IvyEngineException {
		try {
			// load ivy settings if needed
			loadIvySettings();
			// Try to locate the right resolver & object module
			ResolvedModuleRevision resolvedModuleRevision = IvyCompatibilityAPI.getInstance().findModule(_ivyInstance,
					mrid, microejSemantic);
			// TODO:check if the module is accessible in the public
			// configuration in the case of binder.
			if (resolvedModuleRevision == null) {
				// A module that is not found is reported as null rather than as an exception.
				return null;
			}
			return resolvedModuleRevision.getDescriptor();
		} catch (Exception e) {
			throw new IvyEngineException(e.getMessage(), e);
		}
	}

	/**
	 * Resolve a module.
	 * 
	 * @param ivyModule
	 *            the Ivy Module to resolve
	 * @return the generated report
	 * @throws IvyEngineException
	 */
	public ResolveReport resolve(File ivyModule) throws IvyEngineException {
		try {
			// load ivy settings if needed
			loadIvySettings();
			this._resolveTask.setFile(ivyModule);
			// The same resolve id is used on every call, so each resolve replaces the report the
			// previous one stored in the Ant project.
			this._resolveTask.setResolveId(IVY_RESOLE_REF_ID);
			this._resolveTask.execute();
			// The key must match the name under which the resolve task stores its report for this
			// id. A missing reference gives null rather than an exception.
			ResolveReport report = (ResolveReport) this._resolveTask.getProject()
					.getReference("ivy.resolved.report." + IVY_RESOLE_REF_ID); //$NON-NLS-1$
			return report;
		} catch (Exception e) {
			throw new IvyEngineException(e.getMessage(), e);
		}
	}

	/**
	 * Resolve a module.
	 * 
	 * @param mrid
	 *            the dependency to resolve
	 * @return the generated report (if there is no correct resolve, invalid
	 *         report is returned)
	 * @throws IvyEngineException
	 */
	public ResolveReport resolve(ModuleRevisionId mrid) throws IvyEngineException {
		return resolve(mrid, false);
	}

	/**
	 * Resolve a module.
	 * 
	 * @param mrid
	 *            the dependency to resolve
	 * @param asV2Module
	 *            true to resolve it as a V2 module
	 * @return the generated report (if there is no correct resolve, invalid
	 *         report is returned)
	 * @throws IvyEngineException
	 */
	public ResolveReport resolve(ModuleRevisionId mrid, boolean asV2Module) throws IvyEngineException {
		try {
			// load ivy settings if needed
			loadIvySettings();
			// Configure resolve options
			ResolveOptions options = new ResolveOptions().setOutputReport(false).setDownload(false);
			// Only metadata is resolved here: no report file is written and no artifact is
			// downloaded.
			IvyCompatibilityAPI.getInstance().setResolutionSemantic(options, asV2Module);
			// execute the resolve
			ResolveReport report = _ivyInstance.resolve(mrid, options, true);
			return report;
		} catch (Exception e) {
			throw new IvyEngineException(e.getMessage(), e);
		}

	}

	/**
	 * Retrieve the dependency
	 * 
	 * @param mrid
	 *            the dependency to retrieve
	 * @param destDir
	 *            the destination directory
	 * @param options
	 *            options for retrieving [conf, resolve (transitive,
	 *            customMSPattern, retrieve...)]
	 * @throws IvyEngineException
	 */
	public void retrieve(ModuleRevisionId mrid, File destDir, IvyRetrieveOptions options) throws IvyEngineException {
		try {
			// load ivy settings if needed
			loadIvySettings();
			// The resolve and retrieve tasks are rebuilt on each call, so no value or semantic from
			// a previous module reaches this one.
			if (options.isForcedResolve()) {
				this._resolveTaskInlined = createIvyResolveTask(true);
				// Enforce a resolve before the retrieve
				this._resolveTaskInlined.setOrganisation(mrid.getOrganisation());
				this._resolveTaskInlined.setModule(mrid.getName());
				this._resolveTaskInlined.setBranch(mrid.getBranch());
				this._resolveTaskInlined.setRevision(mrid.getRevision());
				this._resolveTaskInlined.setTransitive(options.isTransitive());
				this._resolveTaskInlined.setConf(options.getConfs());
				this._resolveTaskInlined.setInline(true);
				// Clears any file, so the inline resolve works only from the organisation, module,
				// branch and revision set above.
				this._resolveTaskInlined.setFile(null);
				if (options.isRetrieveAsV2Module()) {
					IvyCompatibilityAPI.getInstance().enableMicroEJSemantic(this._resolveTaskInlined);
				}
				this._resolveTaskInlined.execute();
			}
			// For example, destDir /tmp/out with pattern [artifact].[ext] gives
			// /tmp/out/[artifact].[ext] where the separator is /.
			String pattern = destDir.getAbsolutePath() + File.separator + options.getRetrievePattern();
			this._retrieveTask = createIvyRetrieveTask();
			this._retrieveTask.setPattern(pattern);
			this._retrieveTask.setOrganisation(mrid.getOrganisation());
			this._retrieveTask.setModule(mrid.getName());
			this._retrieveTask.setBranch(mrid.getBranch());
			this._retrieveTask.setRevision(mrid.getRevision());
			this._retrieveTask.setTransitive(options.isTransitive());
			if (options.isRetrieveAsV2Module()) {
				IvyCompatibilityAPI.getInstance().enableMicroEJSemantic(this._retrieveTask);
			}
			this._retrieveTask.setConf(options.getConfs());
			this._retrieveTask.execute();
		} catch (Exception e) {
			throw new IvyEngineException(e.getMessage(), e);
		}
	}

	/**
	 * clean the ivy caches of this instance.
	 * 
	 * @throws IvyEngineException
	 */
	public void cleanCaches() throws IvyEngineException {
		try {
			// load ivy settings if needed
			loadIvySettings();
			// Cleans resolution cache before
			_settings.getResolutionCacheManager().clean();
			// Cleans also all caches
			for (RepositoryCacheManager rcm : _settings.getRepositoryCacheManagers()) {
				// Every repository cache declared in the settings is cleaned, not only the one
				// used by the last resolve.
				rcm.clean();
			}
		} catch (Exception e) {
			throw new IvyEngineException(e.getMessage(), e);
		}
	}

	/**
	 * Return the related Ivy settings.
	 * 
	 * @return the Ivy settings
	 * @throws IvyEngineException
	 */
	public IvySettings getSettings() throws IvyEngineException {
		try {
			// load ivy settings if needed
			loadIvySettings();
			return this._settings;
		} catch (Exception e) {
			throw new IvyEngineException(e.getMessage(), e);
		}
	}

	/**
	 * To set settings file and settings instance. This API is limited, you
	 * cannot listen any ivy variable changing in the ivy settings files. But
	 * you can set some variable and refers to them in the ivy-settings files.
	 * 
	 * @param ivyAntSettings
	 *            ivy ant settings
	 * @param ivySettings
	 *            if not null, ivy instance settings (else ivy-settings will be
	 *            load from file)
	 */
	public void setSettings(IvyAntSettings ivyAntSettings, IvySettings ivySettings) {
		// The flag is set first, so the load below rebuilds the settings, the Ivy instance and the
		// Ant tasks even if nothing else changed. The Ant settings are stored before loading, so
		// initAntTasks uses them instead of building its own from the settings file.
		this._isDirty = true;
		this._ivyAntSettings = ivyAntSettings;
		try {
			// A parse or read failure is dropped and leaves the engine dirty. The next public call
			// then loads again, this time from the settings file, because no instance settings are
			// passed then.
			loadIvySettings(ivySettings);
		} catch (ParseException | IOException e) {
			// errors are ignored
		}
	}

	/**
	 * toolbox method to create a module revision id.
	 * 
	 * @param org
	 *            the organisation
	 * @param name
	 *            the module
	 * @param revision
	 *            the revision
	 * @return the created identifier
	 */
	public ModuleRevisionId getModuleRevisionId(String org, String name, String revision) {
		// Delegates with a null branch.
		return getModuleRevisionId(org, name, null, revision);
	}

	/**
	 * toolbox method to create a module revision id.
	 * 
	 * @param org
	 *            the organisation
	 * @param name
	 *            the module
	 * @param branch
	 *            the branch
	 * @param revision
	 *            the revision
	 * @return the created identifier
	 */
	public ModuleRevisionId getModuleRevisionId(String org, String name, String branch, String revision) {
		return new ModuleRevisionId(new ModuleId(org, name), branch, revision);
	}

	/**
	 *
	 * @return the engine instance (singleton)
	 */
	public static IvyEngine getIvyEngine() {
		// The instance is created on the first call and never reset, so every caller shares one
		// engine and its settings.
		if (IvyEngine == null) {
			IvyEngine = new IvyEngine();
		}
		return IvyEngine;
	}

	// private API

	/**
	 * Load Ivy settings programmatically
	 *
	 * @throws ParseException
	 * @throws IOException
	 */
	private void loadIvySettings() throws ParseException, IOException {
		loadIvySettings(null);
	}

	/**
	 * Load Ivy settings programmatically
	 *
	 * @param ivySettings
	 *     if not null, ivy instance settings (else ivy-settings will be load from file)
	 *
	 * @throws ParseException
	 * @throws IOException
	 */
	private void loadIvySettings(IvySettings ivySettings) throws ParseException, IOException {
		// Does nothing while clean, so the cost of a load is paid only after a setter has marked
		// the engine dirty.
		if (this._isDirty) {
			// Given settings are used as they are. The context variables and the settings file
			// apply only when the settings are built here.
			this._settings = ivySettings;
			if (this._settings == null) {
				// Generates an IVY settings
				this._settings = new IvySettings();
				// Context variables are added before load so the settings file can refer to them.
				this._settings.addAllVariables(this._context);
				this._settings.load(this._ivySettingsUrl);
			}
			// Order matters: the Ivy instance needs the new settings, and initAntTasks does work
			// only while _isDirty is still true, so the flag is cleared last.
			initIvyInstance();
			initAntTasks();
			this._isDirty = false;
		}
	}

	/**
	 * Initializes Ivy instance normally attached to ivy settings
	 */
	private void initIvyInstance() {
		// Generates the Ivy instance linked to this settings
		this._ivyInstance = Ivy.newInstance(_settings);
		// Pushes a default logger
		_ivyInstance.getLoggerEngine().pushLogger(new DefaultMessageLogger(Message.MSG_ERR));
	}

	/**
	 * Generates the basic context of ivy antTasks
	 */
	private void initAntTasks() {
		// Each reload builds a new Ant project and new tasks, and the tasks bound to the previous
		// project are dropped.
		if (this._isDirty) {
			// create an Ant project
			final Project antProject = new Project();
			this._antProject = antProject;
			// use the context to generate the ant project
			for (String property : this._context.keySet()) {
				// Context entries become Ant properties, so the Ant tasks see the same variables
				// as the Ivy settings.
				this._antProject.setProperty(property, this._context.get(property));
			}

			// create an Ant Ivy settings
			if (this._ivyAntSettings == null) {
				// The Ant settings are built only when none exist. Later reloads keep this object
				// with the project and file it was first given, until the settings file or context
				// changes or setSettings replaces it.
				this._ivyAntSettings = new IvyAntSettings();
				this._ivyAntSettings.setProject(this._antProject);
				this._ivyAntSettings.setFile(this._ivySettingsUrl);
			}

			// attach the ant settings to the ant project
			this._antProject.addReference(IVY_SETTINGS_ANT_REF_ID, this._ivyAntSettings);

			this._resolveTask = createIvyResolveTask(false);
			this._resolveTaskInlined = createIvyResolveTask(true);
			// Instantiates Ivy retrieve tasks with ant
			this._retrieveTask = createIvyRetrieveTask();
		}
	}

	/**
	 *
	 * @return a new resolve task
	 */
	private IvyResolve createIvyResolveTask(boolean inline) {
		IvyResolve ivyResolveTask = new IvyResolve();
		ivyResolveTask.setProject(this._antProject);
		ivyResolveTask.setInline(inline);
		// The task finds the Ant Ivy settings through the reference registered under this id in
		// initAntTasks.
		ivyResolveTask.setSettingsRef(new Reference(this._antProject, IVY_SETTINGS_ANT_REF_ID));
		return ivyResolveTask;
	}

	/**
	 *
	 * @return a new retrieve task
	 */
	private IvyRetrieve createIvyRetrieveTask() {
		IvyRetrieve ivyRetrieveTask = new IvyRetrieve();
		// set needed configs
		ivyRetrieveTask.setProject(this._antProject);
		// Inline, so the retrieve names the module directly by organisation, module, branch and
		// revision instead of reading an Ivy file.
		ivyRetrieveTask.setInline(true);
		ivyRetrieveTask.setSettingsRef(new Reference(this._antProject, IVY_SETTINGS_ANT_REF_ID));
		// Existing files in the destination are overwritten only when the source is newer.
		ivyRetrieveTask.setOverwriteMode("newer"); //$NON-NLS-1$
		return ivyRetrieveTask;
	}

}
