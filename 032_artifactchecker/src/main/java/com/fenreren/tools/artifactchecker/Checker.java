package com.fenreren.tools.artifactchecker;

import java.io.File;

/**
 * A validation step run by ArtifactChecker. CheckerRegistry creates it through a no-argument
 * constructor and reuses one instance for every check. getName() must be stable because it drives
 * both selection by name and the skip property.
 */
public interface Checker {

    /**
     * The Name of the checker
     * 
     * @return the name of this checker
     */
    String getName();

    /**
     * Tell if the checker can process the specified module or not
     * 
     * @param org
     * @param module
     * @param branch
     * @param revision
     * 
     * @return true if this checker accept this module, false otherwise
     */
    boolean accept(String org, String module, String branch, String revision);
    
    /**
     * Action performed before calling validate(). 
     * 
     * This action can be used to parse / validate options passed to the checker
     * 
     * @throws Throwable an exception if any the action failed
     */
    void beforeValidate() throws Throwable;

    /**
     * Validate the specified module
     * 
     * @param org
     * @param module
     * @param branch
     * @param revision
     * @param sourceDirectory 
     * @param revCons 
     * 
     * @throws CheckerException an exception if something is not valid
     */
    void validate(String org, String module, String branch, String revCons, String revision, File sourceDirectory) throws CheckerException;

    /**
     * Action performed after calling validate().
     * 
     * This action can be used to clean the environment.
     *    
     * @throws Throwable an exception if any the action failed
     */
    void afterValidate() throws Throwable;
}
