package com.fenreren.tools.ivy.support;

import org.apache.ivy.Ivy;
import org.apache.ivy.ant.IvyTask;
import org.apache.ivy.core.module.descriptor.ModuleDescriptor;
import org.apache.ivy.core.module.id.ModuleRevisionId;
import org.apache.ivy.core.resolve.ResolveOptions;
import org.apache.ivy.core.resolve.ResolvedModuleRevision;
import org.apache.ivy.ej.IvyEJHelper;

/**
 * Use a given API when Modern Module Management (MicroEJ EJ extension) is
 * available from the Ivy framework
 */
public class IvyMMM extends IvyCompatibilityAPI {

	/** Version set on Ivy tasks to enable the MicroEJ semantic */
	private static final String MICROEJ_MMM_V2 = "2.0.0";
	
	@Override
	public ResolvedModuleRevision findModule(Ivy ivyInstance, ModuleRevisionId mrid, boolean quietRetrieve) {
		return ivyInstance.findModule(mrid, quietRetrieve);
	}

	@Override
	public boolean isEJSemanticEnabled(ModuleDescriptor md) {
		return IvyEJHelper.isEJSemanticEnabled(md);
	}

	@Override
	public void enableMicroEJSemantic(IvyTask task) {
		// Setting this version on the task is what switches it to the MicroEJ semantic.
		task.setVersion(MICROEJ_MMM_V2);
	}

	@Override
	public void setResolutionSemantic(ResolveOptions options, boolean asV2Module) {
		// The setter is only called when true, so extension runtimes lacking it still work for
		// plain resolution.
		if (asV2Module) {
			try {
				options.setResolveAsV2Module(asV2Module);
			} catch (NoSuchMethodError e) {
				throw newErrorWrongProvidedIvy("2.5.6");
			}
		}
	}
	
	
	private Error newErrorWrongProvidedIvy(String minVersion) {
		return new AssertionError("The required Ivy runtime version is " + minVersion + " - this is an issue of the caller tool");
	}

}
