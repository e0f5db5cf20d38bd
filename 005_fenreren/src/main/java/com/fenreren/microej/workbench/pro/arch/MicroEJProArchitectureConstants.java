package com.fenreren.microej.workbench.pro.arch;

import com.fenreren.microej.workbench.std.arch.MicroEJArchitectureConstants;

/**
 * Constants related to the MicroEJ Pro architecture.
 */
public interface MicroEJProArchitectureConstants extends MicroEJArchitectureConstants {

	/** The extension of a XPF file */
	public static final String XPF_EXTENSION = ".xpf";

	/** The prefix name for a WIP JPF properties file residing into the workspace */
	public static final String PLATFORM = "platform";

	/** The extension of a WIP JPF properties file */
	public static final String PLATFORM_EXTENSION = ".platform";

	/** Intern JPF properties file name */
	public static final String JPF_PROPERTIES_FILENAME = ".jpf";

	/** Constant for the edition name of the pro plugin */
	public static final String PRO_EDITION = "PRO";

	/** Source folder for the {@link JPFProject} project containing the sources of the Extended Platform */
	public static final String Intern_XPF = "XPF";

	/** Tools APIs folder for the {@link JPFProject} project containing the APIs/Libraries to transform into JAR */
	public static final String Intern_ToolsAPIs = "toolsAPIs";

	/** Source folder for each pro {@link JPFProject} project containing the sources of the Extended Platform */
	public static final String Intern_Source = "source";

	/** Build folder for each {@link JPFProject} project containing Application and Recipe */
	public static final String Intern_Build = "build";

	/** Pack folder for the {@link JPFProject} project containing the packed JPF. */
	public static final String Intern_PackPrefix = "pack-";

	/** Config folder for each {@link JPFProject} project containing the Application build configurations */
	public static final String Intern_Config = ".config";

	/** Bin folder for each {@link JPFProject} project containing the Application and Recipe built applications */
	public static final String Intern_Bin = ".bin";

	/** The directory in the project or archive used to store the fragment data */
	String FRAGMENTS_DIR = "fragments";

	/** fragments groups directory name */
	String GROUPS_DIR = "groups";

	/** Extension of *.group files */
	String GROUP_EXTENSION = ".group";

	/** The sub-directory of fragments used to store their content in the backstage */
	String CONTENT_DIR = "content";

	/** The optional readme.txt file */
	String README_TXT = "readme.txt";

	/** The optional readme.md file */
	String README_MD = "readme.md";

	/** The MicroEJ Pro plugins modules */
	public static final int MicroEJPROModule = 1; // 2^0

	/** the InvalidLicenseRunner */
	public static final int InvalidLicenseRunner = 15;

	/** The prefix for Extended Platform */
	public static final String ExtendedPlatformPrefix = "MICROEJ-XPF";
}
