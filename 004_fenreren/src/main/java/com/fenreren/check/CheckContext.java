package com.fenreren.check;

import java.util.Stack;

/**
 * Stores important informations about the context for a specific stuff as parameter.
 * 
 * 
 * 
 * @param <T> The stuff to leave in this current context
 */
public class CheckContext<T> {
	
	private T stuff;
	/**
	 * Errors accumulate across all chained checks and none stops the chain, so output() lists
	 * every check that failed.
	 */
	private Stack<String> errors;
	private final String ctxName;

	/**
	 * Protected constructor, use CheckContext.start to get an instance of this.
	 * @param ctxName
	 * @param stuff
	 */
	protected CheckContext(String ctxName, T stuff) {
		this.ctxName = ctxName;
		errors = new Stack<String>();
		this.stuff = stuff;
	}

	/**
	 * Entry point to this context checker class.
	 * 
	 * Use it like this:
	 * CheckContext.start("foo", fooUnderChecking)
	 * 		.one()
	 * 		.another()
	 * 		.process();
	 * 
	 * @param ctxName A describing name for this context
	 * @param stuff The stuff to work on
	 * @return
	 */
	public static <T> CheckContext<T> start(String ctxName, T stuff) {
		return new CheckContext<T>(ctxName, stuff);
	}
	
	/**
	 * Returns the stuff to work on.
	 * @return T object under check, null if it was not provided.
	 */
	protected T getStuff() {
		return stuff;
	}
	
	/**
	 * Adds a new error in the list of errors.
	 * @param error A description of the error
	 */
	protected void addError(String error) {
		errors.add(error);
	}

	/**
	 * Requires the stuff to be not null.
	 * 
	 * This is an alias and has the same effect than notNull() (thus, it is still possible to use notNull() when required() is present).
	 * However, null files will not trigger errors through the other methods.
	 * 
	 * But it is important for code meaning.
	 * 
	 * @return The current instance of the CheckContext
	 */
	public CheckContext<T> required() {
		// Returns the base CheckContext type, so FileCheckContext checks have to be chained before
		// required(), not after it.
		return notNull();
	}
	
	/**
	 * Requires the stuff to be not null.
	 * 
	 * @return The current instance of the CheckContext
	 */
	public CheckContext<T> notNull() {
		if (stuff == null) {
			addError("Null");
		}
		return this;
	}
	
	/**
	 * Throws an InvalidContext if there are already errors.
	 * @throws InvalidContext this is thrown if any errors were reported.
	 */
	public void process() throws InvalidContext {
		if (!errors.empty()) {
			// InvalidContext carries no message, so callers call output() to show the collected
			// errors before rethrowing.
			throw new InvalidContext();
		}
	}
	
	/**
	 * Outputs the errors, if any, on the standard error. Or anything to the standard output if there are no errors.
	 */
	public void output() {
		if (errors.empty()) {
			System.out.println(String.format("The '%s' context is valid.", ctxName));
		} else {
			// A null stuff is printed as "null" by String.format.
			System.err.println(String.format("There are errors for the '%s' context (given: %s).", ctxName, this.getStuff()));
			for (String error: errors) {
				System.err.println(" - "+error);
			}
		}
	}
}
