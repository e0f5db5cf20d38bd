package com.fenreren.tools.ivy.support;

import org.apache.ivy.Ivy;
import org.apache.ivy.ant.IvyTask;
import org.apache.ivy.core.module.descriptor.ModuleDescriptor;
import org.apache.ivy.core.module.id.ModuleRevisionId;
import org.apache.ivy.core.resolve.ResolvedModuleRevision;

/**
 * Compatibility wrapper for Ivy.
 * <p>
 * Some Ivy versions embed MMM features like MicroEJ semantic, others do not.
 * <p>
 * To resolve this compatibility issue, the instance of IvyCompatibilityAPI is
 * selected to fit the provided version of Ivy.
 * 
 */
public abstract class IvyCompatibilityAPI {

	private static final String WELL_KNOWN_IVY_MMM_CLASS = "org.apache.ivy.ej.IvyEJHelper";
	/**
	 * Chosen once when the class loads, so the Ivy runtime on the classpath decides it for the
	 * whole run.
	 */
	private static IvyCompatibilityAPI INSTANCE = detectIvyInstance();

	/**
	 * @return the current instance.
	 */
	public static IvyCompatibilityAPI getInstance() {
		return INSTANCE;
	}

	private static IvyCompatibilityAPI detectIvyInstance() {

		boolean wellKnownIvyMicroEJClassFound;
		try {
			// forName either returns a class or throws. Any Throwable, linkage errors included,
			// selects the legacy variant.
			wellKnownIvyMicroEJClassFound = Class.forName(WELL_KNOWN_IVY_MMM_CLASS) != null;
		} catch (Throwable e) {
			wellKnownIvyMicroEJClassFound = false;
		}

		// class different cases:
		// if MMM is embedded -> found the well-known class
		// if MMM is not embedded -> do not found the well-known class
		if (wellKnownIvyMicroEJClassFound) {
			return new IvyMMM();
		}

		return new IvyLegacy();
	}

	/* COMPATIBLE METHODS */

	/**
	 * The only major difference between MMM and Legacy concern module search
	 * where microEJ semantic is applied.
	 * 
	 * @param ivyInstance
	 *			Ivy instance to use.
	 * @param mrid
	 *			The requested module.
	 * @param microejSemantic
	 *			If <code>true</code> uses microEJ V2 semantic.
	 * @return The resolved module or <code>null</code> if not found.
	 */
	public abstract ResolvedModuleRevision findModule(Ivy ivyInstance, ModuleRevisionId mrid, boolean microejSemantic);

	/**
	 * Returns <code>true</code> if the given descriptor is configured to use
	 * MicroEJ semantic.
	 * <p>
	 * Return <code>false</code> if the version of Ivy does not implements
	 * MicroEJ semantic.
	 * 
	 * @param descriptor
	 *            The descriptor to check.
	 * @return <code>true</code> if the given descriptor is configured to use
	 *         MicroEJ semantic, <code>false</code> otherwise.
	 */
	public abstract boolean isEJSemanticEnabled(ModuleDescriptor descriptor);

	/**
	 * Switches the given Ant task to the MicroEJ V2 semantic. The legacy variant throws, so
	 * callers must only ask for it on an Ivy that supports it.
	 */
	public abstract void enableMicroEJSemantic(IvyTask task);

}
