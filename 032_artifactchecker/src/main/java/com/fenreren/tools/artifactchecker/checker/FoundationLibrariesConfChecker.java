package com.fenreren.tools.artifactchecker.checker;

/**
 * Checker checking that the module is not empty with "provided" conf and
 * empty with "default" conf
 *
 */
public class FoundationLibrariesConfChecker extends AbstractRetrieveConfChecker {
    private static final String CHECKER_NAME = "foundationconf";

    @Override
    public String getName() {
        return CHECKER_NAME;
    }

    @Override
    public boolean accept(String organisation, String module, String branch, String revConstraint) {
        // Only ej.api modules are checked. They must ship artifacts under provided and nothing
        // under default, the reverse of the add-on rule.
        if (!organisation.equals("ej.api")) {
            return false;
        }
        return true;
    }

    @Override
    protected String getMandatoryConf() {
        return PROVIDED_CONF;
    }

    @Override
    protected String getForbiddenConf() {
        return DEFAULT_CONF;
    }

}
