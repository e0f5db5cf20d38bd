/*
 * An Asker whose ask always returns true, accepting every question.
 */
package com.fenreren.microej.tools.ask;

public class YesAsker implements Asker {
	@Override
	public boolean ask() {
		return true;
	}
}
