package com.fenreren.microej.workbench.std.arch;

/**
 * Names and layout of a MicroEJ install. MicroEJArchitecture implements this interface, so it uses
 * these names unqualified.
 */
public interface MicroEJArchitectureConstants {

	String PROPERTIES_EXTENSION = ".properties"; //$NON-NLS-1$
	/**
	 * Gives ".launch.properties".
	 */
	String LAUNCH_PROPERTIES_EXTENSION = ".launch" + PROPERTIES_EXTENSION; //$NON-NLS-1$
	
	// Release related
	String RELEASE_INFOS_EXTENSION = ".properties"; //$NON-NLS-1$
	String JAR_EXTENSION = ".jar"; //$NON-NLS-1$
	String TXT_EXTENSION = ".txt"; //$NON-NLS-1$
	/**
	 * Plugins, licenses and examples all use ".zip", so the extension alone cannot tell them
	 * apart.
	 */
	String PLUGIN_EXTENSION = ".zip"; //$NON-NLS-1$
	String DOCUMENT_EXTENSION = ".pdf"; //$NON-NLS-1$
	String EXECUTION_ENVIRONMENT_EXTENSION = ".ee"; //$NON-NLS-1$
	String LOCK_FILE = ".lock"; //$NON-NLS-1$
		
	// Licenses.
	String LICENSE_EXTENSION = ".zip"; //$NON-NLS-1$
	String LICENSE_FILENAME = "key.txt"; //$NON-NLS-1$

	// JPF files
	String JPF_EXTENSION = ".jpf"; //$NON-NLS-1$
	String JPF_PACK_EXTENSION = ".jpfp"; //$NON-NLS-1$
	
	// Generic Zip extension
	String EXAMPLES_EXTENSION = ".zip"; //$NON-NLS-1$
	
	// APPLICATION LAUNCHERS
	String VIRTUAL_DEVICE_EXTENSION = ".vde"; //$NON-NLS-1$
	String PLATFORM_EXTENSION = ".ptf"; //$NON-NLS-1$
	String PLATFORM_REFERENCE_IMPLEMENTATION_EXTENSION = ".pri"; //$NON-NLS-1$
	
	// ZIP Separator
	char ZIP_SEPARATOR_CHAR = '/';
	
	/**
	 * getPlatform compares editions against this same text, ignoring case.
	 */
	String STD_EDITION = "STD"; //$NON-NLS-1$
	String DEV_LEVEL = "DEV"; //$NON-NLS-1$
	String EVAL_LEVEL = "EVAL"; //$NON-NLS-1$
	
	// MicroEJArchitecture structure constants
	String Intern_Data = "data"; //$NON-NLS-1$
	String Intern_Keystore = "keystore"; //$NON-NLS-1$
	String Intern_Documentation = "documentation"; //$NON-NLS-1$

	String Intern_Examples = "examples"; //$NON-NLS-1$
	String Intern_Options = "options"; //$NON-NLS-1$
	String Intern_ExampleInfoFilename = "example.properties"; //$NON-NLS-1$
	
	// Data
	String Intern_JavaAPIs = "javaAPIs"; //$NON-NLS-1$
	String Intern_JavaLibs = "javaLibs"; //$NON-NLS-1$
	String Intern_JPF = "JPF"; //$NON-NLS-1$
	String Intern_JPFP = "JPFP"; //$NON-NLS-1$
	String Intern_JPFExtension = "JPFExtension"; //$NON-NLS-1$
	
	// Licenses
	String Intern_license = "license"; //$NON-NLS-1$
	String Intern_LicenseAgreementFilename = "LicenseAgreement.txt"; //$NON-NLS-1$
	String Intern_LicenseManager = "licenseManager"; //$NON-NLS-1$
	
	String Intern_MICROEJ = "MICROEJ"; //$NON-NLS-1$
	/**
	 * Gives "microjvm.properties".
	 */
	String Intern_MicroJvmInfoFilename = "microjvm" + PROPERTIES_EXTENSION; //$NON-NLS-1$
	String Intern_os = "os"; //$NON-NLS-1$
	String Intern_plugins = "plugins"; //$NON-NLS-1$
	
	String Intern_Release = "release"; //$NON-NLS-1$
	String Intern_ReleaseSeparator = "_"; //$NON-NLS-1$
	/**
	 * Gives "release.properties".
	 */
	String Intern_ReleaseInfos = Intern_Release + PROPERTIES_EXTENSION;	//$NON-NLS-1$
	
	String Intern_Pack = "pack"; //$NON-NLS-1$
	/**
	 * Gives "release_pack_". The infos name is "release_pack.properties" and the pattern is
	 * "release_pack_XXX.properties".
	 */
	String Intern_ReleasePackPrefix = Intern_Release + "_" + Intern_Pack + "_"; //$NON-NLS-1$ //$NON-NLS-2$
	String Intern_ReleasePackInfos = Intern_Release + "_" + Intern_Pack + PROPERTIES_EXTENSION; //$NON-NLS-1$
	String Intern_ReleasePackPattern = Intern_ReleasePackPrefix + "XXX" + PROPERTIES_EXTENSION;	// Pattern to find the file //$NON-NLS-1$
	
	/**
	 * Same scheme for examples: "release_examples_", "release_examples.properties" and
	 * "release_examples_XXX.properties".
	 */
	String Intern_ReleaseExamplesPrefix = Intern_Release + "_" + Intern_Examples + "_"; //$NON-NLS-1$ //$NON-NLS-2$
	String Intern_ReleaseExamplesInfos = Intern_Release + "_" + Intern_Examples + PROPERTIES_EXTENSION; //$NON-NLS-1$
	String Intern_ReleaseExamplesPattern = Intern_ReleaseExamplesPrefix + "XXX" + PROPERTIES_EXTENSION; //$NON-NLS-1$
	
	String Intern_resources = "resources"; //$NON-NLS-1$

	String Intern_mockModules = "mockModules"; //$NON-NLS-1$

	String Intern_Scripts = "scripts"; //$NON-NLS-1$

	String Intern_testsuite = "testsuite"; //$NON-NLS-1$

	/**
	 * WORKBENCH_EXTENSION ends with this suffix.
	 */
	String EXTENSION_SUFFIX = "Extension.jar"; //$NON-NLS-1$
	
	// Default Workbench extension (internal).
	String WORKBENCH_EXTENSION = "workbenchExtension.jar"; //$NON-NLS-1$
	
	// Tools
	String TOOLS_DIRECTORY_NAME = "tools"; //$NON-NLS-1$
	String ANT_DIRECTORY_NAME = "ant"; //$NON-NLS-1$
	String LIB_DIRECTORY_NAME = "lib"; //$NON-NLS-1$
	String MICROEJLAUNCH_EXTENSION = ".microejLaunch"; //$NON-NLS-1$
	String MICROEJTOOL_EXTENSION = ".microejTool"; //$NON-NLS-1$
	
	// Java
	String TagAPI = "-api"; //$NON-NLS-1$
	/**
	 * Same value as JAR_EXTENSION.
	 */
	String LibrarySuffix = ".jar"; //$NON-NLS-1$
	String S3 = "S3"; //$NON-NLS-1$
	String VMPrefix = "MICROJVM"; //$NON-NLS-1$

	String MICROJVM_MONITORING_SUFFIX = "MNT"; //$NON-NLS-1$
	String MICROJVM_CONSOLE_SUFFIX = "CSL"; //$NON-NLS-1$
	String MICROJVM_DEBUG_SUFFIX = "DBG"; //$NON-NLS-1$
	
	// Target
	String TargetBoard = "board"; //$NON-NLS-1$
	String TargetS3 = "s3"; //$NON-NLS-1$

	String DefaultScriptTag = "DEFAULT";
	String UnitTestTag = "UNIT-TEST";

	String LicenseManagerAPI = "com.fenreren.license.LicenseManager";
	String LICENSES_DIRECTORY_PROPERTY = "licenses.working.dir";
	

	int MicroEJSTDModule = 0;

	String PropertyLibraryPath = "microej.library.path"; //$NON-NLS-1$
	
	String INITIAL_REPOSITORY_PROPERTY = "microej.repository"; //$NON-NLS-1$
	/**
	 * Defines the 'solid' repository property.
	 */
	String SOLID_REPOSITORY_PROPERTY = "microej.solid.repository"; //$NON-NLS-1$
	String ARTIFACTS_SITE_PROPERTY = "microej.artifacts.site"; //$NON-NLS-1$
	
	String REPOSITORY_DIR = "repository"; //$NON-NLS-1$
	String MAPPINGS_DIR = "mappings"; //$NON-NLS-1$
	
	String INITIAL_REPOSITORY_ARCHIVE_PROPERTY = "microej.repository.default"; //$NON-NLS-1$
	
	/**
	 * Defines the current product ID property.
	 */
	String PRODUCT_ID_PROPERTY = "microej.product.id"; //$NON-NLS-1$
	
	/** Defines the Java compiler compliance for the CLDC edition. */
	String CLDC_COMPILER_COMPLIANCE = "1.3"; //$NON-NLS-1$
	
	/** Defines the Java compiler compliance for the EDC edition. */
	String EDC_COMPILER_COMPLIANCE = "1.7"; //$NON-NLS-1$
	
	/** Defines the hidden directory to store user settings relative to MicroEJ product. */
	String PRODUCT_USER_ROOT_DIR = ".microej"; //$NON-NLS-1$
	
	/** Defines the sub-directory (relative to PRODUCT_USER_ROOT_DIR) in which to expand repositories archives. */
	String PRODUCT_USER_ROOT_SUBDIR = "repositories"; //$NON-NLS-1$
}
