package com.fenreren.microej.workbench.std.support;

import com.fenreren.microej.workbench.std.Activator;

import java.util.Arrays;
import java.util.Collection;

/**
 * Pattern: quick implementation of common visitor behavior.
 * <p>
 * Default behavior visits all given elements.
 * 
 * @param <R> result element type
 * @param <U> visited elements type
 * @param <E> exception type
 */
public abstract class Visitor <R, U, E extends Exception> extends Operation<R, U, E> {

	/**
	 * visit(Collection) never clears this, so a reused visitor still returns the last result
	 * unless a subclass resets it.
	 */
	private R result;

	/**
	 * Visits (or enumerates) all given elements and call execute() for each one.
	 * 
	 * @param elements elements to visit
	 * @return the result element
	 * @throws E user defined exception if thrown during the visit.
	 */
	public R visit(U[] elements) throws E {
		// Arrays.asList wraps the array without copying it.
		return(visit(Arrays.asList(elements)));
	}

	/**
	 * Visits (or enumerates) all given elements and call execute() for each one.
	 * 
	 * @param elements elements to visit
	 * @return the result element
	 * @throws E user defined exception if thrown during the visit.
	 */
	public R visit(Collection<U> elements) throws E {
		for (U element : elements) {
			// A false from visit(element) stops here; later elements are not visited.
			if (visit(element) == false) {
				break;
			}
		}
		return(result);
	}

	/**
	 * Can be overriden to analyze the visited element. 
	 * 
	 * @param element visited element
	 * @return true to continue the visit, false otherwise.
	 * @throws E user defined exception if thrown during the visit.
	 */
	protected boolean visit(U element) throws E {
		// The execute() value is dropped; subclasses keep results through setResult().
		execute(element);
		return true;
	}

	/**
	 * Sets the result of the visit.
	 * 
	 * @param result the result of the visit.
	 */
	protected void setResult(R result) {
		this.result = result;
	}

	/**
	 * @return the result that have been set the last time.
	 */
	protected R getResult() {
		return(result);
	}
	
	public static <T, R, E extends Exception> T visit(Visitor<T, R, E> visitor, Collection<R> elements) throws E {
		return (visitor.visit(elements));
	}

	/**
	 * Any exception is logged and null is returned.
	 */
	public static <T, R> T visitNoException(Visitor<T, R, Exception> visitor, Collection<R> elements) {
		try {
			return (visitor.visit(elements));
		} catch (Exception e) {
			Activator.log(e);
		}
		return null;
	}

}
