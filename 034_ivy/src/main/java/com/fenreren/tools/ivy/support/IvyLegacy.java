/*
 * Fallback used when the EJ helper class cannot be loaded: module lookup goes to Ivy's plain
 * findModule, and any request needing the extension fails with an AssertionError.
 */
package com.fenreren.tools.ivy.support;

import org.apache.ivy.Ivy;
import org.apache.ivy.ant.IvyTask;
import org.apache.ivy.core.module.descriptor.ModuleDescriptor;
import org.apache.ivy.core.module.id.ModuleRevisionId;
import org.apache.ivy.core.resolve.ResolveOptions;
import org.apache.ivy.core.resolve.ResolvedModuleRevision;

/**
 * Provides legacy behavior for Ivy versions without the MicroEJ extension
 */
public class IvyLegacy extends IvyCompatibilityAPI {
	
	@Override
	public ResolvedModuleRevision findModule(Ivy ivyInstance, ModuleRevisionId mrid, boolean quietRetrieve) {
		// Ivy.findModule(mrid) has no quiet variant, so a quiet request is refused instead of
		// being silently ignored.
		if (quietRetrieve) {
			throw newErrorWrongProvidedIvy();
		}
		return ivyInstance.findModule(mrid);
	}
	
	@Override
	public boolean isEJSemanticEnabled(ModuleDescriptor md) {
		return false;
	}

	@Override
	public void enableMicroEJSemantic(IvyTask task) {
		throw newErrorWrongProvidedIvy();
	}
	
	@Override
	public void setResolutionSemantic(ResolveOptions options, boolean asV2Module) {
		// False leaves the options untouched.
		if (asV2Module) {
			throw newErrorWrongProvidedIvy();
		}
	}

	/**
	 * Returns the error instead of throwing it, so callers write "throw
	 * newErrorWrongProvidedIvy()" and the compiler sees that branch end.
	 */
	private Error newErrorWrongProvidedIvy() {
		return new AssertionError("The Ivy runtime version does not implement MicroEJ semantic - this is an issue of the caller tool");
	}

}
