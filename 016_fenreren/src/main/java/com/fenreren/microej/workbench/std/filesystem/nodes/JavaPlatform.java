package com.fenreren.microej.workbench.std.filesystem.nodes;

import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.ext.JPFExtensionAPI;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;

import java.io.File;

/**
 * Abstraction of a Java Embedded Platform, fully resolved from data read from the filesystem.
 */
public class JavaPlatform extends Platform {

	public MicroJvm[] vms;
	public AbstractJVM s3;
	public LaunchScript[] s3Scripts;
	public LaunchScript[] boardScripts;
	public TestsuiteScript[] testsuiteScripts;
	public ExecutionEnvironment[] executionEnvironments;
	public JavaLibrary[] javaImpls; // always use MicroEJArchitecture.getJavaLibrary
	public ExtensionLibrary workbenchExtension;

	public JavaPlatform(File file, PlatformInfos infos) {
		super(file, infos);
	}

	/**
	 * Gets the VM with the name passed as argument.
	 */
	public AbstractJVM getVM(String vmName) {
		// vms must be set. The scan runs from the end, so the last VM with a given name wins.
		int i = this.vms.length;
		while (--i >= 0) {
			AbstractJVM vm = this.vms[i];
			if (vm.getName().equals(vmName)) {
				return vm;
			}
		}
		return null;
	}

	public LaunchScript[] getS3LaunchScripts() {
		return this.s3Scripts;
	}

	public LaunchScript[] getBoardLaunchScripts() {
		return this.boardScripts;
	}

	public LaunchScript getLaunchScript(String scriptName, boolean onS3AndNotOnBoard) {
		return (LaunchScript) Platform.getScript(onS3AndNotOnBoard ? this.s3Scripts : this.boardScripts, scriptName);
	}

	public TestsuiteScript getTestsuiteScript(String scriptName) {
		return (TestsuiteScript) Platform.getScript(this.testsuiteScripts, scriptName);
	}

	public JPFExtensionAPI getWorkbenchExtension() {
		// workbenchExtension must be set here, although close tolerates null.
		return this.workbenchExtension.getExtensionAPI();
	}

	/**
	 * Gets the Java library corresponding to <code>intern_name</code> that is compatible with Java and SNI layers of passed VM.
	 * 
	 * @param getAPICompatible
	 *            to get another Java Library compatible at API level if no exact match could be found.
	 */
	public JavaLibrary getJavaImpl(AbstractJVM vm, String internName, boolean getAPICompatible) {
		// Search order is VM pack exact, then platform exact, then (if allowed) VM pack
		// API-compatible, then platform API-compatible.
		JavaLibrary lib;

		// try the exact match
		// -> VM pack lib
		lib = vm.getJavaImpl(internName);
		if (lib != null) {
			return lib;
		}

		// -> generic lib matching
		lib = MicroEJArchitecture.getJavaLibrary(this.javaImpls, internName);
		if (lib != null) {
			return lib;
		}

		if (!getAPICompatible) {
			return null;
		}

		// try the API compatible match
		JavaLibrary asLib = new JavaLibrary((File)null, internName);
		// -> VM pack libs
		lib = vm.getAPICompatibleJavaImpl(asLib);
		if (lib != null) {
			return lib;
		}

		// -> generic libs
		return MicroEJArchitecture.getAPICompatibleJavaLibrary(this.javaImpls, asLib);
	}

	public JavaLibrary getJavaImpl(AbstractJVM vm, String libName, String libVersion, boolean getAPICompatible) {
		JavaLibrary lib;

		// try the exact match
		// -> VM pack lib
		lib = this.getJavaImpl(vm, libName + '-' + libVersion, getAPICompatible);
		if (lib != null) {
			return lib;
		}

		// try the API compatible match
		JavaLibrary asLib;
		if (getAPICompatible) {
			// The second round uses the separate name and version, so the name is not re-split
			// from the combined string.
			asLib = new JavaLibrary((File)null, libName, libVersion);
		} else {
			return null;
		}

		// -> VM pack libs
		lib = vm.getAPICompatibleJavaImpl(asLib);
		if (lib != null) {
			return lib;
		}

		// -> generic libs
		return MicroEJArchitecture.getAPICompatibleJavaLibrary(this.javaImpls, asLib);
	}

	/**
	 * Does this platform have a code that may call SNIs.
	 */
	public boolean hasEmbPart() {
		// True when at least one MicroJvm is present.
		if (this.vms.length > 0) {
			return true;
		}
		return false;
	}

	@Override
	public void close() {
		// The platform's own resources are released before the workbench extension.
		super.close();
		ExtensionLibrary workbenchExtension = this.workbenchExtension;
		if (workbenchExtension != null) {
			workbenchExtension.close();
		}
	}
}
