package com.fenreren.microej.workbench.jdt;

import static org.junit.Assert.assertEquals;

import com.fenreren.microej.workbench.std.InHost;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.JavaLibrary;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.JavaCore;
import org.junit.Test;

/**
 * In the host: once the repository is loaded, each Java API of its platforms is a JDT classpath
 * variable (named after the API jar) pointing at the jar.
 */
public class JDTVariablesUpdaterIT {

	@Test
	public void loadedRepositorySetsTheClasspathVariablesOfItsAPIs() throws Exception {
		MicroEJArchitecture<?> arch = InHost.startedArchitecture();
		JDTVariablesUpdater.getUpdater().join();
		JavaLibrary[] apis = arch.getCurrentRelease().allAPIs();
		assertEquals(1, apis.length);
		assertEquals("EDC-1.2", apis[0].internName); //$NON-NLS-1$
		IPath variable = JavaCore.getClasspathVariable("EDC-1.2"); //$NON-NLS-1$
		assertEquals(Path.fromOSString(apis[0].file.getAbsolutePath()), variable);
	}
}
