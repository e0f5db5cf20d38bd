/*
 * Starts JVMVersionAndArchTester in a separate java process from the running JDK through
 * InternalClassRunner, passing a minimum version, a maximum version and an architecture, and
 * compares the exit code with each named result. OTHER_ARCH is whichever word size the running JVM
 * does not have, so it must give BAD_ARCHITECTURE. The second test runs
 * JVMUtils.defaultJVMMatchesRequirements against the java found on the PATH.
 */
package com.fenreren.izpack.utils.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenreren.izpack.utils.InternalClassRunner;
import com.fenreren.izpack.utils.JVMUtils;

import java.io.File;

import org.junit.Test;

/**
 * The tester runs in a child JVM and answers through its exit code, as the panels start it.
 */
public class JVMVersionAndArchTesterTest
{
    private static final String JAVA = System.getProperty("java.home") + File.separator + InternalClassRunner.RELATIVE_JAVA_EXECUTABLE_LOCATION;
    /**
     * sun.arch.data.model gives "32" or "64" where the JVM sets it, and os.arch, such as "amd64",
     * is the fallback.
     */
    private static final String OWN_ARCH = System.getProperty("sun.arch.data.model", System.getProperty("os.arch"));
    /**
     * Worked example: a 32-bit x86 JVM gets "64" as the other architecture, and any other
     * architecture gets "32".
     */
    private static final String OTHER_ARCH = JVMUtils.stringToJvmArch(OWN_ARCH) == JVMUtils.JvmArch.X86 ? "64" : "32";

    private static int runTester(String... arguments) throws Exception
    {
        return InternalClassRunner.run(JAVA, JVMVersionAndArchTester.class, arguments);
    }

    @Test
    public void answersThroughItsExitCode() throws Exception
    {
        assertEquals(JVMVersionAndArchTester.COMPLETE_MATCH, runTester("1.8", "99", OWN_ARCH));
        assertEquals(JVMVersionAndArchTester.BAD_ARCHITECTURE, runTester("1.8", "99", OTHER_ARCH));
        assertEquals(JVMVersionAndArchTester.BAD_VERSION, runTester("98", "99", OWN_ARCH));
        assertEquals(JVMVersionAndArchTester.BAD_VERSION_AND_ARCHITECTURE, runTester("98", "99", OTHER_ARCH));
        // Only two arguments are passed because the architecture is left out.
        assertEquals(JVMVersionAndArchTester.MISSING_ARGUMENT, runTester("1.8", "99"));
    }

    @Test
    public void defaultJvmOnThePathIsTested() throws Exception
    {
        // CheckVirtualMachinePanel's test: the java found on the PATH (the build's own here)
        assertTrue(JVMUtils.defaultJVMMatchesRequirements("1.8", "99", OWN_ARCH));
    }
}
