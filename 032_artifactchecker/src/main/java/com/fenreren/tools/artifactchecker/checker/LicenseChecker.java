/*
 * Decides whether an artifact's LICENSE.txt is one of a fixed set of accepted texts. A static
 * initializer runs before any instance exists and loads the files under the classpath folder
 * /checker/license into ACCEPTED_LICENSES, keyed by file name, whether that folder is in a jar or
 * on disk. doValidate reads LICENSE.txt from the artifact folder and passes only if its lines
 * equal those of a stored license. A match whose name marks it deprecated still passes but prints
 * a warning. If the folder is absent, no license can match.
 */
package com.fenreren.tools.artifactchecker.checker;

import com.fenreren.tools.artifactchecker.CheckerException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Checks the LICENSE.txt file.
 *
 */
public class LicenseChecker extends AbstractChecker {

    /**
     * One reference license: its resource file name, its text as lines, and whether it passes only
     * with a warning.
     */
    static class License {

        /**
         * Matched as a case-sensitive substring of the file name, so a file named
         * example-deprecated.txt is loaded as deprecated.
         */
        public static final String DEPRECATED_TAG = "deprecated";

        String name;
        List<String> lines;
        boolean deprecated;

        public License(String name, List<String> lines, boolean deprecated) {
            super();
            this.name = name;
            this.lines = lines;
            this.deprecated = deprecated;
        }

    }

    /** The accepted license content: effective and deprecated */
    private static final Map<String, License> ACCEPTED_LICENSES = new HashMap<>();

    /**
     * The leading slash makes Class.getResource resolve from the classpath root rather than from
     * this class's package.
     */
    private static final String LICENSES_PATH = "/checker/license";

    static {
        try {
            URL resource = LicenseChecker.class.getResource(LICENSES_PATH);
            if (resource != null) {
                URI licensesURI = resource.toURI();
                FileSystem fs = null;
                try {
                    // Create the virtual file system (declared outside try for
                    // closing in finally)
                    Path licensesPath;
                    // A jar: URI cannot become a Path until a zip file system for that jar is
                    // open, so one is created here and closed in the finally block. A directory
                    // URI maps directly.
                    if (licensesURI.getScheme().equals("jar")) {
                        fs = FileSystems.newFileSystem(licensesURI, Collections.<String, Object>emptyMap());
                        licensesPath = fs.getPath(LICENSES_PATH);
                    } else {
                        licensesPath = Paths.get(licensesURI);
                    }

                    // Visit all accepted licenses
                    Files.walkFileTree(licensesPath, new SimpleFileVisitor<Path>() {
                        @Override
                        public FileVisitResult visitFile(Path path, BasicFileAttributes attrs) throws IOException {
                            // Get the license input stream and read content
                            try (InputStream licenseStream = Files.newInputStream(path)) {
                                String licenseName = path.getFileName().toString();
                                List<String> content = IOUtils.readLines(licenseStream, StandardCharsets.UTF_8);
                                // Keyed by file name alone, so a later file with the same name
                                // replaces the earlier one.
                                ACCEPTED_LICENSES.put(licenseName, new License(licenseName, content, licenseName.contains(License.DEPRECATED_TAG)));
                            }
                            // Skip subfolders
                            return FileVisitResult.SKIP_SUBTREE;
                        }
                    });
                } finally {
                    // Close the virtual file system
                    if (fs != null) {
                        fs.close();
                    }
                }
            }
        } catch (Throwable e) {
            // Catching Throwable keeps a loading error from failing class initialization; entries
            // stored before the error stay in the map.
            e.printStackTrace();
        }
    }
    private static final String CHECKER_NAME = "license";

    /** LICENSE.txt file name */
    private static final String LICENSE_FILE_NAME = "LICENSE.txt";

    @Override
    public String getName() {
        return CHECKER_NAME;
    }

    @Override
    public boolean accept(String organisation, String module, String branch, String revConstraint) {
        // Accept all library except ej.api.edc
        if (organisation.equals("ej.api") && module.equals("edc")) {
            // Only the exact pair ej.api / edc is excluded; other ej.api modules are still
            // checked.
            return false;
        }
        return true;
    }

    @Override
    public void doValidate(String organisation, String module, String branch, String revConstraint, String revision, File artifactFolder) throws CheckerException {
        File license = new File(artifactFolder, LICENSE_FILE_NAME);

        if (license.exists() && license.isFile()) {
            try {
                // This file and the reference licenses are split into lines the same way, without
                // line terminators. CRLF and LF files therefore compare equal, but an extra space
                // or blank line makes them differ.
                List<String> content = FileUtils.readLines(license, StandardCharsets.UTF_8);

                // Compare the specified license content with all accepted
                // licenses and get the first one which is equals
                License found = null;
                // HashMap iteration order is unspecified, so if two references had identical
                // lines, the one kept (and whether the warning prints) depends on that order.
                for (String acceptedLicense : ACCEPTED_LICENSES.keySet()) {
                    if (found == null) {
                        License l = ACCEPTED_LICENSES.get(acceptedLicense);
                        List<String> acceptedLicenseContent = l.lines;
                        if (acceptedLicenseContent.equals(content)) {
                            found = l;
                        }
                    }
                }

                if (found == null) {
                    throw new CheckerException("License content does not match any authorized licenses.");
                }

                // Deprecation never fails the check; it only prints this banner to standard
                // output.
                if (found.deprecated) {
                    System.out.println("******************************************************************");
                    System.out.println("WARNING: Deprecated License '" + found.name + "'.");
                    System.out.println("******************************************************************");
                }

            } catch (IOException e) {
                throw new CheckerException("Cannot read file " + license.getAbsolutePath());
            }
        } else {
            // Also reached when LICENSE.txt exists but is a directory.
            throw new CheckerException("License file not found.");
        }
    }
}
