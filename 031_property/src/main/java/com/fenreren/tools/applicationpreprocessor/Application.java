package com.fenreren.tools.applicationpreprocessor;

/**
 * Names the application preprocessor gives to what it generates for an application, all derived
 * from the application id.
 */
public final class Application {

	private static final String GENERATED_SOURCES_PACKAGE_PREFIX = "generated";
	private static final String GENERATED_ENTRY_POINT_SIMPLE_NAME = "EntryPoint";
	private static final String SERVICES_BUNDLES_FILE_NAME = "services.bundles.list";
	private static final String SERVICES_PROPERTY_FILE_NAME = "services.properties";
	private static final String APPLICATION_PROPERTY_FILE_NAME = "application.properties";
	private static final String MICROEJ_3_MAJOR_VERSION = "3";

	private Application() {
		// not instantiable
	}

	/**
	 * The package of the generated sources, e.g. "generated.myApp" for the id "myApp".
	 */
	public static String getGeneratedSourcesPackage(String applicationId) {
		return GENERATED_SOURCES_PACKAGE_PREFIX + "." + applicationId;
	}

	/**
	 * The entry point generated when the manifest declares none, e.g. "generated.myApp.EntryPoint".
	 */
	public static String getGeneratedEntryPointFullyQualifiedName(String applicationId) {
		return getGeneratedSourcesPackage(applicationId) + "." + GENERATED_ENTRY_POINT_SIMPLE_NAME;
	}

	/**
	 * The resource listing the services bundles, e.g. "generated/myApp/services.bundles.list".
	 */
	public static String getDefaultServicesBundlesFileLocation(String applicationId) {
		return getGeneratedResourcesFolder(applicationId) + SERVICES_BUNDLES_FILE_NAME;
	}

	/**
	 * The resource declaring the services, e.g. "generated/myApp/services.properties".
	 */
	public static String getDefaultServicesPropertyFileLocation(String applicationId) {
		return getGeneratedResourcesFolder(applicationId) + SERVICES_PROPERTY_FILE_NAME;
	}

	/**
	 * The resource holding the application properties, e.g. "generated/myApp/application.properties".
	 */
	public static String getDefaultApplicationPropertyFileLocation(String applicationId) {
		return getGeneratedResourcesFolder(applicationId) + APPLICATION_PROPERTY_FILE_NAME;
	}

	/**
	 * Tells whether a MicroEJ-Version manifest value names version 3 ("3", "3.1", ...); null is not.
	 */
	public static boolean isMicroEJ3Version(String microejVersion) {
		if (microejVersion == null) {
			return false;
		}
		String version = microejVersion.trim();
		return version.equals(MICROEJ_3_MAJOR_VERSION) || version.startsWith(MICROEJ_3_MAJOR_VERSION + ".");
	}

	private static String getGeneratedResourcesFolder(String applicationId) {
		return getGeneratedSourcesPackage(applicationId).replace('.', '/') + "/";
	}
}
