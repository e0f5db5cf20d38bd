/*
 * Decides whether a JVM satisfies a version range and an architecture.
 * defaultJVMMatchesRequirements starts the java found on the PATH as a child process running
 * JVMVersionAndArchTester, which applies versionsMatch and architecturesMatch inside that JVM and
 * reports the outcome through its exit code. The answer therefore describes the default JVM rather
 * than the one running the installer.
 */
package com.fenreren.izpack.utils;

import com.fenreren.izpack.utils.internal.JVMVersionAndArchTester;

import java.io.IOException;

public class JVMUtils
{

    public static enum JvmArch
    {
        X86, X86_64, UNKNOWN
    }


    private JVMUtils()
    {
        // nothing to do
    }



    // --------------------------------------------- version matching --------------------------------------------- //

    public static boolean defaultJVMMatchesRequirements(String minRequiredVersion, String maxRequiredVersion, String requiredArchitecture)
            throws IOException, InterruptedException
    {
        int exitCode = InternalClassRunner.run(InternalClassRunner.JAVA_EXECUTABLE_NAME, JVMVersionAndArchTester.class, minRequiredVersion,
                maxRequiredVersion, requiredArchitecture);

        // Any other exit code counts as a mismatch, including MISSING_ARGUMENT and the code 1 a
        // JVM returns when architecturesMatch throws.
        return exitCode == JVMVersionAndArchTester.COMPLETE_MATCH;
    }

    // versions are compared number by number ("9" < "11"); a version starting with the max version also matches
    public static boolean versionsMatch(String currentJVMVersion, String minJavaVersion, String maxJavaVersion)
    {
        // a null version never matches
        return minJavaVersion != null && maxJavaVersion != null && currentJVMVersion != null
                && compareVersions(currentJVMVersion, minJavaVersion, false) >= 0
                && compareVersions(currentJVMVersion, maxJavaVersion, true) <= 0;
    }

    // compares the numbers of two versions ("1.8.0_131", "17.0.2", "17-ea"), a missing number counting as 0;
    // with prefixOnly, only as many numbers as the second version has are compared
    private static int compareVersions(String version, String other, boolean prefixOnly)
    {
        String[] numbers = version.split("[^0-9]+");
        String[] otherNumbers = other.split("[^0-9]+");
        // Example: "1.8.0_131" splits to 1, 8, 0, 131. Against max "1.8" with prefixOnly, only 1
        // and 8 are compared, giving 0, so the max matches. Against min "1.7", the second number 8
        // > 7 gives a positive result.
        int count = prefixOnly ? otherNumbers.length : Math.max(numbers.length, otherNumbers.length);
        for (int i = 0; i < count; i++)
        {
            int result = Long.compare(versionNumber(numbers, i), versionNumber(otherNumbers, i));
            if (result != 0)
            {
                return result;
            }
        }
        return 0;
    }

    private static long versionNumber(String[] numbers, int index)
    {
        // Splitting a version that starts with a non-digit yields a leading empty string, which is
        // read here as 0.
        return index < numbers.length && !numbers[index].isEmpty() ? Long.parseLong(numbers[index]) : 0;
    }



    // --------------------------------------------- architecture matching --------------------------------------------- //

    public static boolean architecturesMatch(String currentArch, String requiredArch) throws IllegalArgumentException
    {
        // Null or unrecognised values throw IllegalArgumentException instead of returning false.
        if (requiredArch != null && currentArch != null)
        {
            JvmArch requiredJvmArch = stringToJvmArch(requiredArch);
            JvmArch givenJvmArch = stringToJvmArch(currentArch);

            if (!JvmArch.UNKNOWN.equals(requiredJvmArch) && !JvmArch.UNKNOWN.equals(givenJvmArch))
            {
                return requiredJvmArch.equals(givenJvmArch);
            }
            else
            {
                throw new IllegalArgumentException(String.format("Unknow JVM architecture (required: '%s', current: '%s').", requiredArch, currentArch));
            }
        }
        else
        {
            throw new IllegalArgumentException(String.format("bad parameters (required arch: '%s', current arch: '%s').", requiredArch, currentArch));
        }
    }

    public static JvmArch stringToJvmArch(String arch)
    {
        // Suffixes are tested in this order: "32", "x86" and "i386" map to X86, while "x86_64",
        // "amd64" and "64" end in 64 and map to X86_64.
        if (arch.endsWith("32") || arch.endsWith("86"))
        {
            return JvmArch.X86;
        }
        if (arch.endsWith("64"))
        {
            return JvmArch.X86_64;
        }
        return JvmArch.UNKNOWN;
    }

}
