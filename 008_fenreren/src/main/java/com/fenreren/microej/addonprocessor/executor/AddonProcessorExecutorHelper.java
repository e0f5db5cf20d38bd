package com.fenreren.microej.addonprocessor.executor;

import com.fenreren.microej.addonprocessor.AddonProcessorActivator;
import com.fenreren.tools.addonprocessor.AddonProcessorExecutor;

import java.io.File;
import java.io.IOException;

import org.apache.ivy.core.report.ResolveReport;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

/**
 * Helper to get the AddonprocessorExecutor handling the workspace provider.
 */
public class AddonProcessorExecutorHelper {

	private static final String CACHE_DIRECTORY_NAME = "cache"; //$NON-NLS-1$
	
	private AddonProcessorExecutorHelper() {
		//nothing to do
	}

	/**
	 * Gets workspace addon processor, using the given provider to get the addon libraries.
	 *
	 * @param resolveReport
	 * 				{@link ResolveReport} used by the {@link WorkspaceAddonProcessorProvider}
	 * @return an {@link AddonProcessorExecutor}.
	 * @throws CoreException if it was not possible to find the addon libraries
	 */
	public static AddonProcessorExecutor getProcessor(ResolveReport resolveReport) throws CoreException {
		try {
			// The cache is the "cache" entry in this bundle's persistent data area. It is not
			// created here.
			File cacheDir = getCacheDir();
			AddonProcessorActivator.logInfo("Using addon processor cache directory %s", cacheDir.getAbsolutePath()); //$NON-NLS-1$
			return new AddonProcessorExecutor(cacheDir, new WorkspaceAddonProcessorProvider(cacheDir, resolveReport));
		} catch (IllegalArgumentException | IOException e) {
			throw new CoreException(
					new Status(IStatus.ERROR, "com.fenreren.microej.addonprocessor", e.getMessage(), e)); //$NON-NLS-1$
		}
	}

	/*
	 * Get the library cache.
	 */
	private static File getCacheDir() {
		Bundle bundle = AddonProcessorActivator.getDefault().getBundle();
		return bundle.getDataFile(CACHE_DIRECTORY_NAME);
	}

}
