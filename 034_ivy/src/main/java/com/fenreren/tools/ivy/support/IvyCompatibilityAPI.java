package com.fenreren.tools.ivy.support;

import org.apache.ivy.Ivy;
import org.apache.ivy.ant.IvyTask;
import org.apache.ivy.core.module.descriptor.ModuleDescriptor;
import org.apache.ivy.core.module.id.ModuleRevisionId;
import org.apache.ivy.core.resolve.ResolveOptions;
import org.apache.ivy.core.resolve.ResolvedModuleRevision;

/**
 * Compatibility API between Modern Module Management and legacy Ivy versions
 */
public abstract class IvyCompatibilityAPI {

	private static final String WELL_KNOWN_IVY_MMM_CLASS = "org.apache.ivy.ej.IvyEJHelper";
	/**
	 * Detection runs once, at class initialisation. The chosen implementation stays fixed for the
	 * life of the class loader.
	 */
	private static IvyCompatibilityAPI INSTANCE = detectIvyInstance();

	/**
	 * Get the singleton of this API implementation
	 * 
	 * @return the single instance
	 */
	public static IvyCompatibilityAPI getInstance() {
		return INSTANCE;
	}

	/**
	 * Determines which implementation of the {@link IvyCompatibilityAPI} should be used based on the Ivy runtime.
	 */
	private static IvyCompatibilityAPI detectIvyInstance() {
		boolean wellKnownIvyMicroEJClassFound;
		// Throwable is caught because a missing or broken extension can show up as a
		// ClassNotFoundException or as a linkage Error. Class.forName never returns null, so the
		// flag is true whenever no exception is thrown.
		try {
			// Check if MicroEJ extension related class found
			wellKnownIvyMicroEJClassFound = Class.forName(WELL_KNOWN_IVY_MMM_CLASS) != null;
		} catch (Throwable e) {
			// any failure while loading the class means the extension is not available
			wellKnownIvyMicroEJClassFound = false;
		}

		IvyCompatibilityAPI ret;
		// IvyMMM calls the members of IvyEJHelper, so it is only instantiated once that class
		// has been found loadable.
		if (wellKnownIvyMicroEJClassFound) {
			// use the specific MicroEJ extension
			ret = new IvyMMM();
		} else {
			// use the standard behavior
			ret = new IvyLegacy();
		}
		return ret;
	}

	/**
	 * Find a module using the recommended API for an specific Ivy module management variant
	 * 
	 * @param ivyInstance a pre configured Ivy instance
	 * @param mrid the identified target module
	 * @param quietRetrieve hint for skipping non essential network operation 
	 * 
	 * @return the revision for the module identified by {@code mrid}
	 * 
	 * @see IvyMMM#findModule(org.apache.ivy.Ivy, ModuleRevisionId, boolean)
	 */
	public abstract ResolvedModuleRevision findModule(Ivy ivyInstance, ModuleRevisionId mrid, boolean quietRetrieve);

	/**
	 * Configure Ivy task in order to use a MicroEJ enhanced version of the Ivy tool.
	 * 
	 * @param task the Ivy task as a configurable interface
	 * 
	 * @see IvyMMM#enableMicroEJSemantic(IvyTask)
	 */
	public abstract void enableMicroEJSemantic(IvyTask task);
	
	/**
	 * Indicate if a given module descriptor is a MicroEJ Ivy based.
	 * 
	 * @param md the Ivy module under test
	 * @return true if MicroEJ Ivy extension was activated for this module,
	 *         false otherwise
	 * 
	 * @see IvyMMM#isEJSemanticEnabled(ModuleDescriptor)
	 */
	public abstract boolean isEJSemanticEnabled(ModuleDescriptor md);

	
	/**
	 * Indicate if dependencies are resolve from module descriptor or should consider a an explicit choice of BOM from user.
	 * 
	 * @param options the Ivy resolve options
	 * @see IvyMMM#setResolutionSemantic(ResolveOptions, boolean)
	 */
	public abstract void setResolutionSemantic(ResolveOptions options, boolean asV2Module);
}
