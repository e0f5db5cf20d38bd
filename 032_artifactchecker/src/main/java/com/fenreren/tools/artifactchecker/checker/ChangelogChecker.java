package com.fenreren.tools.artifactchecker.checker;

import com.fenreren.tools.artifactchecker.CheckerException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Check that a version entry exist in CHANGELOG.md
 *
 */
public class ChangelogChecker extends AbstractChecker {
    private static final String CHECKER_NAME = "changelog";

    /** Changelog file name */
    private static final String CHANGELOG_FILE_NAME = "CHANGELOG.md";

    private static final String CHANGELOG_ENTRY_PREFIX = "##";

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
        // The changelog must sit directly in artifactFolder under this exact name.
        File changelog = new File(artifactFolder, CHANGELOG_FILE_NAME);

        if (changelog.exists() && changelog.isFile()) {
            try {
                List<String> content = FileUtils.readLines(changelog, StandardCharsets.UTF_8);
                // Legacy "## 10.2.0" header in the changelog
                String legacyEntry = String.format("%s %s", CHANGELOG_ENTRY_PREFIX, revision);
                // "## [10.2.0]" header in the changelog
                String entry = String.format("%s [%s]", CHANGELOG_ENTRY_PREFIX, revision);
                
                // This is a prefix match. For revision 1.2, the legacy form "## 1.2" must not be
                // followed by a further version character, so "## 1.2.3" is not accepted. The bracket
                // form "## [1.2]" needs the closing bracket, so it cannot match 1.2.3. Any one matching
                // line is enough.
                for (String line : content) {
                    if (isLegacyEntry(line, legacyEntry) || line.startsWith(entry)) {
                        return;
                    }
                }

                throw new CheckerException(String.format("Changelog does not contain entry for current revision (trying to find '%s' or '%s')", legacyEntry, entry));
            } catch (IOException e) {
                throw new CheckerException("Cannot read file " + changelog.getAbsolutePath());
            }
        } else {
            throw new CheckerException("Changelog file not found.");
        }
    }

    private static boolean isLegacyEntry(String line, String legacyEntry) {
        if (!line.startsWith(legacyEntry)) {
            return false;
        }
        if (line.length() == legacyEntry.length()) {
            return true;
        }
        char next = line.charAt(legacyEntry.length());
        return !Character.isLetterOrDigit(next) && next != '.' && next != '-';
    }
}
