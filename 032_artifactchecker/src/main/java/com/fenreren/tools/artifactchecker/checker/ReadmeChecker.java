package com.fenreren.tools.artifactchecker.checker;

import com.fenreren.tools.artifactchecker.CheckerException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Check that mandatory entries exist in the README.md file.
 *
 */
public class ReadmeChecker extends AbstractChecker {
    /**
     * Entries are line prefixes. "# Usage" matches "# Usage notes" but not "## Usage" or an
     * indented "  # Usage".
     */
    private static final List<String> MANDATORY_ENTRIES = new LinkedList<>();

    static {
        MANDATORY_ENTRIES.add("# Overview");
        MANDATORY_ENTRIES.add("# Usage");
        MANDATORY_ENTRIES.add("# Requirements");
        MANDATORY_ENTRIES.add("# Dependencies");
        MANDATORY_ENTRIES.add("# Source");
        MANDATORY_ENTRIES.add("# Restrictions");
    }
    private static final String CHECKER_NAME = "readme";

    /** README file name */
    private static final String README_FILE_NAME = "README.md";

    @Override
    public String getName() {
        return CHECKER_NAME;
    }

    @Override
    public boolean accept(String organisation, String module, String branch, String revConstraint) {
        return true;
    }

    @Override
    public void doValidate(String organisation, String module, String branch, String revConstraint, String revision, File artifactFolder) throws CheckerException {
        File readme = new File(artifactFolder, README_FILE_NAME);

        if (readme.exists() && readme.isFile()) {
            try {
                List<String> content = FileUtils.readLines(readme, StandardCharsets.UTF_8);

                // Array of found mandatory entries
                boolean[] foundEntries = getFoundEntriesArray();

                // For all mandatory entries
                for (int e = 0; e < foundEntries.length; e++) {
                    // For all lines of README.md
                    for (String line : content) {
                        // Check if the line starts with the entry
                        if (line.startsWith(MANDATORY_ENTRIES.get(e))) {
                            // Mark the entry as found
                            foundEntries[e] = true;
                        }
                    }
                }

                // Build the array of error messages and only throw an exception
                // at the end
                List<String> errorMessages = new LinkedList<>();

                // All missing entries are collected into one exception. A README lacking three
                // sections therefore reports all three at once.
                for (int e = 0; e < foundEntries.length; e++) {
                    if (!foundEntries[e]) {
                        String entryErrorMessage = String.format("Readme file is missing entry '%s'", MANDATORY_ENTRIES.get(e));
                        errorMessages.add(entryErrorMessage);
                    }
                }

                if (!errorMessages.isEmpty()) {
                    throw new CheckerException(errorMessages.toArray(new String[errorMessages.size()]));
                }
            } catch (IOException e) {
                throw new CheckerException("Cannot read file " + readme.getAbsolutePath());
            }
        } else {
            throw new CheckerException("Readme file not found.");
        }
    }

    /**
     * Compute an array for marking found mandatory entries.
     *
     * @return a new array with the size of {@link #MANDATORY_ENTRIES} and with
     *         all values to <code>false</code>
     */
    private boolean[] getFoundEntriesArray() {
        // The array size follows MANDATORY_ENTRIES, so index e matches MANDATORY_ENTRIES.get(e).
        boolean[] foundEntries = new boolean[MANDATORY_ENTRIES.size()];
        for (int i = 0; i < foundEntries.length; i++) {
            foundEntries[i] = false;
        }
        return foundEntries;
    }
}
