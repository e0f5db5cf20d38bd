package com.fenreren.microej.workbench.std.arch;

import com.fenreren.microej.tools.FileToolBox;
import com.fenreren.microej.workbench.IMicroEJArchitectureLoader;
import com.fenreren.microej.workbench.IMicroEJWorkbench;
import com.fenreren.microej.workbench.MicroEJ;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.filesystem.nodes.JavaLibrary;
import com.fenreren.microej.workbench.std.filesystem.nodes.JavaPlatform;
import com.fenreren.microej.workbench.std.filesystem.nodes.MicroEJEntity;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.filesystem.nodes.Release;
import com.fenreren.microej.workbench.std.filesystem.nodes.VD;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.MicroEJVersion;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.TechVersion;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.prefs.PrefMessages;
import com.fenreren.microej.workbench.std.tools.ExternalJarClassLoader;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;

/**
 * Root of a MicroEJ Architecture install: a base directory, the loader that reads it and the
 * release found there. A null current release means the architecture is empty, and most queries
 * then return null.
 */
public abstract class MicroEJArchitecture<R extends Release> implements MicroEJArchitectureConstants {

	private static final String OS_ARCH = "os.arch"; //$NON-NLS-1$
	private static final String OS_NAME = "os.name"; //$NON-NLS-1$
	private static final String WINDOWS = "Windows"; //$NON-NLS-1$
	private static final String WINDOWS64 = "Windows64"; //$NON-NLS-1$
	private static final String LINUX = "Linux"; //$NON-NLS-1$
	private static final String LINUX64 = "Linux64"; //$NON-NLS-1$
	private static final String MAC = "Mac"; //$NON-NLS-1$
	private static final String MACA64 = "MacA64"; //$NON-NLS-1$
	private static final String SO = ".so"; //$NON-NLS-1$
	private static final String DLL = ".dll"; //$NON-NLS-1$
	private static final String DYLIB = ".dylib"; //$NON-NLS-1$
	private static final String WIP_JPF = "WipJPF"; //$NON-NLS-1$

	public static final int CurrentTechVersionMajor;
	public static final int CurrentTechVersionMinor;
	public static final String CurrentTechVersionStr;

	/**
	 * Shared by all instances: each call to error overwrites it, and the error description is
	 * built from it.
	 */
	public static String lastErrorMessage;
	
	static {
		// Runs when the class is first used, so the plugin activator must already exist by then.
		TechVersion techVersion = Activator.getDefault().getTechVersion();
		CurrentTechVersionMajor = techVersion.getTechVersionMajor();
		CurrentTechVersionMinor = techVersion.getTechVersionMinor();
		// For example, major 4 and minor 5 give "4.5". The string is interned so it can be matched
		// by identity against other interned names.
		CurrentTechVersionStr = new StringBuilder().append(CurrentTechVersionMajor).append('.').append(CurrentTechVersionMinor).toString().intern();
	}
	
	protected IMicroEJArchitectureLoader<R> loader;
	
	protected File base;

	protected R currentRelease;
	
	public MicroEJArchitecture(IMicroEJArchitectureLoader<R> loader, File root, R release) {
		this.loader = loader;
		this.base = root;
		this.currentRelease = release;
	}
	
	public IMicroEJArchitectureLoader<R> getLoader() {
		return this.loader;
	}
	
	public static MicroEJArchitecture<?> getArchitecture() {
		return Activator.getDefault().microEJ.getArchitecture();		
	}
	
	public static boolean isEmptyMicroEJInstallLocation(String absoluteFilename) {
		if (absoluteFilename == null || absoluteFilename.trim().isEmpty()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * The message is stored before logging because the logged description reads lastErrorMessage.
	 * A stack trace is printed only when the exception has no message, and nothing is logged
	 * unless reportError is true.
	 */
	public static void error(boolean reportError, InvalidArchitectureException e) {
		lastErrorMessage = e.getMessage();
		if (lastErrorMessage == null) {
			e.printStackTrace();
		}
		if (reportError) {
			Activator.log(getInvalidArchitectureErrorDescription());
		}
	}
	
	public static void microEJArchitectureChanged(String rootPath, boolean reportError) {
		Activator.getDefault().microEJ.microEJArchitectureChanged(rootPath, reportError);			
	}
	
	public static void microEJArchitectureUpdated() {
		Activator.getDefault().microEJ.microEJArchitectureUpdated();			
	}

	public static boolean isWipJPF(Platform platform) {
		if (platform != null && WIP_JPF.equals(platform.getClass().getSimpleName())) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Loads the MicroEJ Architecture given the directory containing it, using the workbench architecture loader.
	 * @param rootPath The file's path of the root of the MicroEJ Architecture.
	 * @param reportError If true, log any error.
	 * @return the MicroEJArchitecture instance if succeeded, null otherwise.
	 */
	public static MicroEJArchitecture<?> loadMicroEJArchitecture(String rootPath, boolean reportError) {
		File rootFile = new File(rootPath);

		// A missing root fails with code 1 before the workbench loader is asked.
		if (!rootFile.exists()) {
			error(reportError, new InvalidArchitectureException(1));
			return null;
		}

		IMicroEJWorkbench workbench = MicroEJ.getWorkbench();
		try {
			IMicroEJArchitectureLoader<?> architectureLoader = workbench.getMicroEJArchitectureLoader();
			MicroEJArchitecture<?> arch = architectureLoader.load(rootFile);
			return arch;
		} catch (InvalidArchitectureException e) {
			// Only InvalidArchitectureException becomes a null result; other exceptions from the
			// loader propagate.
			error (reportError, e);
		}
		return null;
	}

	public R getCurrentRelease() {
		return this.currentRelease;
	}
	
	public R newRelease() {
		File releaseDir = new File(this.base, MicroEJArchitecture.CurrentTechVersionStr);
		// mkdirs returns false if the directory already exists, so the assertion also fails when a
		// release for the current version is already present.
		boolean result = releaseDir.mkdirs();
		Assert.isTrue(result);
		// The whole base is reloaded and only its release is kept; this object's loader and base
		// stay unchanged.
		this.currentRelease = this.loader.load(this.base).currentRelease;
		return this.currentRelease;
	}
	
	public static JavaLibrary getJavaLibrary(JavaLibrary[] libs, String internName) {
		// The scan runs from the end, so the last matching entry wins. Names are compared by
		// identity, so internName must be the same interned instance, not just an equal string.
		for (int i = libs.length; --i >= 0;) {
			JavaLibrary library;
			if ((library = libs[i]).internName == internName) {
				return library;
			}
		}
		return null;
	}

	public static JavaLibrary getAPICompatibleJavaLibrary(JavaLibrary[] libs, JavaLibrary lib) {
		// Scanning from the end returns the last compatible entry in the array.
		for (int i = libs.length; --i >= 0;) {
			JavaLibrary api;
			if (lib.isAPICompatible((api = libs[i]))) {
				return api;
			}
		}
		return null;
	}
	
	public boolean isValid(IPath p) {
		// If file (or directory) exists
		return p.toFile().exists();
	}
	
	/**
	 * Returns true if the root directory of this MicroEJ Architecture cannot be written.
	 * @return true if the root is not writable, false otherwise.
	 */
	public boolean isReadOnly() {
		// Only the root's own write permission is checked, not that of its sub-directories.
		return !this.base.canWrite();
	}
	
	/**
	 * This method return file or directory pointed to by the root of the MicroEJ Architecture (i.e. the base directory of the whole MicroEJ product)
	 * @return the root directory.
	 */
	public File getRoot() {
		return this.base;
	}
	
	/**
	 * Returns the list of Platforms (VD, HVD, JPF, etc.) in the current MicroEJArchitecture.
	 * @return The list of Platforms, or null if there is no current release.
	 */
	public Platform[] getPlatforms() {
		if (this.currentRelease == null) {
			return null;
		}
		return this.currentRelease.getPlatforms();
	}

	public Platform getPlatformOrNewestCompatible(PlatformInfos infos) {
		if (this.currentRelease == null) {
			return null;
		}
		return this.currentRelease.getPlatformOrNewestCompatible(infos);
	}
	
	public Platform getPlatform(PlatformInfos infos) {
		// Only the STD edition, in any letter case, maps to a platform through getVD; every other
		// edition gives null.
		if (infos.getEdition().equalsIgnoreCase("STD")) { //$NON-NLS-1$
			return this.getVD(infos);
		} else {
			return null;
		}
	}

	/**
	 * Returns the list of JavaPlatforms in the current MicroEJArchitecture.
	 * @return The list of JavaPlatforms, or null if there is no current release.
	 */
	public JavaPlatform[] getJavaPlatforms() {
		if (this.currentRelease == null) {
			return null;
		}
		
		return this.currentRelease.getJavaPlatforms();
	}
	
	public VD[] getVDs() {
		if (currentRelease == null) {
			return null;
		}
		return currentRelease.getVDs();
	}

	public VD getVD(PlatformInfos infos) {
		if (this.currentRelease == null) {
			return null;
		}
		return this.currentRelease.getVD(infos);
	}

	public VD[] getCompatibleVDs(PlatformInfos infos) {
		if (this.currentRelease == null) {
			return null;
		}
		return this.currentRelease.getCompatibleVDs(infos);
	}
	
	public VD getVDOrNewestCompatible(PlatformInfos infos) {
		if (this.currentRelease == null) {
			return null;
		}
		return this.currentRelease.getVDOrNewestCompatible(infos);
	}

	public static boolean matchTechVersion(MicroEJVersion version) {
		// Only major and minor are compared.
		if ((version.getTechVersionMajor() == MicroEJArchitecture.CurrentTechVersionMajor)
			&& (version.getTechVersionMinor() == MicroEJArchitecture.CurrentTechVersionMinor)) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isSameThanCurrent(MicroEJArchitecture<?> currentArchitecture) {
		MicroEJArchitecture<?> architecture = Activator.getDefault().microEJ.getArchitecture();
		if (architecture != null && currentArchitecture != null) {
			// File.equals compares path names, so one directory reached by two different paths
			// counts as different.
			return architecture.base.equals(currentArchitecture.base);
		} else {
			return false;
		}
	}

	/**
	 * Return true if the given name (case insensitive) starts with "license" and ends with ".txt".
	 * @param name The name to be tested.
	 * @return true if the name looks like a license text file name, false otherwise
	 */
	@Deprecated
	public static boolean isLicenseText(String name) {
		name = name.toLowerCase();
		if (name.startsWith("license") && name.endsWith(".txt")) { //$NON-NLS-1$ //$NON-NLS-2$
			return true;
		} else {
			return false;
		}
	}

	
	/** Given a jar file name such as rt-STD-4.5.jar and a suffix -STD-4.5.jar, this method returns RT */
	public static String getClassPathVariableFromJar(String jarName, String suffix) {
		// Interned so the result can be matched by identity, as getJavaLibrary does.
		return FileToolBox.removeExtension(jarName, suffix.length()).toUpperCase().intern();
	}

	/**
	 * Creates a class loader on the given jar file.
	 */
	public static ExternalJarClassLoader newClassLoader(File original, ClassLoader parent) {
		return newClassLoader(original, parent, false);
	}
	
	/**
	 * Creates a class loader on the given jar file, or on a temporary copy of it if <code>copy</code> is true.
	 */
	public static ExternalJarClassLoader newClassLoader(File original, ClassLoader parent, boolean copy) {
		// With copy, the loader opens a temporary copy made by copyJar instead of the original
		// file.
		URL urls[] = new URL[] { copy ? copyJarFile(original) : jarURL(original) };
		return parent == null ? new ExternalJarClassLoader(urls) : new ExternalJarClassLoader(urls, parent);
	}
	
	/**
	 * Creates a class loader on the given jar files.
	 */
	public static ExternalJarClassLoader newClassLoader(File[] originals, ClassLoader parent) {
		return newClassLoader(originals, parent, false);
	}
	
	/**
	 * Creates a class loader on the given jar files, or on temporary copies of them if <code>copy</code> is true.
	 */
	public static ExternalJarClassLoader newClassLoader(File[] originals, ClassLoader parent, boolean copy) {
		List<URL> urlsList = new ArrayList<URL>();
		for (File original : originals) {
			// URLs keep the order of originals. Any copy or URL failure aborts with code 11, and
			// no loader is created.
			urlsList.add(copy ? copyJarFile(original) : jarURL(original));
		}
		URL urls[] = urlsList.toArray(new URL[urlsList.size()]);
		return parent == null ? new ExternalJarClassLoader(urls) : new ExternalJarClassLoader(urls, parent);
	}
	
	public static void close(ClassLoader classLoader) {
		// Other loader types are left as they are. A failing close is logged as a warning, not
		// thrown.
		if (classLoader instanceof URLClassLoader) {
			try {
				((URLClassLoader) classLoader).close();
			} catch (IOException ex) {
				Activator.log(ex.getMessage(), IStatus.WARNING);
			}
		}
	}
	
	private static URL jarURL(File original) {
		try {
			return original.toURI().toURL();
		} catch (IOException e) {
			Activator.log(e);
			// Any URL conversion failure is logged and reported as code 11 with the jar's path.
			throw new InvalidArchitectureException(11, original.getAbsolutePath());
		}
	}
	
	
	
	/**
	 * This method copies the native library files of a directory to a temporary dir and returns the temporary path.
	 * @param dir the directory containing the operating system native libraries specific to the current OS.
	 * @return the temporary path for the OS-specific native libraries.
	 */
	public static File getOSNativeLibrariesCopy(File dir) {
		return getOSPathCopy(dir, FILTER_NATIVE_LIBRARIES);
	}
	
	/**
	 * This method copies into a temporary dir all entries of dir that are accepted according to given filter.
	 * @param dir the directory containing the native libraries
	 * @param filter the filter to apply while looking for entries
	 * @return the temporary path for the native libraries.
	 */
	public static File getOSPathCopy(File dir, FilenameFilter filter) {
			// Get OS Path
			File tmpFile;
			try {
				// Failure to create the temporary directory is reported as code 9.
				tmpFile = Activator.createTempDir("os");//$NON-NLS-1$
			} catch (IOException e) {
				throw new InvalidArchitectureException(9);
			}
			
			// Copy native library to temporary directory
			File[] files = dir.listFiles(filter);
			try {
				
				// listFiles returns null when dir cannot be listed. The loop then throws
				// NullPointerException, which the outer catch maps to code 10 with the directory's
				// path.
				for (File f : files) {
					String name = f.getName();
					File tmpLibrary = new File(tmpFile, name);
					// Registered before copying, so a partly written file is also deleted when the
					// JVM exits.
					tmpLibrary.deleteOnExit();
					
					try {
						FileToolBox.copy(f, tmpLibrary);
					} catch (IOException e) {
						// A failed copy stops the loop; files already copied stay until JVM exit.
						throw new InvalidArchitectureException(10, tmpLibrary.getAbsolutePath(), e);
					}
				}
				return tmpFile;
			} catch (NullPointerException e) {
				// dir could not be listed
				throw new InvalidArchitectureException(10, dir.getAbsolutePath(), e);
			}
	}
		
	/**
	 * Returns a string value identifying the os and architecture (32 or 64 bits).
	 * @return the name of the OS as defined in MicroEJLaunch tool
	 */
	public static String getMicroEJOSName() {
		String osArch = System.getProperty(OS_ARCH);
		String osName = System.getProperty(OS_NAME);
		// Any architecture containing "64" counts, e.g. amd64, x86_64 or aarch64.
		boolean is64bit = osArch.contains("64"); //$NON-NLS-1$
		
		if (osName.startsWith(WINDOWS)) {
			return is64bit ? WINDOWS64 : WINDOWS;
		} else if (osName.startsWith(LINUX)) {
			return is64bit ? LINUX64 : LINUX;
		} else if (osName.startsWith("Mac")) { //$NON-NLS-1$
			// On Mac only aarch64 gets its own name; a 64-bit x86_64 Mac still gives "Mac".
			if (osArch.equals("aarch64")) { //$NON-NLS-1$
				return MACA64;
			} else {
				return MAC;
			}
		} else { // other OS: return its name as is
			return osName;
		}
	}
	
	/**
	 * @return the extension of native library depending on the current OS.
	 */
	public static String getNativeLibExtension() {
		String osName = System.getProperty(OS_NAME);
		if (osName.startsWith(WINDOWS)) {
			return DLL;
		} else if(osName.startsWith("Mac")) { //$NON-NLS-1$
			return DYLIB;
		} else { 
			// Every OS that is neither Windows nor Mac, Linux included, gets ".so".
			return SO;
		}
	}

	/**
	 * This method returns true if the path seems to correspond to an unresolved Java API jar file, false otherwise.
	 */
	public static boolean looksLikeUnresolvedJavaAPI(IPath path) {
		String pathName = path.toOSString();
		// Both conditions are required. For example, a path through a javaAPIs directory to
		// foo-api.jar matches. The directory name is searched anywhere in the OS-specific path
		// string.
		if (!pathName.endsWith("-api.jar") || pathName.indexOf(Intern_JavaAPIs) == -1) { //$NON-NLS-1$
			return false;
		}
		return true;
	}
	
	public boolean isInRepository(MicroEJEntity entity) {
		// In this class every entity counts as in the repository.
		return true;
	}
	
	public boolean isSameLocation(File file) {
		// Path comparison by File.equals, as in isSameThanCurrent.
		return this.getRoot().equals(file);
	}

	public static String getInvalidArchitectureErrorDescription() {
		return NLS.bind(PrefMessages.Message_InvalidMicroEJLocation, lastErrorMessage);
	}
	
	public boolean remove(MicroEJEntity entity) {
		// The entity is closed first. A garbage collection and a one-second pause then give
		// released objects time to let go of its file before deletion. An interrupt only shortens
		// the pause.
		entity.close();
		System.gc();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			// nothing to do
		}
		return FileToolBox.safeRemove(entity.file);
	}

	public boolean isEmpty() {
		// Empty means no current release was loaded, whatever files the root holds.
		if (this.getCurrentRelease() == null) {
			return true;
		}
		return false;
	}
	
	public static File copyJar(File original) {
		File tmpFile;
		try {
			// Failures to create the temporary file or to copy into it are both logged and
			// reported as code 11 with the original's path.
			tmpFile = Activator.createTempFile("jarCopy");
		} catch (IOException e) {
			Activator.log(e);
			throw new InvalidArchitectureException(11, original.getAbsolutePath());
		}
			
		try {
			FileToolBox.copy(original, tmpFile);
		} catch (IOException e) {
			Activator.log(e);
			throw new InvalidArchitectureException(11, original.getAbsolutePath());
		}
		
		return tmpFile;
	}
	
	
	
	private static URL copyJarFile(File original) {
		try {
			URL url = copyJar(original).toURI().toURL();
			return url;
		} catch (MalformedURLException e) {
			Activator.log(e);
			throw new InvalidArchitectureException(11, original.getAbsolutePath());
		}
	}
	
	private static final FilenameFilter FILTER_NATIVE_LIBRARIES = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String name) {
			// The extension is looked up on each call and matched as a plain suffix, e.g.
			// libfoo.so on Linux.
			return name.endsWith(MicroEJArchitecture.getNativeLibExtension());
		}
	};

}
