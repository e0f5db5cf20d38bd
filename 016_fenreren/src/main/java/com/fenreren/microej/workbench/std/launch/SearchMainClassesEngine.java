package com.fenreren.microej.workbench.std.launch;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jface.operation.IRunnableContext;

/**
 * Search MicroEJ Applications class used in type search pages.
 *
 */
public interface SearchMainClassesEngine {

	/**
	 * Builds selection list of all class files that contain a main method.
	 * 
	 * @param context
	 * @param scope
	 */
	IType[] searchMainMethods(IRunnableContext context, IJavaSearchScope scope) throws InvocationTargetException, InterruptedException;
}
