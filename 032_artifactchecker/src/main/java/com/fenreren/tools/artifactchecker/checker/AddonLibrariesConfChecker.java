package com.fenreren.tools.artifactchecker.checker;

/**
 * Checker checking that the module is not empty with "default" conf and empty with "provided" conf
 *
 */
public class AddonLibrariesConfChecker extends AbstractRetrieveConfChecker {
    private static final String CHECKER_NAME = "addonconf";

    @Override
    public String getName() {
        return CHECKER_NAME;
    }

    @Override
    public boolean accept(String organisation, String module, String branch, String revConstraint) {
        // API and pack organisations are excluded. Every other module must ship artifacts under
        // default and nothing under provided.
        if (organisation.equals("ej.api") || organisation.equals("com.microej.api") || organisation.startsWith("com.microej.pack.")) {
            return false;
        }
        return true;
    }

    @Override
    protected String getMandatoryConf() {
        return DEFAULT_CONF;
    }

    @Override
    protected String getForbiddenConf() {
        return PROVIDED_CONF;
    }
}
