/*
 * Serializes license work across every instance with one static lock held by one thread at a time.
 * Once a thread acquires it, the native library directory is exposed through the
 * microej.library.path system property.
 */
package com.fenreren.microej.workbench.std.filesystem.nodes;

import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;

import java.io.File;

import org.eclipse.core.runtime.Assert;

/**
 * License manager plugin class.
 * 
 */
public class AbstractLicenseManager extends MicroEJEntity {
	public Resources resources;
	private File librariesDir;

	private static Object lock = new Object();
	private static Thread owner;

	public AbstractLicenseManager(File jar, Resources resources) {
		super(jar);
		this.resources = resources;
	}

	protected File getLibrariesDir() {
		// Only a found directory is cached; while resources or the OS library dir is null, each
		// call returns null and tries again.
		if (this.librariesDir == null) {
			if (this.resources == null) {
				return null;
			}
			File osDir = this.resources.osResources.osLibraryDir;
			if (osDir == null) {
				return null;
			}
			this.librariesDir = MicroEJArchitecture.getOSNativeLibrariesCopy(osDir);
		}
		return this.librariesDir;
	}

	protected void acquireLicenseLock() {
		Thread current = Thread.currentThread();
		synchronized (lock) {
			// Re-acquiring from the owning thread fails the assertion instead of deadlocking;
			// interrupts are swallowed and the wait resumes.
			Assert.isTrue(current != owner);
			while (owner != null) {
				try {
					lock.wait();
				} catch (InterruptedException ex) {
				}
			}
			owner = current;
		}

		File librariesDir = getLibrariesDir();
		if (librariesDir != null) {
			// Set in System
			System.setProperty("microej.library.path", librariesDir.getAbsolutePath()); // $NON-NLS-1$
		}
	}

	protected void releaseLicenseLock() {
		Thread current = Thread.currentThread();
		synchronized (lock) {
			Assert.isTrue(current == owner);
			owner = null;
			lock.notifyAll();
		}
	}
}
