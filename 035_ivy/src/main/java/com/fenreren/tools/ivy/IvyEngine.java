/*
 * Keeps one shared Ivy setup and runs module lookups, resolves, retrieves and cache cleaning
 * against it. The setters only record the settings file, context variables or supplied settings
 * and mark the state dirty. Every public operation first calls loadIvySettings, which rebuilds the
 * IvySettings, the Ivy instance, the Ant project and the Ant tasks only while dirty. Descriptor
 * parsing and module lookup go through the Ivy instance and the parser registry. Resolve-from-file
 * and retrieve run Ant tasks that all find the settings through the same project reference.
 */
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
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.Reference;

public class IvyEngine {
	private static final String IVY_SETTINGS_ANT_REF_ID = "ivy.settings";
	private static final String IVY_RESOLE_REF_ID = "ivy.engine.resolve.id";

	/**
	 * Rebuilt in initAntTasks only while null, so setIvySettingsFile and setContext set it to null
	 * to force a rebuild.
	 */
	private IvyAntSettings _ivyAntSettings;
	private IvyResolve _resolveTask;
	private IvyResolve _resolveTaskInlined;
	private IvyRetrieve _retrieveTask;

	private Ivy _ivyInstance;
	private File _ivySettingsUrl = null;
	private IvySettings _settings = null;
	private Project _antProject;
	private final Map<String, String> _context;

	/**
	 * Starts true so that the first public operation loads the settings and builds the Ant tasks.
	 */
	private boolean _isDirty = true;
	private static IvyEngine IvyEngine = null;

	private IvyEngine() {
		_context = new HashMap<>();
		// Builds an instance from the still-null settings; the first load replaces it because the
		// dirty flag is set.
		initIvyInstance();
		// Registers with the shared registry, so info can also parse the descriptor format this
		// parser handles.
		ModuleDescriptorParserRegistry.getInstance()
				.addParser(DefaultEasyAntXmlModuleDescriptorParser.getInstance());
	}

	public void setIvySettingsFile(File ivySettingsFile)
			throws IvyEngineException {
		try {
			// Passing the same file again leaves the cached settings and tasks in place.
			if ((this._ivySettingsUrl == null)
					|| (!this._ivySettingsUrl.equals(ivySettingsFile))) {
				this._ivySettingsUrl = ivySettingsFile;
				this._ivyAntSettings = null;
				this._isDirty = true;
			}
		} catch (Exception e) {
			throw new IvyEngineException(e.getMessage(), e);
		}
	}

	public void setContext(Map<String, String> context) {
		// Equality is by content, so an equal map keeps the cached state; otherwise the values are
		// copied into the engine's own map.
		if (!_context.equals(context)) {
			_context.clear();
			_context.putAll(context);
			_ivyAntSettings = null;
			_isDirty = true;
		}
	}

	public ModuleDescriptor info(File ivyModule) throws IvyEngineException {
		try {
			loadIvySettings();
			// The final true asks the parser to validate the file while parsing it with the
			// engine's current settings.
			ModuleDescriptor parseDescriptor = ModuleDescriptorParserRegistry
					.getInstance().parseDescriptor(this._settings,
							ivyModule.toURI().toURL(), true);
			return parseDescriptor;
		} catch (Exception e) {
			throw new IvyEngineException(e.getMessage(), e);
		}
	}

	/**
	 * Same than {@link #findRevision(ModuleRevisionId, boolean)} with
	 * microejSemantic to <code>false</code>
	 * 
	 * @return The module descriptor or <code>null</code> if not found.
	 * @throws IvyEngineException
	 */
	public ModuleDescriptor findRevision(ModuleRevisionId mrid) throws IvyEngineException {
		return findRevision(mrid, false);
	}

	/**
	 * Same than {@link #findRevision(ModuleRevisionId, boolean)} but on the
	 * descriptor of the current module.
	 * 
	 * @param moduleDeclaration
	 *            The descriptor of the current module.
	 * @param mrid
	 *            The requested module.
	 * @return The module descriptor or <code>null</code> if not found.
	 * @throws IvyEngineException
	 */
	public ModuleDescriptor findRevision(ModuleDescriptor moduleDeclaration, ModuleRevisionId mrid) throws IvyEngineException {
		// On an Ivy without the semantic the descriptor check returns false, so this overload
		// never reaches the legacy error path.
		return findRevision(mrid, IvyCompatibilityAPI.getInstance().isEJSemanticEnabled(moduleDeclaration));
	}

	/**
	 * Try to find the given module into the configured repositories.
	 * 
	 * @param mrid The requested module.
	 * @param microejSemantic If <code>true</code> uses microEJ V2 semantic.
	 * @return The module descriptor or <code>null</code> if not found.
	 * @throws IvyEngineException
	 */
	public ModuleDescriptor findRevision(ModuleRevisionId mrid, boolean microejSemantic) throws IvyEngineException {
		try {
			loadIvySettings();
			ResolvedModuleRevision resolvedModuleRevision = IvyCompatibilityAPI.getInstance().findModule(_ivyInstance, mrid, microejSemantic);
			// A null from the lookup means no repository has the module, and the caller gets null
			// rather than an exception.
			if (resolvedModuleRevision == null) {
				return null;
			} else {
				return resolvedModuleRevision.getDescriptor();
			}
		} catch (Exception e) {
			throw new IvyEngineException(e.getMessage(), e);
		}
	}

	public ResolveReport resolve(File ivyModule) throws IvyEngineException {
		try {
			loadIvySettings();
			// Reuses the shared non-inline task, so each call replaces the file set by the
			// previous call.
			this._resolveTask.setFile(ivyModule);
			this._resolveTask.setResolveId(IVY_RESOLE_REF_ID);
			this._resolveTask.execute();
			// With the fixed id this key is "ivy.resolved.report.ivy.engine.resolve.id", so each
			// resolve overwrites the report left by the one before.
			String reportRefId = "ivy.resolved.report" + "."
					+ IVY_RESOLE_REF_ID;
			return (ResolveReport) this._resolveTask.getProject()
					.getReference(reportRefId);
		} catch (Exception e) {
			throw new IvyEngineException(e.getMessage(), e);
		}
	}

	public ResolveReport resolve(ModuleRevisionId mrid) throws IvyEngineException {
		try {
			loadIvySettings();
			// Resolves the dependency graph only: no report files are written and no artifacts are
			// downloaded.
			ResolveOptions options = new ResolveOptions().setOutputReport(false)
					.setDownload(false);
			ResolveReport report = _ivyInstance.resolve(mrid, options, true);
			return report;
		} catch (Exception e) {
			throw new IvyEngineException(e.getMessage(), e);
		}
	}

	public void retrieve(ModuleRevisionId mrid, File destDir, IvyRetrieveOptions options) throws IvyEngineException {
		try {
			loadIvySettings();
			if (options.isForcedResolve()) {
				// Created fresh after loadIvySettings so that it is bound to the current Ant
				// project and settings reference.
				this._resolveTaskInlined = createIvyResolveTask(true);
				this._resolveTaskInlined.setOrganisation(mrid
						.getOrganisation());
				this._resolveTaskInlined.setModule(mrid.getName());
				this._resolveTaskInlined.setBranch(mrid.getBranch());
				this._resolveTaskInlined.setRevision(mrid.getRevision());

				this._resolveTaskInlined.setTransitive(options.isTransitive());
				this._resolveTaskInlined.setConf(options.getConfs());

				this._resolveTaskInlined.setInline(true);
				// Clearing the file makes the inline resolve use only the organisation, module,
				// branch and revision set above.
				this._resolveTaskInlined.setFile(null);

				// The task is created again on each call, so a value set here does not carry over
				// to later calls.
				if (options.isRetrieveAsV2Module()) {
					IvyCompatibilityAPI.getInstance().enableMicroEJSemantic(this._resolveTaskInlined);
				}

				this._resolveTaskInlined.execute();
			}

			this._retrieveTask = createIvyRetrieveTask();
			// The pattern is appended to the absolute destination, e.g. "/out" and
			// "[artifact].[ext]" give "/out/[artifact].[ext]".
			String pattern = destDir.getAbsolutePath() + File.separator
					+ options.getRetrievePattern();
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
	 * Clean up all caches
	 */
	public void cleanCaches() throws IvyEngineException {
		try {
			loadIvySettings();

			// Cleans the resolution cache first, then each repository cache that the settings
			// declare.
			_settings.getResolutionCacheManager().clean();
			for (RepositoryCacheManager cacheManager : _settings
					.getRepositoryCacheManagers()) {
				cacheManager.clean();
			}
		} catch (Exception e) {
			throw new IvyEngineException(e.getMessage(), e);
		}
	}

	/**
	 * Return the settings currently used by the engine.
	 */
	public IvySettings getSettings() throws IvyEngineException {
		try {
			// Loading first makes the returned settings match the current file and context.
			loadIvySettings();

			return _settings;
		} catch (Exception e) {
			throw new IvyEngineException(e.getMessage(), e);
		}
	}

	/**
	 * Set the ivy settings to use in this engine.
	 * 
	 * @param ivyAntSettings
	 *            The ant setting task.
	 * @param ivySettings
	 *            The alternative ivy settings.
	 */
	public void setSettings(IvyAntSettings ivyAntSettings, IvySettings ivySettings) {
		// Forces the reload below to take the supplied settings instead of reading the settings
		// file.
		this._isDirty = true;
		this._ivyAntSettings = ivyAntSettings;

		try {
			// If loading fails the error is dropped and the flag stays set, so the next operation
			// reloads from the file and context, not from these settings.
			loadIvySettings(ivySettings);
		} catch (ParseException | IOException e) {
			// Ignored
		}
	}

	public ModuleRevisionId getModuleRevisionId(String org, String name,
			String revision) {
		// Leaves the branch null.
		return this.getModuleRevisionId(org, name, null, revision);
	}

	public ModuleRevisionId getModuleRevisionId(String org, String name,
			String branch, String revision) {
		return new ModuleRevisionId(new ModuleId(org, name), branch, revision);
	}

	/**
	 * Return the singleton instance of the ivy engine.
	 */
	public static IvyEngine getIvyEngine() {
		// Created on the first call and shared afterwards, so every caller sees the same settings
		// and tasks.
		if (IvyEngine == null) {
			IvyEngine = new IvyEngine();
		}
		return IvyEngine;
	}

	private void loadIvySettings() throws ParseException, IOException {
		this.loadIvySettings(null);
	}

	private void loadIvySettings(IvySettings settings) throws ParseException, IOException {
		if (this._isDirty) {
			// Settings from the caller take precedence; only a null argument makes the engine read
			// the settings file.
			this._settings = settings;

			if (this._settings == null) {
				this._settings = new IvySettings();
				// Variables are added before the file is loaded so the file can refer to them,
				// e.g. a context entry "repo.dir" used as ${repo.dir}.
				this._settings.addAllVariables(this._context);
				this._settings.load(_ivySettingsUrl);
			}
			// Must follow the settings assignment because the instance is built from _settings.
			initIvyInstance();
			// Must run before the flag is cleared, since initAntTasks does nothing unless the
			// state is dirty.
			initAntTasks();
			this._isDirty = false;
		}
	}

	private void initIvyInstance() {
		this._ivyInstance = Ivy.newInstance(_settings);
		this._ivyInstance.getLoggerEngine().pushLogger(
				new DefaultMessageLogger(0));
	}

	private void initAntTasks() {
		if (this._isDirty) {
			// A new project on each reload drops references such as earlier resolve reports;
			// context entries become its properties.
			this._antProject = new Project();
			for (String property : _context.keySet()) {
				this._antProject.setProperty(property, _context.get(property));
			}
			
			// Built only while none exists. It is dropped when the settings file or context
			// changes, so it is then built again with the current project and file.
			if (this._ivyAntSettings == null) {
				// Gets the current project and file only when built here; settings passed through
				// setSettings are used as they are.
				this._ivyAntSettings = new IvyAntSettings();
				this._ivyAntSettings.setProject(_antProject);
				this._ivyAntSettings.setFile(_ivySettingsUrl);
			}

			// Registered before the tasks are created because each task points to the settings
			// through this reference id.
			this._antProject.addReference(IVY_SETTINGS_ANT_REF_ID,
					this._ivyAntSettings);

			// The three tasks are rebuilt for every new project, so none keeps the project of an
			// earlier load.
			this._resolveTask = createIvyResolveTask(false);
			this._resolveTaskInlined = createIvyResolveTask(true);
			this._retrieveTask = createIvyRetrieveTask();
		}
	}

	private IvyResolve createIvyResolveTask(boolean inline) {
		IvyResolve resolve = new IvyResolve();
		resolve.setProject(_antProject);
		resolve.setInline(inline);
		// Resolves settings through the reference name, so the task uses whatever is registered
		// under it in this project.
		resolve.setSettingsRef(new Reference(_antProject,
				IVY_SETTINGS_ANT_REF_ID));
		return resolve;
	}

	private IvyRetrieve createIvyRetrieveTask() {
		IvyRetrieve retrieve = new IvyRetrieve();
		retrieve.setProject(_antProject);
		retrieve.setInline(true);
		retrieve.setSettingsRef(new Reference(_antProject,
				IVY_SETTINGS_ANT_REF_ID));
		// Overwrites a retrieved file only when the source artifact is newer than the copy already
		// present.
		retrieve.setOverwriteMode("newer");
		return retrieve;
	}

}
