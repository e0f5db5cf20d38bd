package com.fenreren.tools.artifactchecker;

import com.fenreren.tools.artifactchecker.checker.AbstractChecker;
import com.fenreren.tools.ivy.IvyEngine;
import com.fenreren.tools.ivy.IvyEngineException;
import com.fenreren.tools.ivy.option.IvyRetrieveOptions;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.ivy.core.module.descriptor.ModuleDescriptor;
import org.apache.ivy.core.module.id.ModuleRevisionId;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Main class of the artifact checking tool.
 */
public class ArtifactChecker {
	

	/**
	 * The logging layout to be used with the console appender.
	 */
	public static final String LOGGING_PATTERN_LAYOUT = "%d{yyyy-MM-dd} [%x%-5p] %m%n";
	
	/**
	 * Prefix to skip checker.
	 */
	public static final String CHECKER_SKIP_PREFIX = "skip.";
		
	/**
	 * Prefix to skip checker for a specific module.
	 */
	public static final String CHECKER_SKIP_MODULE_PREFIX = ".module#";
	
	/**
	 * Suffix to skip checker.
	 */
	public static final String CHECKER_SKIP_SUFFIX = ".checker";
	
	/**
	 * Property to set to skip a checker.
	 * FORMAT 1: "skip.%s.checker=true"
	 */
	public static final String CHECKER_SKIP_FORMAT = CHECKER_SKIP_PREFIX + "%s" + CHECKER_SKIP_SUFFIX;

	/**
	 * Property to set to skip a checker for one module.
	 */
	public static final String CHECKER_SKIP_MODULE_SUBFORMAT = CHECKER_SKIP_MODULE_PREFIX +"%s#%s#%s";

	/*
	 * Internal
	 */
	private static Logger LOGGER = null;
	private boolean doRetrieve = true;
	private boolean checkAsV2Module = false;
	private String[] checkersNames;
	private String[] excludeCheckersNames;
	private String architectureConfigurations = null;
	
	/*
	 * Pattern used to retrieve the artifacts to check
	 */
	private final static String RETRIEVE_PATTERN = "[artifact](-[classifier]).[ext]";
	
	/*
	 * Context
	 */
	private static File _ivySettingsFile;
	private static Map<String,String> _context;

	/**
	 * Constructor.
	 * 
	 */
	public ArtifactChecker() {
		Logger logger = getLogger();
		logger.info(String.format("[*] New artifact checker instantiated"));
	}

	/**
	 * Gets the singleton instance of the logger.
	 * 
	 * @return the logger singleton.
	 */
	public static Logger getLogger() {
		// The first call detaches every appender already on the log4j root logger and adds one
		// console appender; later calls return the same root logger unchanged, so appenders added
		// by callers are kept.
		if (LOGGER == null) {
			LOGGER = Logger.getRootLogger();
			
			LOGGER.removeAllAppenders();
			
			LOGGER.addAppender(new ConsoleAppender(
				new PatternLayout(LOGGING_PATTERN_LAYOUT)
			));
			
		}
		return LOGGER;
	}

	/**
	 * Sets the ivy settings to be used.
	 */
	public static void setIvySettings(
		File ivySettings,
		Map<String,String> context)
	{
		// Held in static fields, so every ArtifactChecker instance shares them and the last call
		// wins.
		_ivySettingsFile = ivySettings;
		_context = context;
	}

	/**
	 * Loads the ivy settings files.
	 */
	public static void loadIvySettings() throws IvyEngineException {
		IvyEngine.getIvyEngine().setIvySettingsFile(_ivySettingsFile);
		IvyEngine.getIvyEngine().setContext(_context);
	}

	public void setDoRetrieve(boolean value) {
		doRetrieve = value;
	}
	
	public void setCheckersNames(String[] checkersNames) {
		this.checkersNames = checkersNames;
	}

	public void setExcludeCheckersNames(String[] checkersNames) {
		excludeCheckersNames = checkersNames;
	}

	public boolean isCheckAsV2Module() {
		return this.checkAsV2Module;
	}
	
	public void setCheckAsV2Module(boolean checkAsV2Module) {
		this.checkAsV2Module = checkAsV2Module;
	}
	
	public void setArchitectureConfigurations(String confs) {
		this.architectureConfigurations = confs;
	}
	
	public void check(
		String org,
		String module,
		String branch,
		String revision,
		List<String> checkersToSkip,
		File basedir) throws IvyEngineException, IOException, CheckerException 
	{
		Logger logger = getLogger();

		ModuleRevisionId mrid = IvyEngine.getIvyEngine().getModuleRevisionId(org, module, branch, revision);

		logger.info(String.format("[*] Checking %s", mrid.toString()));

		// Retrieve the module artifacts into the base directory
		if (doRetrieve) {
			
			// Settings are pushed to the engine only on the retrieve path; with retrieval off, the
			// engine keeps whatever it had.
			loadIvySettings();
			ModuleDescriptor md = IvyEngine.getIvyEngine().findRevision(mrid);

			if (md != null) {
				// From here on, the concrete revision replaces the incoming revision constraint.
				// Skip-property names and checker calls use the resolved value.
				revision = md.getResolvedModuleRevisionId().getRevision();
				logger.info(String.format("[>] %s real revision is %s", mrid.toString(), revision));
		
				// Run retrieve and copy the artifact into the base directory
				IvyRetrieveOptions options = new IvyRetrieveOptions();
				// Non-transitive, so only this module's own artifacts land in basedir.
				options.setTransitive(false);
				// With artifact "foo", classifier "sources" and ext "jar" this gives
				// "foo-sources.jar". Without a classifier, the parenthesized part is dropped and
				// it gives "foo.jar".
				options.setRetrievePattern(RETRIEVE_PATTERN);
				options.setRetrieveAsV2Module(this.checkAsV2Module);
				// Configurations are restricted only for architecture modules and only when some
				// were set; otherwise the retrieve options keep their defaults.
				if (isArchitectureModule(org, module)) {
					final String architectureConfigurations = this.architectureConfigurations;
					if (architectureConfigurations != null) {
						options.setConfs(architectureConfigurations);
					}
				}
				IvyEngine.getIvyEngine().retrieve(mrid, basedir, options);
					
			} else {
				// Fails before any checker runs, so an unresolvable module yields no per-checker
				// output.
				throw new CheckerException(String.format("Cannot resolve %s", mrid.toString()));
			}
		}
		
		// Build the list of checkers to use
		List<Checker> checkers = CheckerRegistry.getCheckers(
			checkersNames,
			excludeCheckersNames);
		// Joins the selected names with commas, e.g. "a,b,c", for the log line below.
		StringBuilder sb = new StringBuilder();
		for (Checker c : checkers) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(c.getName());
		}
		getLogger().info(String.format("[+] Selected checkers list: '%s'", sb.toString()));

		// Run them all
		for (Checker checker : checkers) {
			// Gives the checker a back-reference to this instance and its settings.
			if (checker instanceof AbstractChecker) {
				((AbstractChecker)checker).setArtifactChecker(this);
			}

			final String checkerName = checker.getName();
			String skipProperty = String.format(CHECKER_SKIP_FORMAT, checkerName);
			// For checker "foo", org "o", module "m", revision "1.0" this builds
			// "skip.foo.module#o#m#1.0.checker".
			String skipModuleProperty = String.format(CHECKER_SKIP_FORMAT, checkerName + String.format(CHECKER_SKIP_MODULE_SUBFORMAT, org, module, revision));
			// A checker is skipped if either the global or the module-specific property name
			// appears in the list.
			if (!checkSkip(checkerName, skipProperty, checkersToSkip) && !checkSkip(checkerName, skipModuleProperty, checkersToSkip)) {
				// Logged at WARN, not ERROR, so a non-accepting checker never feeds the error file
				// or the halt-on-error appender.
				if (!checker.accept(org, module, branch, revision)) {
					logger.warn(String.format("[~] checker %s skipped (not accepting artifact)", checkerName));
					continue;
				}
				if (checker.accept(org, module, branch, revision)) {
					try {		
						checker.validate(org, module, branch, revision, revision, basedir);
									
					} catch (CheckerException e) {
						// A checker failure is logged and the loop moves on to the next checker.
						// If a halt-on-error appender is attached, the ERROR log itself throws and
						// ends the loop.
						logException(checker, e, mrid);					
					}
				}
			}
		}
	}

	private boolean checkSkip(final String checkerName, String property, List<String> checkersToSkip) {
		
		// Exact string match on the full property name; no prefix or pattern matching.
		if (checkersToSkip.contains(property)) {
			getLogger().warn(String.format("[~] checker %s skipped (by user option '" + property + "')", checkerName));
			return true;
		}
		return false;
	}

	/**
	 * Check if the module provides a MicroEJ architecture.
	 * 
	 * @param org the organization of the module.
	 * @param name the name of the module.
	 * 
	 * @return <code>true</code> if the module provides a MicroEJ architecture.
	 */
	public static boolean isArchitectureModule(String org, String name) {
		// True only for organizations under "com.microej.architecture" whose name does not end in
		// "-pack", "-mock" or "-impl".
		return isArchitectureModuleOrganization(org)
				&& !isPackModuleName(name)
				&& !isMockModuleName(name)
				&& !isFoundationLibraryImplModuleName(name);
	}

	/**
	 * Check if the module organization is a MicroEJ architecture.
	 * 
	 * @param org the organization of the module.
	 * 
	 * @return <code>true</code> if the module is a MicroEJ architecture.
	 */
	public static boolean isArchitectureModuleOrganization(String org) {
		return isModuleOrganization(org, "com.microej.architecture");
	}

	private static boolean isModuleOrganization(String org, String prefix) {
		// Matches the prefix itself or a dot-bounded child. "com.microej.pack.ui" matches
		// "com.microej.pack", but "com.microej.packs" does not. A null org throws.
		return org.equals(prefix) || org.startsWith(prefix + '.');
	}

	/**
	 * Check if the module organization is a tool.
	 * 
	 * @param org the organization of the module.
	 * 
	 * @return <code>true</code> if the module is a tool.
	 */
	public static boolean isToolModuleOrganization(String org) {
		return isModuleOrganization(org, "ej.tool")
				|| isModuleOrganization(org, "com.microej.tool");
	}
	
	/**
	 * Checks if the module is a potential add-on library.
	 * 
	 * @param org the organization of the module.
	 * @param module the name of the module.
	 * 
	 * @return <code>true</code> if the module is a potential add-on library.
	 */
	public static boolean isPotentialAddonLibrary(String org, String module) {
		// A module counts as a potential add-on only when it falls in none of the API, pack,
		// architecture or tool groups.
		return !isFoundationLibraryAPIModuleOrganization(org)
				&& !isPackModuleOrganization(org)
				&& !isPackModuleName(module)
				&& !isArchitectureModuleOrganization(org)
				&& !isToolModuleOrganization(org);
	}
	
	/**
	 * Checks if the module is a foundation library API, according to its organization.
	 * 
	 * @param org the organization of the module.
	 * 
	 * @return <code>true</code> if the module is a foundation library API.
	 */
	public static boolean isFoundationLibraryAPIModuleOrganization(String org) {
		return isModuleOrganization(org, "ej.api")
				|| isModuleOrganization(org, "com.microej.api");
	}

	/**
	 * Checks if the module is a pack, according to its organization.
	 * 
	 * @param org the organization of the module.
	 * 
	 * @return <code>true</code> if the module is a pack.
	 */
	public static boolean isPackModuleOrganization(String org) {
		return isModuleOrganization(org, "com.microej.pack");
	}

	/**
	 * Checks if the module is a virtual pack, according to its name.
	 * 
	 * @param name the name of the module.
	 * 
	 * @return <code>true</code> if the module is a virtual pack.
	 */
	public static boolean isPackModuleName(String name) {
		// Case-sensitive suffix test; a null name throws.
		return name.endsWith("-pack");
	}

	/**
	 * Checks if the module is a mock module, according to its name.
	 * 
	 * @param name the name of the module.
	 * 
	 * @return <code>true</code> if the module is a mock module.
	 */
	public static boolean isMockModuleName(String name) {
		return name.endsWith("-mock");
	}

	/**
	 * Checks if the module is a library implementation, according to its name.
	 * 
	 * @param name the name of the module.
	 * 
	 * @return <code>true</code> if the module is a library implementation.
	 */
	public static boolean isFoundationLibraryImplModuleName(String name) {
		return name.endsWith("-impl");
	}

	private void logException(Checker checker, CheckerException e, ModuleRevisionId mrid) throws IOException {
		
		// Emits one ERROR line per message, e.g. "[x] [foo] o#m;1.0: bad manifest".
		for(String errorMessage : e.getMessages()) {
			String message = String.format("[x] [%s] %s: %s",
					checker.getName(),
					mrid.toString(),
					errorMessage);
			getLogger().error(message);
		}		
	}

	public String getArchitectureConfigurations() {
		return architectureConfigurations;
	}
	
}
