/*
 * Checks that AskOnce calls its wrapped Asker only on the first ask, counted through a one-element
 * array, returns that same answer afterwards, and returns false from NoAsker.
 */
package com.fenreren.microej.tools.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AskOnceTest {

	@Test
	public void asksTheWrappedAskerOnceAndKeepsItsAnswer() {
		final int[] asked = new int[1];
		AskOnce once = new AskOnce(new Asker() {
			@Override
			public boolean ask() {
				asked[0]++;
				return new YesAsker().ask();
			}
		});
		assertTrue(once.ask());
		assertTrue(once.ask());
		assertEquals(1, asked[0]);
		assertFalse(new AskOnce(new NoAsker()).ask());
	}
}
