/*
 * Checks SemVer's parsing of major, minor, patch, pre-release and build parts, its ordering, its
 * compatibility tests and its rejection of malformed strings.
 */
package com.fenreren.util.version.semver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class SemVerTest {

	@Test
	public void parsesAllParts() {
		// "rc.2" splits at dots into two pre-release fields, while the build part stays as raw
		// text.
		SemVer v = SemVer.valueOf("1.7.10-rc.2+build.5");
		assertEquals(1, v.getMajor());
		assertEquals(7, v.getMinor());
		assertEquals(10, v.getPatch());
		assertEquals("rc", v.getPreRelease().getField(0));
		assertEquals(2, v.getPreRelease().getFieldCount());
		assertEquals("build.5", v.getBuildMetaData().getRawMetaInfo());
		assertEquals("1.7.10-rc.2+build.5", v.toString());
	}

	@Test
	public void ordersByNumbersThenPreRelease() {
		// Parts compare as numbers: minor 10 is above 9, unlike a text comparison.
		assertTrue(SemVer.valueOf("1.10.0").compareTo(SemVer.valueOf("1.9.9")) > 0);
		// A pre-release ranks below its release, and a shorter field list below a longer one with
		// the same start.
		assertTrue(SemVer.valueOf("1.0.0-alpha").compareTo(SemVer.valueOf("1.0.0")) < 0);
		assertTrue(SemVer.valueOf("1.0.0-alpha").compareTo(SemVer.valueOf("1.0.0-alpha.1")) < 0);
		// Numeric fields compare numerically, 2 below 10, and rank below alphanumeric ones.
		assertTrue(SemVer.valueOf("1.0.0-2").compareTo(SemVer.valueOf("1.0.0-10")) < 0);
		assertTrue(SemVer.valueOf("1.0.0-1").compareTo(SemVer.valueOf("1.0.0-alpha")) < 0);
		// Build metadata takes no part in equality.
		assertEquals(SemVer.valueOf("1.0.0+a"), SemVer.valueOf("1.0.0+b"));
	}

	@Test
	public void compatibility() {
		// These cases show compatibility needs the same major with the receiver not lower, and
		// fails below major 1; equivalence needs the same major and minor.
		assertTrue(SemVer.valueOf("2.3.1").isCompatible(SemVer.valueOf("2.1.0")));
		assertFalse(SemVer.valueOf("2.1.0").isCompatible(SemVer.valueOf("2.3.1")));
		assertFalse(SemVer.valueOf("3.0.0").isCompatible(SemVer.valueOf("2.1.0")));
		assertFalse(SemVer.valueOf("0.2.0").isCompatible(SemVer.valueOf("0.1.0")));
		assertTrue(SemVer.valueOf("1.4.2").isEquivalent(SemVer.valueOf("1.4.0")));
		assertFalse(SemVer.valueOf("1.4.2").isEquivalent(SemVer.valueOf("1.3.0")));
	}

	@Test
	public void refusesMalformedVersions() {
		// Rejected: a missing patch, a non-numeric part, an empty pre-release and empty
		// pre-release fields.
		for (String bad : new String[] { "1.2", "1.2.x", "1.2.3-", "1.2.3-a..b", "1.2.3-a." }) {
			try {
				SemVer.valueOf(bad);
				fail(bad);
			} catch (IllegalArgumentException e) {
				// expected
			}
		}
	}

	@Test
	public void surroundingBlanksAreDropped() {
		assertEquals("1.2.3", SemVer.valueOf(" 1.2.3 ").toString());
	}
}
