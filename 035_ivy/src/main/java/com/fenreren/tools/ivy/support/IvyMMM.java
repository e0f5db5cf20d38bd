/*
 * Used when the helper class loads: the semantic flag goes straight to Ivy's two-argument
 * findModule, the descriptor check is delegated to the helper, and the semantic is turned on by
 * setting a task's version.
 */
package com.fenreren.tools.ivy.support;

import org.apache.ivy.Ivy;
import org.apache.ivy.ant.IvyTask;
import org.apache.ivy.core.module.descriptor.ModuleDescriptor;
import org.apache.ivy.core.module.id.ModuleRevisionId;
import org.apache.ivy.core.resolve.ResolvedModuleRevision;
import org.apache.ivy.ej.IvyEJHelper;

/**
 * Ivy version that implements MicroEJ semantic (MMM embedded).
 */
public class IvyMMM extends IvyCompatibilityAPI {

	private static final String MICROEJ_MMM_V2 = "2.0.0";
	
	@Override
	public ResolvedModuleRevision findModule(Ivy ivyInstance, ModuleRevisionId mrid, boolean microejSemantic) {
		return ivyInstance.findModule(mrid, microejSemantic);
	}

	@Override
	public boolean isEJSemanticEnabled(ModuleDescriptor descriptor) {
		return IvyEJHelper.isEJSemanticEnabled(descriptor);
	}

	@Override
	public void enableMicroEJSemantic(IvyTask task) {
		// IvyEngine calls this on both the inline resolve task and the retrieve task when a module
		// is retrieved as a V2 module.
		task.setVersion(MICROEJ_MMM_V2);
	}

}
