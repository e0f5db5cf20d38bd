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

/**
 * Ant task for running {@link ArtifactChecker}.
 */
public class ArtifactCheckerTask extends Task {

	/**
	 * Prefix of the temporary folder.
	 */
	private static final String TEMP_FOLDER_PREFIX = "artifact-checker";

	/**
	 * Checker name separator.
	 */
	private static final String CHECKER_NAME_SEPARATOR = ",";

	/*
	 * Tool instance
	 */
	private final ArtifactChecker _checker;
	private File _ivySettings;
	private final Map<String,String> _context;

	/*
	 * Internal settings
	 */
	private boolean _haltOnError = false;
	private String _org;
	private String _module;
	private String _branch;
	private String _revConstraint;
	private File baseDir;

	/**
	 * The error output options
	 */
	private File _errorOutputFile;
	private FileAppender _errorFileAppender;
	private NullAppender _haltOnErrorAppender;

	/**
	 * Constructor.
	 */
	public ArtifactCheckerTask() {
		// One checker per task instance. Its retrieve flag, architecture configurations and
		// checker lists survive reset(); only the V2 flag is cleared there.
		_checker = new ArtifactChecker();
	    _context = new HashMap<String,String>();
	}

	/**
	 * Set the ivy settings file.
	 * 
	 * @param ivySettings the ivy settings files to be used for resolving dependencies.
	 */
	public void setIvySettingsFile(File ivySettings) {
		_ivySettings = ivySettings;
	}

	/**
	 * Sets the organization of checked artifact.
	 * 
	 * @param org the organization of the checked artifact.
	 */
	public void setOrg(String org) {
		_org = org;
	}

	/**
	 * Sets the name of checked artifact.
	 * 
	 * @param module the name of checked artifact.
	 */
	public void setModule(String module) {
		_module = module;
	}

	/**
	 * Sets the branch to be checked.
	 * 
	 * @param branch the branch to be checked (null if we assume the default branch).
	 */
	public void setBranch(String branch) {
		_branch = branch;
	}

	/**
	 * Sets the version of checked artifact.
	 * 
	 * @param revConstraint the version of checked artifact.
	 */
	public void setRevConstraint(String revConstraint) {
		_revConstraint = revConstraint;
	}

	/**
	 * The file used to output all error messages.
	 * 
	 * @param errorOutputFile the file to output the errors.
	 */
	public void setErrorOutputFile(File errorOutputFile) {
		_errorOutputFile = errorOutputFile;
	}

	/**
	 * Gets the error output file.
	 * 
	 * @return the error output file.
	 */
	public File getErrorOutputFile() {
		return _errorOutputFile;
	}

	/**
	 * Tells the task to throw a {@link BuildException} if an error is logged.
	 * 
	 * @param value <code>true</code> to halt the execution on error.
	 */
	public void setHaltOnError(boolean value) {
		_haltOnError = value;
	}

	/**
	 * Add user defined properties.
	 * 
	 * @param context the set of properties to be included.
	 */
	public void addConfiguredIvySettingsProperties(PropertySet context) {
	    for (Map.Entry<Object, Object> entry : context.getProperties().entrySet()) {
	      // Keys and values are stored as strings. A repeated key overwrites the earlier value.
	      _context.put(entry.getKey().toString(), entry.getValue().toString());
	    }
	}
	
	/**
	if false: no download of artifacts is done
	 */
	public void setDoRetrieve(boolean doRetrieve) {
		_checker.setDoRetrieve(doRetrieve);
	}

	/**
	selected checkers list separated by ','.
	 */
	public void setCheckers(String checkers) {
		// Plain split with no trimming, so "a, b" yields "a" and " b".
		_checker.setCheckersNames(checkers.split(CHECKER_NAME_SEPARATOR));
	}

	/**
	unselected checkers list separated by ','.
	 */
	public void setExcludeCheckers(String checkers) {
		_checker.setExcludeCheckersNames(checkers.split(CHECKER_NAME_SEPARATOR));
	}

	/**
	the base dir where artifacts are stored.
	 */
	public void setBaseDir(File baseDir) {
		this.baseDir = baseDir;
	}
	
	public boolean isCheckAsV2Module() {
		return _checker.isCheckAsV2Module();
	}
	
	/**
	true to retrieve and check the artifacts as a V2 module (default false).
	 */
	public void setCheckAsV2Module(boolean checkAsV2Module) {
		_checker.setCheckAsV2Module(checkAsV2Module);
	}

	public void setArchitectureConfigurations(String s) {
		_checker.setArchitectureConfigurations(s);
	}

	/**
	 * Runs the artifact checker.
	 */
	@Override
	public void execute() throws BuildException {
		try {
			super.execute();

			/*
			1. We start by adding the error output file as an appender
			2. Next we setup the halt on error appender
			3. Next we setup the ivy settings file
			 */
			if (_errorOutputFile != null) {
				try {
					// Min and max are both ERROR, so the file receives ERROR events only.
					LevelRangeFilter rangeFilter = new LevelRangeFilter();
					rangeFilter.setLevelMin(Level.ERROR);
					rangeFilter.setLevelMax(Level.ERROR);
					_errorFileAppender = new FileAppender(new PatternLayout(ArtifactChecker.LOGGING_PATTERN_LAYOUT),
							_errorOutputFile.getAbsolutePath(),
							true);
					_errorFileAppender.clearFilters();
					_errorFileAppender.addFilter(rangeFilter);
					ArtifactChecker.getLogger().addAppender(_errorFileAppender);

				} catch (IOException e) {
					throw new BuildException(e.getMessage(),e);
				}
			}

			if (_haltOnError) {
				// The NullAppender writes nothing. It throws from inside the logging call on the
				// first ERROR event, aborting whatever code logged it.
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

			// Static state: it affects every ArtifactChecker in the JVM, not just this task's.
			ArtifactChecker.setIvySettings(_ivySettings, _context);
			
			// handle globally skipped checkers
			final String prefix = ArtifactChecker.CHECKER_SKIP_PREFIX;
			final String suffix = ArtifactChecker.CHECKER_SKIP_SUFFIX;
			List<String> skipProperties = new LinkedList<String>();
			Hashtable<String, Object> properties = getProject().getProperties();
			for (String property : properties.keySet()) {
				// Any project property shaped "skip.*.checker" counts, including module-specific
				// ones. Any value other than exactly "false" (e.g. "true", "False") marks it
				// skipped.
				if (property.startsWith(prefix) && property.endsWith(suffix)) {
					String value = properties.get(property).toString();
					if (!value.equals("false")) {
						skipProperties.add(property);
					}
				}
			}

			// check artifact
			File artifactDirectory = baseDir; boolean baseDirGiven = true;
			try {
				// check if the artifact directory was provided
				if (artifactDirectory == null) {
					// otherwise, create where the artifacts will be stored
					artifactDirectory = Files.createTempDirectory(TEMP_FOLDER_PREFIX).toFile();
					
					// Records that the directory is temporary, so only directories created here
					// are deleted.
					baseDirGiven = false;
				}

				_checker.check(
					_org,
					_module,
					_branch,
					_revConstraint,
					skipProperties,
					artifactDirectory);
				
			} catch (Exception e) {
				throw new BuildException(e.getMessage(),e);
			} finally {
				if (!baseDirGiven) {
					// remove the temp folder
					try {
						// Runs even when the check failed. An exception thrown here replaces any
						// exception from the check.
						FileUtils.deleteDirectory(artifactDirectory);
					} catch (IOException e) {
						throw new BuildException(e.getMessage(),e);
					}
				}
			}

		} catch(Throwable e) {
			e.printStackTrace();
			if (_haltOnError) {
				throw new BuildException(e.getMessage(), e);
			}
		} finally {
			// Always runs, so this run's appenders are detached; otherwise the next execute would
			// add duplicates to the shared root logger.
			reset();
		}
	}

	/**
	 * Clears coordinates, error output and halt settings. The base dir, ivy settings file and
	 * context are kept for the next execution.
	 */
	private void reset() {

		_revConstraint = null;
		_branch = null;
		_module = null;
		_org = null;

		if(_errorFileAppender!=null) {
			ArtifactChecker.getLogger().removeAppender(_errorFileAppender);
			_errorFileAppender.close();
			_errorFileAppender = null;
		}
		if(_haltOnErrorAppender!=null) {
			ArtifactChecker.getLogger().removeAppender(_haltOnErrorAppender);
			_haltOnErrorAppender = null;
		}
		_errorOutputFile = null;
		_haltOnError = false;
		if (_checker != null) {
			_checker.setCheckAsV2Module(false);
		}
	}

	public boolean isArchitectureModule(String org, String name) {
		return ArtifactChecker.isArchitectureModule(org, name);
	}
}
