/*
 * Builds, on first request, one shared static list of checker instances. It keeps only the
 * checkers whose getName appears in the given names array, or all of them when the array is null.
 * getCheckers triggers this lazy load and returns a read-only view of that list. Loading runs only
 * while the list is empty, so once any checker is kept, the names passed on the first call decide
 * the contents for every later call.
 */
package com.fenreren.tools.artifactchecker;

import com.fenreren.tools.artifactchecker.checker.AddonLibrariesConfChecker;
import com.fenreren.tools.artifactchecker.checker.ChangelogChecker;
import com.fenreren.tools.artifactchecker.checker.FoundationLibrariesConfChecker;
import com.fenreren.tools.artifactchecker.checker.LicenseChecker;
import com.fenreren.tools.artifactchecker.checker.PublicConfigurationsChecker;
import com.fenreren.tools.artifactchecker.checker.ReadmeChecker;
import com.fenreren.tools.artifactchecker.checker.RetrieveChecker;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CheckerRegistry {

    private static final List<Checker> CHECKERS = new LinkedList<Checker>();
    
    private static void loadCheckers(String[] checkersNames) {
        // Emptiness is the only load guard: if the first filter keeps no checker, the next call
        // loads again with its own names.
        if (CHECKERS.isEmpty()) {
            ArtifactChecker.getLogger().info("[>] Lazy loading of artifact checkers");

            loadChecker(AddonLibrariesConfChecker.class, checkersNames);
            loadChecker(ChangelogChecker.class, checkersNames);
            loadChecker(FoundationLibrariesConfChecker.class, checkersNames);
            loadChecker(LicenseChecker.class, checkersNames);
            loadChecker(PublicConfigurationsChecker.class, checkersNames);
            loadChecker(ReadmeChecker.class, checkersNames);
            loadChecker(RetrieveChecker.class, checkersNames);
        }
    }
    
    private static <T extends Checker> void loadChecker(Class<T> clazz, String[] checkersNames) {
        try {
            // newInstance needs an accessible no-argument constructor; on InstantiationException
            // or IllegalAccessException the error is logged, that checker is left out and the
            // remaining ones still load.
            Checker checker = clazz.newInstance();
            // A null array means no filter; otherwise a name must equal getName exactly, case
            // included.
            if (checkersNames == null || contains(checkersNames, checker.getName())) {
                CHECKERS.add(checker);
                ArtifactChecker.getLogger().info(String.format("[+] Found checker %s, add it", checker.getName()));
            }
            else {
                ArtifactChecker.getLogger().info(String.format("[-] Found checker %s, skip it", checker.getName()));
            }
        } catch (InstantiationException | IllegalAccessException e) {
            ArtifactChecker.getLogger().error(e.getMessage(), e);
        }
    }
    
    private static boolean contains(String[] checkersNames, String name) {
        for (String checkerName: checkersNames) {
            if (checkerName.equals(name)) {
                return true;
            }
        }
        
        return false;
    }
    
    public static List<Checker> getCheckers(String[] checkersNames) {
        loadCheckers(checkersNames);
        
        // The view is backed by the shared list, so callers can iterate it but cannot add or
        // remove checkers.
        return Collections.unmodifiableList(CHECKERS);
    }

}
