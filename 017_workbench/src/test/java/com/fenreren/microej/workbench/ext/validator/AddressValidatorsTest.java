/*
 * Feeds accepted and refused strings to both validators and compares each result with null or with
 * the full error message built from the label.
 */
package com.fenreren.microej.workbench.ext.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The network interface page's validators: IPv4 (required or optional) and MAC addresses.
 */
public class AddressValidatorsTest {

	@Test
	public void ipv4AddressesAreChecked() {
		IPV4OptionValidator ip = new IPV4OptionValidator("IP");
		assertNull(ip.validate("192.168.1.10"));
		// Surrounding spaces pass because the validator trims the text before splitting it.
		assertNull(ip.validate(" 0.0.0.0 "));
		String error = "IP: not an IPv4 address (four numbers from 0 to 255 separated by dots)";
		// Each refused string fails a different check: empty text, a part over 255, three or five
		// parts, an empty part, letters, a minus sign and four digits.
		for (String bad : new String[] { "", "256.1.1.1", "1.2.3", "1.2.3.4.5", "1..3.4", "a.b.c.d", "1.2.3.-4", "1.2.3.0004" }) {
			assertEquals(bad, error, ip.validate(bad));
		}
		IPV4OptionValidator optional = new IPV4OptionValidator("DNS", true);
		// Only the optional validator accepts an empty text, and it still refuses a three-part
		// address.
		assertNull(optional.validate(""));
		assertEquals("DNS: not an IPv4 address (four numbers from 0 to 255 separated by dots)", optional.validate("1.2.3"));
	}

	@Test
	public void macAddressesAreChecked() {
		MacAddressValidator mac = new MacAddressValidator();
		assertNull(mac.validate("00:00:00:00:00:01"));
		assertNull(mac.validate("a0:B1:c2:D3:e4:F5"));
		for (String bad : new String[] { "", "00:00:00:00:00", "00:00:00:00:00:01:02", "00-00-00-00-00-01", "0:00:00:00:00:01", "g0:00:00:00:00:01" }) {
			assertEquals(bad, "Network MAC address: not a MAC address (six hexadecimal bytes separated by colons)", mac.validate(bad));
		}
	}
}
