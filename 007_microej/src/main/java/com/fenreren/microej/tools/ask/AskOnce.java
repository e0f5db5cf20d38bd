/*
 * Wraps another Asker so it is asked only once, with later calls returning the first answer.
 */
package com.fenreren.microej.tools.ask;

public class AskOnce implements Asker {
	private final Asker asker;
	private boolean asked;
	private boolean result;

	public AskOnce(Asker asker) {
		this.asker = asker;
	}

	@Override
	public boolean ask() {
		if (!this.asked) {
			// The flag is set before delegating, so if the wrapped ask throws, later calls return
			// false without asking again.
			this.asked = true;
			this.result = this.asker.ask();
		}
		return this.result;
	}
}
