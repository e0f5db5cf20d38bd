package com.fenreren.tools.applicationpreprocessor.files.property;

import com.fenreren.tools.applicationpreprocessor.Application;
import com.fenreren.tools.applicationpreprocessor.util.FileToolBox;
import com.fenreren.tools.applicationpreprocessor.util.ManifestReader;
import com.fenreren.tools.applicationpreprocessor.util.StringToolBox;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Writes the "<Application-Id>.kf" property file describing an application's name, version, entry
 * point, types and, for MicroEJ 3, its required types, resources and immutables.
 */
public final class KFPropertyFile extends PropertyFile implements Callable<Void> {

	private final ManifestReader manifest;
	private final Map<String, String> servicesDeclaration;
	private final List<String> servicesBundles;
	private final List<File> libraries;
	private final List<String> sources;
	private final List<String> dependencies;
	private final File destinationFolder;

	private final Logger logger;

	public KFPropertyFile(ManifestReader manifest, Map<String, String> servicesDeclaration,
			List<String> servicesBundles, List<File> libraries, List<String> sources, List<String> dependencies,
			File dest, Logger logger) {
		super(null);
		this.manifest = manifest;
		this.servicesDeclaration = servicesDeclaration;
		this.servicesBundles = servicesBundles;
		this.libraries = libraries;
		this.sources = sources;
		this.dependencies = dependencies;
		this.destinationFolder = dest;
		this.logger = logger;
	}

	@Override
	public Void call() throws IllegalArgumentException, IOException {
		String applicationId = manifest.getExistingProperty("Application-Id");
		String applicationVersion = manifest.getExistingProperty("Application-Version");
		String applicationEntryPoint = manifest.getProperty("Application-EntryPoint");
		String microejVersion = manifest.getProperty("MicroEJ-Version");

		String entryPointClass = applicationEntryPoint;
		// Without a declared entry point the generated one is used, which also brings its package
		// into types and the default services files into resources.
		if (entryPointClass == null) {
			entryPointClass = Application.getGeneratedEntryPointFullyQualifiedName(applicationId);
		}

		addProperty("name", applicationId);
		addProperty("version", applicationVersion);
		addProperty("entryPoint", entryPointClass);

		addKFTypes();

		// requiredTypes, resources and immutables are written only when MicroEJ-Version is
		// recognised as version 3.
		if (Application.isMicroEJ3Version(microejVersion)) {
			addKFRequiredTypes();
			addKFResources();
			addKFImmutables();
		}

		// The output file is fixed only here, because the constructor passes null to the
		// superclass; save() must come after this.
		this.propertyFile = new File(this.destinationFolder, applicationId + ".kf");
		save();
		return null;
	}

	private Set<String> addKFTypes() throws IOException {
		String applicationId = manifest.getExistingProperty("Application-Id");
		String customApplicationTypes = manifest.getProperty("Application-Types");
		String applicationEntryPoint = manifest.getProperty("Application-EntryPoint");
		String generatedSourcesPackage = Application.getGeneratedSourcesPackage(applicationId);

		// Duplicates from several sources collapse here, but HashSet order means the written list
		// order is not stable between runs.
		Set<String> typesSet = new HashSet<>();

		if (applicationEntryPoint == null) {
			typesSet.add(generatedSourcesPackage + "." + "*");
		}

		// - from sources, libraries and dependencies
		typesSet.addAll(getTypesFromSources());
		typesSet.addAll(getTypesFromLibraries());
		typesSet.addAll(getTypesFromDependencies());

		// - from manifest parsing
		if (customApplicationTypes != null) {
			// The deprecated entries are still merged into the computed types.
			this.logger.log(Level.WARNING, String.format("'%s' entry is deprecated since it is automatically filled by the pre-processor.", "Application-Types"));
			for (String type : StringToolBox.getListElements(customApplicationTypes)) {
				typesSet.add(type.trim());
			}
		}

		addProperty("types", StringToolBox.collectionToStringList(typesSet));

		return typesSet;
	}

	private Set<String> addKFRequiredTypes() {
		Set<String> requiredTypesSet = TypesListFile.getRequiredTypes(this.manifest, this.servicesDeclaration, this.servicesBundles);
		addProperty("requiredTypes", collectionToClasspath(requiredTypesSet));
		return requiredTypesSet;
	}

	private Set<String> addKFResources() {
		String applicationId = manifest.getExistingProperty("Application-Id");
		String applicationResources = manifest.getProperty("Application-Resources");
		String applicationEntryPoint = manifest.getProperty("Application-EntryPoint");

		Set<String> resourcesSet = new HashSet<>();

		// add the default services resources only if the application has no custom entry point
		if (applicationEntryPoint == null) {
			resourcesSet.add(Application.getDefaultServicesBundlesFileLocation(applicationId));
			resourcesSet.add(Application.getDefaultServicesPropertyFileLocation(applicationId));
		}

		resourcesSet.add(Application.getDefaultApplicationPropertyFileLocation(applicationId));

		if (applicationResources != null) {
			for (String resource : StringToolBox.getListElements(applicationResources)) {
				resourcesSet.add(resource.trim());
			}
		}

		addProperty("resources", collectionToClasspath(resourcesSet));

		return resourcesSet;
	}

	private Set<String> addKFImmutables() {
		String applicationImmutables = this.manifest.getProperty("Application-Immutables");
		Set<String> immutablesSet = new HashSet<>();
		// The immutables property is written only when the manifest declares it, and its entries
		// are kept untrimmed.
		if (applicationImmutables != null) {
			for (String immutable : StringToolBox.getListElements(applicationImmutables)) {
				immutablesSet.add(immutable);
			}
			addProperty("immutables", collectionToClasspath(immutablesSet));

		}
		return immutablesSet;
	}

	/**
	 * Get the {@link Set} of types found in the sources.
	 * <p>
	 * The pre-processor does not filter the sources that are used or not by the
	 * application. The sources are then considered as a whole. Thus all their
	 * packages will be added to the preprocessed application, even if only a small
	 * part of some of these packages is used.
	 * 
	 * @return the types found in the sources.
	 */
	private Set<String> getTypesFromSources() {
		Set<String> sourcesRequiredTypes = new HashSet<>();
		for (String srcPath : this.sources) {
			getTypesFromFolder(sourcesRequiredTypes, srcPath);
		}
		return sourcesRequiredTypes;
	}

	/**
	 * Get the {@link Set} of types found inside the libraries.
	 * <p>
	 * The pre-processor does not filter the libraries that are used or not by the
	 * application. The libraries are then considered as a whole. Thus all their
	 * packages will be added to the preprocessed application, even if only a small
	 * part of some of these packages is used.
	 * 
	 * @return the types found in the libraries.
	 * @throws IOException
	 */
	private Set<String> getTypesFromLibraries() throws IOException {
		Set<String> librariesRequiredTypes = new HashSet<>();

		for (File library : libraries) {

			// Invalid library jars are logged and skipped, whereas every dependency that is a file
			// is opened as a jar unchecked.
			if (FileToolBox.isValidJarFile(library)) {
				try (FileInputStream fis = new FileInputStream(library);
					 JarInputStream jis = new JarInputStream(fis)) {

					librariesRequiredTypes.addAll(getTypesFromJar(jis));
				}
			} else {
				logger.log(Level.WARNING, String.format("'%s' is not a valid jar file and will be ignored.", library.getAbsolutePath()));
			}
		}

		return librariesRequiredTypes;
	}

	/**
	 * Get the {@link Set} of types found inside the dependencies, which are
	 * either jar files or folders.
	 * <p>
	 * The pre-processor does not filter the dependencies that are used or not by
	 * the application. The dependencies are then considered as a whole. Thus all
	 * their packages will be added to the preprocessed application, even if only a
	 * small part of some of these packages is used.
	 * 
	 * @return the types found in the dependencies.
	 * @throws IOException
	 */
	private Set<String> getTypesFromDependencies() throws IOException {
		Set<String> dependenciesRequiredTypes = new HashSet<>();

		for (String path : dependencies) {
			// Any path that is not a regular file, including one that does not exist, is walked as
			// a folder.
			if (new File(path).isFile()) {
				try (FileInputStream fis = new FileInputStream(path); JarInputStream jis = new JarInputStream(fis)) {
					dependenciesRequiredTypes.addAll(getTypesFromJar(jis));
				}
			} else {
				getTypesFromFolder(dependenciesRequiredTypes, path);
			}
		}
		return dependenciesRequiredTypes;
	}

	/**
	 * Get the {@link Set} of types defined inside the given {@link JarInputStream}
	 * when reading a jar file.
	 * <p>
	 * This method reads all entries of the input stream: for each file entry
	 * located in a package other than META-INF, the package of the entry is added
	 * to the Set.
	 * 
	 * @param jarInputStream
	 *            the {@link JarInputStream} to read.
	 * @return the {@link Set} of types found in the {@link JarInputStream}.
	 * @throws IOException
	 */
	private Set<String> getTypesFromJar(JarInputStream jarInputStream) throws IOException {

		Set<String> jarTypes = new HashSet<>();

		// A null stream yields an empty set.
		if (jarInputStream != null) {

			JarEntry entry = jarInputStream.getNextJarEntry();

			// read all entries
			while (entry != null) {
				String entryName = entry.getName();

				// Directory entries end with "/" and are skipped; a package is taken only from the
				// files it holds.
				if (!entryName.endsWith("/")) {
					int lastIndexOfSlash = entryName.lastIndexOf("/");
					if (lastIndexOfSlash != -1) {
						// e.g. the entry "com/foo/Bar.class" yields "com.foo.*"; entries without a
						// slash sit at the jar root and are skipped.
						String packageName = entryName.substring(0, lastIndexOfSlash).replace("/", ".");
						if (!packageName.equals("META-INF") && !packageName.startsWith("META-INF.")) {
							jarTypes.add(packageName + "." + "*");
						}
					}
				}

				entry = jarInputStream.getNextJarEntry();
			}
		}

		return jarTypes;
	}

	/**
	 * Adds "<package>.*" to the given set for every folder below srcPath that directly holds a
	 * file.
	 */
	private void getTypesFromFolder(Set<String> sourcesRequiredTypes, String srcPath) {
		File srcFolder = new File(srcPath);
		List<File> listFiles = FileToolBox.listFiles(new File(srcPath));

		for (File file : listFiles) {

			if (file.isFile()) {
				File packageFolder = file.getParentFile();
				// Files directly under the root folder belong to no package and add nothing.
				if (!srcFolder.equals(packageFolder)) {
					// Assumes srcPath is the absolute path of srcFolder with no trailing
					// separator, so that cutting off its length plus one leaves the relative
					// folder path; e.g. "/p/src" and "/p/src/com/x" give "com/x", then "com.x".
					String packageName = packageFolder.getAbsolutePath().substring(srcPath.length() + 1);
					packageName = packageName.replace(File.separator, ".");
					// The META-INF folder and every folder nested below it are excluded.
					if (!packageName.equals("META-INF") && !packageName.startsWith("META-INF.")) {
						sourcesRequiredTypes.add(packageName + "." + "*");
					}
				}
			}
		}
	}

	private String collectionToClasspath(Collection<String> collection) {
		String collectionAsStringList = StringToolBox.collectionToStringList(collection);
		// Commas and any whitespace after them become ':', so "a, b" turns into "a:b".
		return collectionAsStringList.replaceAll(",\\s*", ":");
	}

}
