package com.fenreren.microej.workbench.std.prefs;

/**
 * Preference keys of the MicroEJ workbench. Every key starts with Prefix, e.g.
 * "MICROEJ_INSTALL_LOCATION".
 */
public interface PrefConstants {

	/**
	 * Prefix used by the MicroEJ preferences
	 */
	public static final String Prefix = "MICROEJ_"; //$NON-NLS-1$

	/**
	 * <p>
	 * The <code>MICROEJ_INSTALL_LOCATION</code> attribute specifies the location of the MicroEJ repository.
	 * </p>
	 * <p>
	 * Domain: Path name. Folder
	 * </p>
	 */
	public static final String Attribute_MicroEJInstallLocation = Prefix + "INSTALL_LOCATION"; //$NON-NLS-1$

	/**
	 * <p>
	 * The <code>MICROEJ_PLATFORMS_PATTERN</code> attribute specifies the platforms magic strings for multi-line
	 * patterns.
	 * </p>
	 * <p>
	 * Domain: Multi-line String Pattern
	 * </p>
	 */
	public static final String Attribute_MicroEJPlatformsPattern = Prefix + "PLATFORMS_PATTERN"; //$NON-NLS-1$

	/**
	 * <p>
	 * The <code>MICROEJ_PLATFORMS_ARCHIVE_PATTERN</code> attribute specifies the path(s) to the archive file(s) that
	 * contain the platforms, using a multi-line pattern.
	 * </p>
	 * <p>
	 * Domain: Multi-line String Pattern
	 * </p>
	 */
	public static final String Attribute_MicroEJPlatformsArchivePattern = Prefix + "PLATFORMS_ARCHIVE_PATTERN"; //$NON-NLS-1$

	/**
	 * <p>
	 * The <code>MICROEJ_PACKS_PATTERN</code> attribute specifies the packs magic strings for multi-line patterns.
	 * </p>
	 * <p>
	 * Domain: Multi-line String Pattern
	 * </p>
	 */
	public static final String Attribute_MicroEJPacksPattern = Prefix + "PACKS_PATTERN"; //$NON-NLS-1$

	/**
	 * <p>
	 * The <code>MICROEJ_PACKS_ARCHIVE_PATTERN</code> attribute specifies the path(s) to the archive file(s) that
	 * contain the packs, using a multi-line pattern.
	 * </p>
	 * <p>
	 * Domain: Multi-line String Pattern
	 * </p>
	 */
	public static final String Attribute_MicroEJPacksArchivePattern = Prefix + "PACKS_ARCHIVE_PATTERN"; //$NON-NLS-1$

	/**
	 * <p>
	 * The <code>MICROEJ_USE_PACKS_ARCHIVE_PATTERN</code> attribute specifies whether the packs archive pattern is
	 * used.
	 * </p>
	 * <p>
	 * Domain: Boolean
	 * </p>
	 */
	public static final String Attribute_MicroEJUseOnePacksPattern = Prefix + "USE_PACKS_ARCHIVE_PATTERN"; //$NON-NLS-1$

	/**
	 * <p>
	 * The <code>MICROEJ_USE_PLATFORMS_ARCHIVE_PATTERN</code> attribute specifies whether the platforms archive
	 * pattern is used.
	 * </p>
	 * <p>
	 * Domain: Boolean
	 * </p>
	 */
	public static final String Attribute_MicroEJUseOnePlatformsPattern = Prefix + "USE_PLATFORMS_ARCHIVE_PATTERN"; //$NON-NLS-1$

	/**
	 * <p>
	 * The <code>MICROEJ_RESOLVE_FOUNDATION_API_IN_WORKSPACE</code> option enables or disables the replacement of the
	 * foundation APIs in code autocompletion with the one found in the user workspace.
	 * </p>
	 * <p>
	 * Domain: Boolean
	 * </p>
	 */
	public static final String Attribute_MicroEJResolveFoubdationAPIInWorkspace = Prefix
			+ "RESOLVE_FOUNDATION_API_IN_WORKSPACE"; //$NON-NLS-1$

	/**
	 * <p>
	 * The <code>MICROEJ_JPF_</code> attributes store the keys linked to the Java platforms currently
	 * unlocked/validated by the user.
	 * </p>
	 * <p>
	 * Domain: Sequence of Strings
	 * </p>
	 */
	public static final String[] Attribute_MicroEJJavaPlatformsCache = { Prefix + "JPF_1", Prefix + "JPF_2", //$NON-NLS-1$ //$NON-NLS-2$ 
			Prefix + "JPF_3", Prefix + "JPF_4", Prefix + "JPF_5" }; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * <p>
	 * The <code>MICROEJ_PLATFORM_</code> attributes store the keys linked to the platforms currently
	 * unlocked/validated by the user.
	 * </p>
	 * <p>
	 * Domain: Sequence of Strings
	 * </p>
	 */
	public static final String[] Attribute_MicroEJPlatformsCache = { Prefix + "PLATFORM_1", Prefix + "PLATFORM_2", //$NON-NLS-1$ //$NON-NLS-2$ 
			Prefix + "PLATFORM_3", Prefix + "PLATFORM_4", Prefix + "PLATFORM_5" }; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * <p>
	 * The <code>MICROEJ_WORKSPACE_INITIALIZED</code> attribute indicates whether the workspace has been initialized or
	 * not.
	 * </p>
	 * <p>
	 * Domain: Boolean
	 * </p>
	 */
	public static final String Attribute_WorkspaceInitialized = Prefix + "WORKSPACE_INITIALIZED"; //$NON-NLS-1$
}
