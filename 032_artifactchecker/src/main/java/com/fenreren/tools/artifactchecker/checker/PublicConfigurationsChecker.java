package com.fenreren.tools.artifactchecker.checker;

import com.fenreren.tools.artifactchecker.CheckerException;
import com.fenreren.tools.ivy.IvyEngine;
import com.fenreren.tools.ivy.IvyEngineException;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.apache.ivy.core.module.id.ModuleRevisionId;
import org.apache.ivy.core.report.ResolveReport;

/**
 * Checks that the complete set of public configurations exist in the artifact descriptor
 *
 */
public class PublicConfigurationsChecker extends AbstractChecker {

    /** Mandatory public configuration names */
    private static final List<String> MANDATORY_PUBLIC_CONFS = new LinkedList<>();

    static {
        // This order is not important
        MANDATORY_PUBLIC_CONFS.add("default");
        // All five names must be public in the resolved descriptor.
        MANDATORY_PUBLIC_CONFS.add("provided");
        MANDATORY_PUBLIC_CONFS.add("documentation");
        MANDATORY_PUBLIC_CONFS.add("source");
        MANDATORY_PUBLIC_CONFS.add("dist");
    }

    private static final String CHECKER_NAME = "publicconf";

    @Override
    public String getName() {
        return CHECKER_NAME;
    }

    @Override
    public boolean accept(String organisation, String module, String branch, String revConstraint) {
        // Accept all library
        return true;
    }

    @Override
    public void doValidate(String organisation, String module, String branch, String revConstraint, String revision, File artifactFolder) throws CheckerException {
        // Build module revision id
        ModuleRevisionId mrid = IvyEngine.getIvyEngine().getModuleRevisionId(organisation, module, branch, revision);

        // Any Ivy failure is reported as an unresolvable module id, without Ivy's message.
        try {
            // Resolve the revision
            ResolveReport report = IvyEngine.getIvyEngine().resolve(mrid, isCheckAsV2Modules());

            // Get the public configuration names of the resolved descriptor
            String[] publicConfs = report.getModuleDescriptor().getPublicConfigurationsNames();

            // Convert into a list (can use List.contains(confname))
            List<String> publicConfsAsList = new LinkedList<>();
            for (String conf : publicConfs) {
                publicConfsAsList.add(conf);
            }

            // If the mandatory public configurations are in this list then its
            // OK, not necessary all!
            if (!publicConfsAsList.containsAll(MANDATORY_PUBLIC_CONFS)) {
                // The message lists every mandatory name with a trailing space, not only the
                // missing ones: "default provided documentation source dist ".
                String allConfs = "";
                for (String mandatoryConf : MANDATORY_PUBLIC_CONFS) {
                    allConfs += mandatoryConf + " ";
                }
                throw new CheckerException(String.format("Missing mandatory public configurations, expecting '%s'", allConfs));
            }
        } catch (IvyEngineException e) {
            throw new CheckerException("Unable to resolve " + mrid.toString());
        }
    }
}
