/*
 * Declares a yes-or-no question that implementations answer through ask.
 */
package com.fenreren.microej.tools.ask;

public interface Asker {
	boolean ask();
}
