/*
 * Runs every check as a fixed three-step sequence: validate calls beforeValidate, then the
 * subclass's doValidate, then afterValidate. Any IvyEngineException from these steps is rethrown
 * as a CheckerException that keeps only its message. By default the first hook loads the Ivy
 * settings through ArtifactChecker and the last does nothing. The V2 flag is plain state that
 * subclasses read when they resolve or retrieve.
 */
package com.fenreren.tools.artifactchecker.checker;

import com.fenreren.tools.artifactchecker.ArtifactChecker;
import com.fenreren.tools.artifactchecker.Checker;
import com.fenreren.tools.artifactchecker.CheckerException;
import com.fenreren.tools.ivy.IvyEngineException;

import java.io.File;

/**
 * Abstract class providing default implementation for Checker interface
 *
 */
public abstract class AbstractChecker implements Checker {

    /** Use V2 module descriptor when checking module */
    private boolean checkAsV2Modules;

    @Override
    public void beforeValidate() throws IvyEngineException {
        // Default implementation is to load ivysettings
        ArtifactChecker.loadIvySettings();
    }

    @Override
    public void afterValidate() throws IvyEngineException {
        // Default implementation is to do nothing
    }

    /**
     * Checker validation implementation
     */
    protected abstract void doValidate(String organisation, String module, String branch, String revConstraint, String revision, File artifactFolder) throws CheckerException;

    @Override
    public void validate(String organisation, String module, String branch, String revConstraint, String revision, File artifactFolder) throws CheckerException {
        try {
            beforeValidate();
            doValidate(organisation, module, branch, revConstraint, revision, artifactFolder);
            // Skipped when doValidate throws, because the exception leaves the try block first.
            afterValidate();
        } catch (IvyEngineException e) {
            throw new CheckerException(e.getMessage());
        }
    }

    public boolean isCheckAsV2Modules() {
        return checkAsV2Modules;
    }

    public void setCheckAsV2Modules(boolean checkAsV2Modules) {
        this.checkAsV2Modules = checkAsV2Modules;
    }
}
