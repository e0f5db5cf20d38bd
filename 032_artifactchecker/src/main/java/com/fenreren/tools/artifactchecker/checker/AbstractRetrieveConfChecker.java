package com.fenreren.tools.artifactchecker.checker;

import com.fenreren.tools.artifactchecker.CheckerException;
import com.fenreren.tools.ivy.IvyEngine;
import com.fenreren.tools.ivy.IvyEngineException;
import com.fenreren.tools.ivy.option.IvyRetrieveOptions;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.apache.ivy.core.module.id.ModuleRevisionId;

/**
 * Checker checking that a module called with "conf" is retrieved and called with the opposite "conf" is
 * empty.
 *
 */
public abstract class AbstractRetrieveConfChecker extends AbstractChecker {
    protected static final String PROVIDED_CONF = "provided";
    protected static final String DEFAULT_CONF = "default";

    private static final String TEMP_FOLDER_PREXIX = "retrieve-conf-checker";

    /**
     * Subclasses return the two names PROVIDED_CONF and DEFAULT_CONF, in opposite roles.
     */
    protected abstract String getMandatoryConf();

    protected abstract String getForbiddenConf();

    @Override
    public void beforeValidate() throws IvyEngineException {
        super.beforeValidate();

        // Clean Ivy caches
        IvyEngine.getIvyEngine().cleanCaches();
    }

    @Override
    public void afterValidate() throws IvyEngineException {
        // Clean Ivy caches
        IvyEngine.getIvyEngine().cleanCaches();

        super.afterValidate();
    }

    /**
     * Checker validation
     */
    @Override
    public void doValidate(String organisation, String module, String branch, String revConstraint, String revision, File artifactFolder) throws CheckerException {
        // The id is built from the exact revision. revConstraint plays no part.
        ModuleRevisionId mrid = IvyEngine.getIvyEngine().getModuleRevisionId(organisation, module, branch, revision);
        File mandatoryDestFolder = null;
        File forbiddenDestFolder = null;

        // The mandatory conf is checked first. If it yields no files, the forbidden conf is never
        // retrieved and forbiddenDestFolder stays null.
        try {
            mandatoryDestFolder = retrieve(mrid, getMandatoryConf());

            int mandatoryFileCount = getFileCount(mandatoryDestFolder);

            if (mandatoryFileCount == 0) {
                throw new CheckerException(String.format("At least one artifact must be downloaded when retrieving conf '%s'", getMandatoryConf()));
            }

            forbiddenDestFolder = retrieve(mrid, getForbiddenConf());

            int forbiddenFileCount = getFileCount(forbiddenDestFolder);

            if (forbiddenFileCount > 0) {
                throw new CheckerException(String.format("No artifact must be downloaded when retrieving conf '%s'", getForbiddenConf()));
            }
        } catch (IOException e) {
            // Only temp folder creation throws IOException here. Ivy failures lose their message.
            throw new CheckerException("Cannot create temporary folder for checking library");
        } catch (IvyEngineException e) {
            throw new CheckerException("Unable to retrieve artifact");
        } finally {
            // Both temp folders are removed whether the check passed or threw. If deleting the
            // first folder fails, the second one is left on disk.
            try {
                if (mandatoryDestFolder != null) {
                    FileUtils.deleteDirectory(mandatoryDestFolder);
                }
                if (forbiddenDestFolder != null) {
                    FileUtils.deleteDirectory(forbiddenDestFolder);
                }
            } catch (IOException e) {
                // Ignore deletion error
            }
        }
    }

    /**
     * Use Ivy Engine to retrieve specified module revision id for the specified configuration.
     * The destination is a temporary folder
     *
     * @param mrid
     *            Module revision id to retrieve
     * @param conf
     *            Configuration to retrieve
     * @return return the temporary folder in which the module was retrieved
     * @throws IOException
     * @throws IvyEngineException
     */
    private File retrieve(ModuleRevisionId mrid, String conf) throws IOException, IvyEngineException {
        // Retrieve libraries in a temporary folder
        File dest = Files.createTempDirectory(TEMP_FOLDER_PREXIX).toFile();

        // Setup retrieve options
        IvyRetrieveOptions options = new IvyRetrieveOptions();
        // Non-transitive, so only this module's own artifacts are counted. Dependencies must not
        // make an empty conf look populated.
        options.setTransitive(false);
        options.setConfs(conf);
        options.setRetrieveAsV2Module(isCheckAsV2Modules());

        // Retrieve modules
        try {
            IvyEngine.getIvyEngine().retrieve(mrid, dest, options);
        } catch (IvyEngineException | RuntimeException e) {
            FileUtils.deleteQuietly(dest);
            throw e;
        }

        // Return the destination folder with all retrieved modules
        return dest;
    }

    /**
     * Count the number of files inside a folder
     *
     * @param folder
     *            Folder to count
     * @return number of files inside specified folder
     */
    private int getFileCount(File folder) {
        if (folder != null && folder.exists() && folder.isDirectory()) {
            // Counts direct entries only. A subfolder counts as one entry, whatever it holds.
            return folder.listFiles().length;
        }
        return 0;
    }
}
