/*
 * Runs the artifact check as an Ant task: Ant fills the setters from attributes and a nested
 * property set, then calls execute. execute attaches log4j appenders to the shared root logger and
 * passes the Ivy settings to ArtifactChecker's static state. It then gathers skip properties from
 * the project and runs the check in the base directory or a temporary one. reset, run in finally,
 * detaches those appenders and clears per-run fields so the same task instance can run again.
 */
package com.fenreren.tools.artifactchecker.ant;

import com.fenreren.tools.artifactchecker.ArtifactChecker;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.varia.LevelRangeFilter;
import org.apache.log4j.varia.NullAppender;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.PropertySet;

public class ArtifactCheckerTask extends Task {

    private static final String TEMP_FOLDER_PREFIX = "artifact-checker";

    private static final String CHECKER_NAME_SEPARATOR = ",";
    
    /**
     * One checker lives as long as the task; doRetrieve and checker names written into it survive
     * reset, while only check-as-V2 is cleared there.
     */
    private final ArtifactChecker _checker;
    
    private File _ivySettings;
    
    /**
     * Filled from nested property sets and never cleared by reset, so entries pile up across runs
     * on the same instance.
     */
    private final Map<String, String> _context;
    
    private boolean _haltOnError = false;

    private String _org;

    private String _module;

    private String _branch;
    
    private String _revConstraint;

    private File baseDir;

    // Appender
    private File _errorOutputFile;

    private FileAppender _errorFileAppender;
    
    /**
     * Throws on ERROR events, so logging an error during the check aborts it.
     */
    private NullAppender _haltOnErrorAppender;
    
    public ArtifactCheckerTask() {
        _checker = new ArtifactChecker();
        _context = new HashMap<String, String>();
    }

    public void setIvySettingsFile(File ivySettings) {
        _ivySettings = ivySettings;
    }

    public void setOrg(String org) {
        _org = org;
    }

    public void setModule(String module) {
        _module = module;
    }

    public void setBranch(String branch) {
        _branch = branch;
    }
    
    public void setRevConstraint(String revConstraint) {
        _revConstraint = revConstraint;
    }

    public void setErrorOutputFile(File errorOutputFile) {
        _errorOutputFile = errorOutputFile;
    }

    public void setHaltOnError(boolean value) {
        _haltOnError  = value;
    }
    
    public void addConfiguredIvySettingsProperties(PropertySet context) {
        // Keys and values become strings via toString; a repeated key overwrites the earlier
        // value.
        for (Map.Entry<Object, Object> entry : context.getProperties().entrySet()) {
            _context.put(entry.getKey().toString(), entry.getValue().toString());
        }
    }
    
    public void setDoRetrieve(boolean doRetrieve) {
        _checker.setDoRetrieve(doRetrieve);
    }
    
    public void setCheckers(String checkers) {
        // No trimming is done, so "a, b" yields " b", which matches no checker name.
        _checker.setCheckersNames(checkers.split(CHECKER_NAME_SEPARATOR));
    }
    
    public void setBaseDir(File baseDir) {
        this.baseDir = baseDir;
    }
    
    public boolean isCheckAsV2Module() {
        return _checker.isCheckAsV2Module();
    }
    
    public void setCheckAsV2Module(boolean checkAsV2Module) {
        _checker.setCheckAsV2Module(checkAsV2Module);
    }
    
    @Override
    public void execute() throws BuildException {
        try {
            super.execute();

            // Configure error output file
            if (_errorOutputFile != null) {
                try {
                    // Configure appenders
                    LevelRangeFilter rangeFilter = new LevelRangeFilter();
                    // Minimum and maximum are both ERROR, so only ERROR events reach the file.
                    rangeFilter.setLevelMin(Level.ERROR);
                    rangeFilter.setLevelMax(Level.ERROR);

                    // Create FileAppender
                    _errorFileAppender = new FileAppender(new PatternLayout(ArtifactChecker.LOGGING_PATTERN_LAYOUT), _errorOutputFile.getAbsolutePath(), true);
                    _errorFileAppender.clearFilters();
                    _errorFileAppender.addFilter(rangeFilter);

                    // Add FileAppender to the Logger
                    ArtifactChecker.getLogger().addAppender(_errorFileAppender);
                } catch (IOException e) {
                    throw new BuildException(e.getMessage(), e);
                }
            }

            if (_haltOnError) {
                // Added after the file appender, so the error line is written to the file before
                // this exception stops the appender loop and unwinds out of check.
                _haltOnErrorAppender = new NullAppender() {
                    @Override
                    public void doAppend(LoggingEvent event) {
                        if (event.getLevel().equals(Level.ERROR)) {
                            throw new BuildException("An error occurred during artifact check. See output for information.");
                        }
                    }
                };
                ArtifactChecker.getLogger().addAppender(_haltOnErrorAppender);
            }

            // Configure ivy settings
            ArtifactChecker.setIvySettings(_ivySettings, _context);

            // Get checkers to skip
            List<String> skipProperties = new LinkedList<String>();
            Hashtable<String, Object> properties = getProject().getProperties();
            for (String property : properties.keySet()) {
                // Does it match the following checker_skip_format
                if ((property.startsWith(ArtifactChecker.CHECKER_SKIP_PREFIX)) && (property.endsWith(ArtifactChecker.CHECKER_SKIP_SUFFIX))) {
                    // Any value other than the exact string "false" skips: skip.Readme.checker=yes
                    // or =False both skip, since equals is case sensitive; the whole property name
                    // is kept to match ArtifactChecker's skip format.
                    String value = properties.get(property).toString();
                    if (value.equals("false")) {
                        // <property name="skip.Tml.checker" value="false"/>: resource is not skipped
                        continue;
                    }
                    else {
                        // <property name="skip.Tml.checker" value="true"/>: resource is skipped
                        skipProperties.add(property);
                    }
                }
            }

            // Check artifact
            File artifactDirectory = baseDir;
            boolean useBasedir = true;
            try {
                if (artifactDirectory == null) {
                    // A temporary directory is made only when no base dir is set; the finally
                    // below deletes it, while a supplied base dir is never deleted.
                    artifactDirectory = Files.createTempDirectory(TEMP_FOLDER_PREFIX).toFile();
                    useBasedir = false;
                }
                _checker.check(_org, _module, _branch, _revConstraint, skipProperties, artifactDirectory);
            } catch (Exception e) {
                // Any failure from check, such as an unresolved revision, is wrapped as a
                // BuildException.
                throw new BuildException(e.getMessage(), e);
            } finally  {
                if (!useBasedir) {
                    try {
                        FileUtils.deleteDirectory(artifactDirectory);
                    } catch (IOException e) {
                        // An exception thrown here replaces one already propagating from the try
                        // block.
                        throw new BuildException(e.getMessage(), e);
                    }
                }
            }
        }
        catch (Throwable e) {
            // Catches everything, including the BuildExceptions above: the stack trace is printed,
            // and the build fails only with halt-on-error set; otherwise a failed check lets the
            // build continue.
            e.printStackTrace();
            // Stop the build when halt-on-error is requested
            if (_haltOnError) {
                throw new BuildException(e.getMessage(), e);
            }
        }
        finally {
            reset();
        }
    }

    /**
     * Clears coordinates, error output and halt-on-error for the next run; the Ivy settings file,
     * context map and base dir are left as they were.
     */
    private void reset() {
        _revConstraint = null;
        _branch = null;
        _module = null;
        _org = null;

        // Remove ERROR appender
        if (_errorFileAppender != null) {
            ArtifactChecker.getLogger().removeAppender(_errorFileAppender);
            // Closing frees the file handle; without removal the shared root logger would keep
            // writing into it on later runs.
            _errorFileAppender.close();
            _errorFileAppender = null;
        }

        // Remove "halt-on-error" appender
        if (_haltOnErrorAppender != null) {
            ArtifactChecker.getLogger().removeAppender(_haltOnErrorAppender);
            _haltOnErrorAppender = null;
        }

        // Reset "halt-on-error" and "error-output"
        _errorOutputFile = null;
        _haltOnError = false;

        if (_checker != null) {
            _checker.setCheckAsV2Module(false);
        }
    }
}
