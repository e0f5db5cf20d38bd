package com.fenreren.microej.workbench.pro;

import com.fenreren.microej.workbench.pro.filesystem.nodes.ProRelease;
import com.fenreren.microej.workbench.pro.microejtools.MicroEJProArchitectureLoader;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import java.io.File;
import java.lang.reflect.Method;
import org.eclipse.core.runtime.FileLocator;
import org.junit.Test;
import org.osgi.framework.FrameworkUtil;

public class ZzDebugIT {
	@Test
	public void debug() throws Throwable {
		File fixture = new File(FileLocator.toFileURL(FrameworkUtil.getBundle(ZzDebugIT.class).getEntry("/repository")).getPath());
		File dir = new File(fixture, "1.6/pxpfStandIn");
		MicroEJProArchitectureLoader loader = new MicroEJProArchitectureLoader();
		try { java.lang.reflect.Method lx = MicroEJProArchitectureLoader.class.getDeclaredMethod("loadXPF", ProRelease.class, com.fenreren.microej.workbench.pro.filesystem.nodes.XPF.class); lx.setAccessible(true); lx.invoke(new MicroEJProArchitectureLoader(), new ProRelease(new File(fixture, "1.6")), new com.fenreren.microej.workbench.pro.filesystem.nodes.XPF(dir, new MicroEJProArchitectureLoader().loadPlatformReleaseInfos(dir))); System.out.println("DEBUG loadXPF ok"); } catch (Throwable t) { System.out.println("DEBUG loadXPF failure"); t.printStackTrace(System.out); }
		try {
			PlatformInfos infos = loader.loadPlatformReleaseInfos(dir);
			System.out.println("DEBUG infos " + infos + " edition " + infos.getEdition());
			ProRelease release = new ProRelease(new File(fixture, "1.6"));
			Method lr = loader.getClass().getDeclaredMethod("loadRelease", File.class);
			lr.setAccessible(true);
			Object r = lr.invoke(loader, new File(fixture, "1.6"));
			System.out.println("DEBUG release " + r + " xpfs " + ((ProRelease) r).xpfs.length);
			Method m = MicroEJProArchitectureLoader.class.getDeclaredMethod("newPlatform", ProRelease.class, File.class, PlatformInfos.class);
			m.setAccessible(true);
			System.out.println("DEBUG platform " + m.invoke(loader, r, dir, infos));
		} catch (Throwable t) {
			System.out.println("DEBUG failure");
			t.printStackTrace(System.out);
		}
	}
}
