package com.fenreren.microej.workbench.std.support;

/**
 * Visitor which breaks the visit as soon as a non null result is returned by execute().
 * <p> 
 * One can use collect another execute() results simply in a field of extended class.
 * 
 * @param <R> result element type
 * @param <U> visited elements type
 * @param <E> exception type
 */
public abstract class SearchFirst<R, U, E extends Exception> extends Visitor<R, U, E> {
	
	/**
	 * Returning false ends the visit at the first non-null result. When every result is null, the
	 * result is left as it was.
	 */
	@Override
	protected boolean visit(U element) throws E {
		R result = execute(element);
		if (result != null) {
			setResult(result);
			return false;
		}
		return true;
	}
	
}
