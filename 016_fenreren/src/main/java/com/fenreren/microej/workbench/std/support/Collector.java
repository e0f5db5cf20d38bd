package com.fenreren.microej.workbench.std.support;

import com.fenreren.microej.workbench.std.Activator;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Visitor that appends all execute() results into a Collection.
 * <p>
 * execute() method must be overriden to do the operation for each selected element and return
 * a Collection that will be appended in the Collector result Collection.
 * 
 * @param <R> result elements type
 * @param <U> visited elements type
 * @param <E> exception type
 */
public abstract class Collector <R, U, E extends Exception> extends Visitor<Collection<R>, U, E> {

	/**
	 * Visits (or enumerates) all given elements and call execute() for each one.
	 * All returned elements will be appended in the Collector result collection.
	 * 
	 * @param elements elements to visit
	 * @return the collected elements
	 * @throws E user defined exception if thrown during the visit.
	 */
	@Override
	public Collection<R> visit(Collection<U> elements) throws E {
		// A fresh collection on every visit keeps results of an earlier visit out of this one.
		setResult(newCollection());
		return super.visit(elements);
	}

	/**
	 * Do not override, this method adapt behavior of Visitor to use Collector
	 * 
	 * @param element element to visit
	 * @return false to stop the visit, true otherwise
	 * @throws E user defined exception if thrown during the visit.
	 */
	@Override
	protected boolean visit(U element) throws E {
		Collection<R> results = execute(element);
		// A null from execute() adds nothing and does not stop the visit.
		if (results != null) {
			getResult().addAll(results);
		}
		// Always continues, so a Collector visits every element.
		return true;
	}

	/**
	 * Can be overriden to customize the Collection instance.
	 * @return new Collection to store collected entries.
	 */
	public Collection<R> newCollection() {
		// Keeps duplicates and execute() order; override to get a set or a sorted collection.
		return (new ArrayList<R>());
	}
	
	public static <T, R, E extends Exception> Collection<T> collect(Collector<T, R, E> visitor, Collection<R> elements) throws E {
		return (visitor.visit(elements));
	}

	/**
	 * Any exception is logged and null is returned, so callers must tell null apart from an empty
	 * collection.
	 */
	public static <T, R> Collection<T> collectNoException(Collector<T, R, Exception> visitor, Collection<R> elements) {
		try {
			return (visitor.visit(elements));
		} catch (Exception e) {
			Activator.log(e);
		}
		return null;
	}
	
}
