package com.fenreren.izpack.utils.internal;

import com.fenreren.izpack.utils.JVMUtils;

/**
 * Checks whether the running JVM matches the version and architecture requirements given as arguments; the result is given as the exit code.
 *
 */
public class JVMVersionAndArchTester
{

    public static final int COMPLETE_MATCH = 0;
    /**
     * The result codes are summed, so a failed version and architecture together give
     * BAD_VERSION_AND_ARCHITECTURE, which is 0x30. An exit code keeps only 8 bits, so each code fits in them.
     */
    public static final int MISSING_ARGUMENT = 9;
    public static final int BAD_VERSION = 0x10;
    public static final int BAD_ARCHITECTURE = 0x20;
    public static final int BAD_VERSION_AND_ARCHITECTURE = BAD_VERSION + BAD_ARCHITECTURE;


    private JVMVersionAndArchTester()
    {
        // nothing to do
    }

    public static void main(String[] args)
    {
        // The expected arguments are minimum version, maximum version and architecture, in that
        // order.
        if (args.length != 3)
        {
            System.exit(MISSING_ARGUMENT);
        }

        String minRequiredVersion = args[0];
        String maxRequiredVersion = args[1];
        String requiredArchitecture = args[2];
        int returnValue = 0;

        // version tests
        if (!JVMUtils.versionsMatch(getCurrentJVMVersion(), minRequiredVersion, maxRequiredVersion))
        {
            returnValue += BAD_VERSION;
        }

        // architecture tests
        if (!JVMUtils.architecturesMatch(getCurrentJVMArchitecture(), requiredArchitecture))
        {
            returnValue += BAD_ARCHITECTURE;
        }

        // the exit value indicates if the JVM matches with the required Min/Max version of Java and architecture 
        System.exit(returnValue);
    }

    private static String getCurrentJVMVersion()
    {
        return System.getProperty("java.version");
    }

    private static String getCurrentJVMArchitecture()
    {
        // with JVM from Sun can know arch from properties
        String arch = System.getProperty("sun.arch.data.model");

        if (arch == null)
        {
            // standard way
            arch = System.getProperty("os.arch");
        }

        return arch;
    }

}
