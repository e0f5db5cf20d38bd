/*
 * Checks that a module revision and its dependencies, fetched with default retrieve options, can
 * be retrieved by the Ivy engine into a scratch folder that is deleted afterwards. Ivy caches are
 * cleaned both before and after the check, around the inherited hooks. Only failure matters here:
 * retrieved files are never inspected, and any Ivy error is printed and reported as a
 * CheckerException.
 */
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
 * Checker checking that the module and its dependencies are retrieved without errors
 *
 */
public class RetrieveChecker extends AbstractChecker {
    private static final String CHECKER_NAME = "retrieve";

    @Override
    public String getName() {
        return CHECKER_NAME;
    }

    @Override
    public boolean accept(String organisation, String module, String branch, String revConstraint) {
        return true;
    }

    @Override
    public void beforeValidate() throws IvyEngineException {
        // The parent loads the Ivy settings before the caches are cleaned.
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
     * Retrieve specified module and its dependencies
     */
    @Override
    public void doValidate(String organisation, String module, String branch, String revConstraint, String revision, File artifactFolder) throws CheckerException {
        // Built from revision, not revConstraint; artifactFolder is not used by this check.
        ModuleRevisionId mrid = IvyEngine.getIvyEngine().getModuleRevisionId(organisation, module, branch, revision);
        File destFolder = null;

        try {
            // Retrieve libraries in a temporary folder
            destFolder = Files.createTempDirectory("").toFile();
            
            // Only the V2 flag is set; unlike the conf checkers, transitive is left at the
            // IvyRetrieveOptions default.
            IvyRetrieveOptions options = new IvyRetrieveOptions();
            options.setRetrieveAsV2Module(isCheckAsV2Modules());
            
            // Retrieve modules and its transitive dependencies
            IvyEngine.getIvyEngine().retrieve(mrid, destFolder, options);
        } catch (IOException e) {
            throw new CheckerException("Unable to create temporary directory");
        } catch (IvyEngineException e) {
            e.printStackTrace();
            throw new CheckerException("Cannot retrieve module or transitive dependencies.");
        } finally {
            // Null only when creating the temporary folder failed, which leaves nothing to delete.
            if (destFolder != null) {
                try {
                    // Recursive delete; its failure is swallowed so it cannot replace the check's
                    // own result or exception.
                    FileUtils.deleteDirectory(destFolder);
                } catch (IOException e) {
                    // Ignore deletion error
                }
            }
        }
    }
}
