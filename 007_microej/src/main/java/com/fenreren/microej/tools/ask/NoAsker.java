/*
 * An Asker whose ask always returns false, declining every question.
 */
package com.fenreren.microej.tools.ask;

public class NoAsker implements Asker {
	@Override
	public boolean ask() {
		return false;
	}
}
