/*
 * Used when the helper class is not present: module lookups go to Ivy's plain findModule,
 * descriptors always report the semantic disabled, and any request for the semantic raises an
 * AssertionError.
 */
package com.fenreren.tools.ivy.support;

import org.apache.ivy.Ivy;
import org.apache.ivy.ant.IvyTask;
import org.apache.ivy.core.module.descriptor.ModuleDescriptor;
import org.apache.ivy.core.module.id.ModuleRevisionId;
import org.apache.ivy.core.resolve.ResolvedModuleRevision;

/**
 * Ivy version that does not implement MicroEJ semantic (old versions or MMM is
 * not embedded).
 */
public class IvyLegacy extends IvyCompatibilityAPI {

	@Override
	public ResolvedModuleRevision findModule(Ivy ivyInstance, ModuleRevisionId mrid, boolean microejSemantic) {

		// An AssertionError is not an Exception, so IvyEngine's catch blocks do not wrap it in
		// IvyEngineException.
		if (microejSemantic) {
			throw newErrorWrongProvidedIvy();
		}
		
		return ivyInstance.findModule(mrid);
	}

	@Override
	public boolean isEJSemanticEnabled(ModuleDescriptor descriptor) {
		// not supported
		return false;
	}

	@Override
	public void enableMicroEJSemantic(IvyTask task) {
		throw newErrorWrongProvidedIvy();
	}

	/**
	 * Builds the error and leaves it to the caller to throw.
	 */
	private Error newErrorWrongProvidedIvy() {
		return new AssertionError("The Ivy runtime version does not implement MicroEJ semantic - this is an issue of the caller tool");
	}

}
