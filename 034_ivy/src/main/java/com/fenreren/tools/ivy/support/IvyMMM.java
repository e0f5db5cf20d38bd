package com.fenreren.tools.ivy.support;

import org.apache.ivy.Ivy;
import org.apache.ivy.ant.IvyTask;
import org.apache.ivy.core.module.descriptor.ModuleDescriptor;
import org.apache.ivy.core.module.id.ModuleRevisionId;
import org.apache.ivy.core.resolve.ResolveOptions;
import org.apache.ivy.core.resolve.ResolvedModuleRevision;

import java.lang.reflect.InvocationTargetException;

/**
 * Use a given API when Modern Module Management (MicroEJ EJ extension) is
 * available from the Ivy framework
 */
public class IvyMMM extends IvyCompatibilityAPI {

	/** Version set on Ivy tasks to enable the MicroEJ semantic */
	private static final String MICROEJ_MMM_V2 = "2.0.0";
	
	@Override
	public ResolvedModuleRevision findModule(Ivy ivyInstance, ModuleRevisionId mrid, boolean quietRetrieve) {
		return (ResolvedModuleRevision) invoke(Ivy.class, ivyInstance, "findModule", new Class<?>[] { ModuleRevisionId.class, boolean.class }, mrid, quietRetrieve);
	}

	@Override
	public boolean isEJSemanticEnabled(ModuleDescriptor md) {
		return (Boolean) invoke(loadClass("org.apache.ivy.ej.IvyEJHelper"), null, "isEJSemanticEnabled", new Class<?>[] { ModuleDescriptor.class }, md);
	}

	@Override
	public void enableMicroEJSemantic(IvyTask task) {
		// Setting this version on the task is what switches it to the MicroEJ semantic.
		invoke(IvyTask.class, task, "setVersion", new Class<?>[] { String.class }, MICROEJ_MMM_V2);
	}

	@Override
	public void setResolutionSemantic(ResolveOptions options, boolean asV2Module) {
		// The setter is only called when true, so extension runtimes lacking it still work for
		// plain resolution.
		if (asV2Module) {
			try {
				invoke(ResolveOptions.class, options, "setResolveAsV2Module", new Class<?>[] { boolean.class }, asV2Module);
			} catch (NoSuchMethodError e) {
				throw newErrorWrongProvidedIvy("2.5.6");
			}
		}
	}
	
	
	/**
	 * The members above belong to the Ivy runtime with the EJ extension (org.apache.ivy.ej), which no registry
	 * serves; they are reached by reflection so that this class compiles against Apache Ivy. A
	 * missing member fails as a linkage error would.
	 */
	private static Object invoke(Class<?> type, Object target, String name, Class<?>[] types, Object... args) {
		try {
			return type.getMethod(name, types).invoke(target, args);
		} catch (NoSuchMethodException e) {
			throw new NoSuchMethodError(e.getMessage());
		} catch (IllegalAccessException e) {
			throw new IllegalAccessError(e.getMessage());
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
		}
	}

	private static Class<?> loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(name);
		}
	}

	private Error newErrorWrongProvidedIvy(String minVersion) {
		return new AssertionError("The required Ivy runtime version is " + minVersion + " - this is an issue of the caller tool");
	}

}
