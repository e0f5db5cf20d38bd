/*
 * Launches a separate JVM that runs the main method of a given class, taking its classpath from
 * wherever this class was loaded, and reports that process's exit code. run builds the command
 * line, lets the child share the installer's standard streams, and blocks until the child ends.
 */
package com.fenreren.izpack.utils;

import com.izforge.izpack.util.OsVersion;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class InternalClassRunner
{
    public static final String JAVA_EXECUTABLE_NAME = "java" + (OsVersion.IS_WINDOWS ? ".exe" : "");
    /**
     * Path of the launcher relative to a Java home; on macOS the home is a bundle whose runtime
     * sits under Contents/Home.
     */
    public static final String RELATIVE_JAVA_EXECUTABLE_LOCATION = (OsVersion.IS_MAC ? "Contents" + File.separator + "Home" + File.separator : "")
            + "bin" + File.separator + JAVA_EXECUTABLE_NAME;

    private static final String JAVA_CLASSPATH_OPTION = "-cp";


    private InternalClassRunner()
    {

    }

    public static int run(String javaExecutablePath, Class<? extends Object> clazz, String... arguments) throws IOException, InterruptedException
    {
        List<String> command = new ArrayList<String>();

        command.add(javaExecutablePath);
        command.add(JAVA_CLASSPATH_OPTION);
        // The classpath holds only this class's own jar or directory, so the class to run must be
        // packaged alongside it.
        command.add(getCurrentJarLocation());
        command.add(clazz.getCanonicalName());
        for (String arg : arguments)
        {
            command.add(arg);
        }

        ProcessBuilder processBuilder = new ProcessBuilder(command);
        // With inherited streams there is nothing to drain, so waitFor cannot stall on a full
        // output pipe, and the child's output shows in the installer's console.
        processBuilder.inheritIO();

        // create the process and wait for it to be terminated
        Process process = processBuilder.start();
        process.waitFor();

        return process.exitValue();
    }

    private static String getCurrentJarLocation()
    {
        try
        {
            return new File(InternalClassRunner.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getAbsolutePath();
        }
        catch (URISyntaxException e)
        {
            // The location is not a valid URI, for example because it has raw spaces. The decoded
            // path of the location carries no "file:" prefix.
            try
            {
                return new File(URLDecoder.decode(InternalClassRunner.class.getProtectionDomain().getCodeSource().getLocation().getPath(), "UTF-8")).getAbsolutePath();
            }
            catch (UnsupportedEncodingException e1)
            {
                // Last resort: the URL's external form, which still carries its scheme prefix.
                return InternalClassRunner.class.getProtectionDomain().getCodeSource().getLocation().toExternalForm();
            }
        }
    }

}
