/*
 * Checks JVMUtils. versionsMatch compares a version with a minimum and a maximum number by number,
 * so "9" and "11.0.2" fall between 1.8 and 11, a "-ea" suffix still matches, and null fails.
 * architecturesMatch maps an architecture name to its word size and rejects an unknown name with
 * IllegalArgumentException.
 */
package com.fenreren.izpack.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class JVMUtilsTest
{
    @Test
    public void versionsAreComparedNumberByNumber()
    {
        assertTrue(JVMUtils.versionsMatch("9", "1.8", "11"));
        assertTrue(JVMUtils.versionsMatch("11.0.2", "1.8", "11"));
        assertTrue(JVMUtils.versionsMatch("1.8.0_131", "1.8", "1.8"));
        assertTrue(JVMUtils.versionsMatch("17-ea", "17", "17"));
        assertFalse(JVMUtils.versionsMatch("11.0.2", "1.8", "9"));
        assertFalse(JVMUtils.versionsMatch("1.7.0_80", "1.8", "11"));
        assertFalse(JVMUtils.versionsMatch("17", "1.6", "1"));
        assertFalse(JVMUtils.versionsMatch(null, "1.8", "11"));
    }

    @Test
    public void architecturesAreComparedByWordSize()
    {
        assertTrue(JVMUtils.architecturesMatch("amd64", "64"));
        assertTrue(JVMUtils.architecturesMatch("i386", "32"));
        assertFalse(JVMUtils.architecturesMatch("x86", "64"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownArchitectureIsAnError()
    {
        JVMUtils.architecturesMatch("sparc", "64");
    }
}
