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
 * Checks one module revision: optionally resolves and retrieves its artifacts into a directory,
 * then runs each registered checker on it. A CheckerException from a checker is logged rather than
 * thrown, so the remaining checkers still run.
 */
public class ArtifactChecker {

    public static final String LOGGING_PATTERN_LAYOUT = "%d{yyyy-MM-dd} [%x%-5p] %m%n";
    
    /**
     * Prefix of a property used to tell which checker to skip
     */
    public static final String CHECKER_SKIP_PREFIX = "skip.";

    /**
     * Suffix of a property used to tell which checker to skip
     */
    public static final String CHECKER_SKIP_SUFFIX = ".checker";

    /**
     * Format of a property, based on specified prefix and suffix, used to tell which checker to skip
     */
    public static final String CHECKER_SKIP_FORMAT = CHECKER_SKIP_PREFIX + "%s" + CHECKER_SKIP_SUFFIX;

    /**
     * Set on the first getLogger() call. It is log4j's root logger, so appenders added to it
     * receive all root logging.
     */
    private static Logger LOGGER = null;
    
    /**
     * Ivy retrieve pattern: the "-classifier" part appears only when a classifier is set, e.g.
     * "foo-sources.jar" or "foo.jar".
     */
    private static final String RETRIEVE_PATTERN = "[artifact](-[classifier]).[ext]";

    private static File _ivySettingsFile;
    
    /**
     * Static and shared by all instances: setIvySettings stores it, and it reaches the Ivy engine
     * only when loadIvySettings runs.
     */
    private static Map<String, String> _context;
    
    private boolean doRetrieve = true;
    
    private boolean checkAsV2Module = false;
    
    private String[] checkersNames;
    
    public ArtifactChecker() {
        Logger logger = ArtifactChecker.getLogger();
        logger.info(String.format("[*] New artifact checker instantiated"));
    }

    /**
     * Get a reference to the Logger used to log info in which this checker is used. 
     *
     * @return the logger
     */
    public static Logger getLogger() {
        // The first call replaces every root appender with one console appender. Later calls
        // return the logger unchanged, so appenders added afterwards are kept.
        if (LOGGER == null) {
            LOGGER = Logger.getRootLogger();
            LOGGER.removeAllAppenders();
            LOGGER.addAppender(new ConsoleAppender(new PatternLayout(LOGGING_PATTERN_LAYOUT)));
        }
        return LOGGER;
    }
    
    /**
     * Set ivy settings (for instance while using Ant Task)
     * 
     * @param ivySettings
     */
    public static void setIvySettings(File ivySettings, Map<String, String> context) {
        _ivySettingsFile = ivySettings;
        _context = context;
    }
    
    /**
     * Load ivy settings
     * 
     * @throws IvyEngineException 
     */
    public static void loadIvySettings() throws IvyEngineException {
        IvyEngine.getIvyEngine().setIvySettingsFile(_ivySettingsFile);
        
        IvyEngine.getIvyEngine().setContext(_context);
    }
    
    public void setDoRetrieve(boolean doRetrieve) {
        this.doRetrieve = doRetrieve;
    }

    public void setCheckersNames(String[] checkersNames) {
        this.checkersNames = checkersNames;
    }
    
    public boolean isCheckAsV2Module() {
        return checkAsV2Module;
    }

    public void setCheckAsV2Module(boolean checkAsV2Module) {
        this.checkAsV2Module = checkAsV2Module;
    }
    
    /**
     * Check the specified artifact
     * 
     * @param org the organization name
     * @param module the module name
     * @param branch the branch name (Optional)
     * @param revision the revision constraint
     * @param checkersToSkip
     * @throws IvyEngineException 
     * @throws IOException 
     * @throws CheckerException 
     */
    public void check(String org, String module, String branch, String revision, List<String> checkersToSkip, File basedir) throws IvyEngineException, IOException, CheckerException {
        Logger logger = ArtifactChecker.getLogger();
        
        // Check module
        ModuleRevisionId mrid = IvyEngine.getIvyEngine().getModuleRevisionId(org, module, branch, revision);
        logger.info(String.format("[*] Checking %s", mrid.toString()));
        
        // Without retrieve, revision stays the caller's constraint and basedir must already hold
        // the artifacts.
        if (doRetrieve) {
            // Load ivy settings
            loadIvySettings();
            
            // Get real revision
            ModuleDescriptor md = IvyEngine.getIvyEngine().findRevision(mrid);
            // Update revision with real one
            if (md == null) {
                throw new CheckerException(String.format("Cannot resolve %s", mrid.toString()));
            }
            
            // From here on, revision is the resolved one (e.g. a constraint "1.+" becomes a
            // concrete revision), and checkers receive that value.
            revision = md.getResolvedModuleRevisionId().getRevision();
            
            logger.info(String.format("[>] %s real revision is %s", mrid.toString(), revision));
            
            IvyRetrieveOptions options = new IvyRetrieveOptions();
            // Only the module's own artifacts are retrieved, not its dependencies.
            options.setTransitive(false);
            options.setRetrievePattern(RETRIEVE_PATTERN);
            options.setRetrieveAsV2Module(checkAsV2Module);
            
            IvyEngine.getIvyEngine().retrieve(mrid, basedir, options);
        }
        
        List<Checker> checkers = CheckerRegistry.getCheckers(checkersNames);
        for (Checker checker : checkers) {
            // The V2 flag is pushed on every call because checker instances are shared across
            // calls and keep the last value set.
            if (checker instanceof AbstractChecker) {
                ((AbstractChecker) checker).setCheckAsV2Modules(checkAsV2Module);
            }
            // The skip key is "skip.<name>.checker". checkersToSkip holds property names, not
            // values.
            String skipProperty = String.format(CHECKER_SKIP_FORMAT, checker.getName());
            if (checkersToSkip.contains(skipProperty)) {
                logger.warn(String.format("[~] checker %s skipped (by user)", checker.getName()));
                continue;
            }
            
            if (!checker.accept(org, module, branch, revision)) {
                logger.warn(String.format("[~] checker %s skipped (not accepting artifact)", checker.getName()));
                continue;
            }
            
            if (checker.accept(org, module, branch, revision)) {
                try {
                    checker.validate(org, module, branch, revision, revision, basedir);
                } catch (CheckerException e) {
                    // Each message of the exception becomes one error log line. Exceptions of any
                    // other type propagate out of check().
                    logException(checker, e, mrid);
                }
            }
        }
    }

    private void logException(Checker checker, CheckerException e, ModuleRevisionId mrid) throws IOException {
        for (String errorMessage : e.getMessages()) {
            String message = String.format("[x] [%s] %s: %s", checker.getName(), mrid.toString(), errorMessage);
            ArtifactChecker.getLogger().error(message);
        }
    }

}
