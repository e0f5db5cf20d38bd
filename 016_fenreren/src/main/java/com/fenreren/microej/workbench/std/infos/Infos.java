package com.fenreren.microej.workbench.std.infos;

import com.fenreren.microej.workbench.std.filesystem.nodes.version.BasicVersion;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.InvalidVersionException;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.MicroEJPluginVersion;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.TechVersion;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.WorkbenchVersion;
import com.fenreren.microej.workbench.std.infos.namingconvention.INamingConvention;
import com.fenreren.util.version.Version;
import com.fenreren.util.version.semver.SemVer;

import java.util.Properties;

/**
 * Model for the information related to an object.
 * All properties and information are checked and stored in the instance.
 */
public abstract class Infos implements Comparable<Infos> {

	
	public static final String Intern_BuildLabel = "buildLabel"; //$NON-NLS-1$
	public static final String Intern_PrintableName = "printableName"; //$NON-NLS-1$
	/**
	 * Private copy set by save(). It stays null for the deprecated no-argument constructors until
	 * load() runs.
	 */
	protected Properties properties;

	@Deprecated
	public Infos() {
		super();
	}

	/**
	 * check() runs before save(), so invalid properties are never kept. Defaults that check() adds
	 * to props are copied by save().
	 */
	public Infos(Properties props) throws InvalidVersionException, NullPointerException {
		this.check(props);
		this.save(props);
	}

	public abstract void check(Properties props) throws InvalidVersionException, NullPointerException;

	/**
	 * Sets properties of this object.
	 * 
	 * @param props the object properties to load.
	 * @pre all properties are valid.
	 * @post the properties of this object are loaded.
	 */
	public void save(Properties props) throws InvalidVersionException, NullPointerException {
		// A fresh copy, so later changes to the caller's props are not seen.
		this.properties = new Properties();
		this.properties.putAll(props);
	}
	
	@Deprecated
	public void load(Properties props) throws InvalidVersionException, NullPointerException {
		check(props);
		this.save(props);
	}

	/**
	 * @return {@link #store(String, String)} with a <code>null</code> build label and header.
	 */
	public Properties store() {
		return this.store(null);
	}

	/**
	 * @param buildLabel
	 *            the build label.
	 * @return the properties of this object so they can be stored in a
	 *         properties file.
	 */
	public Properties store(String buildLabel) {
		return this.store(buildLabel, null);
	}

	/**
	 * @param buildLabel
	 *            the build label. Can be <code>null</code>.
	 * @param header
	 *            the header to put before the keys. If the header is not
	 *            finished with <code>'.'</code>, <code>'.'</code> will be
	 *            added. Can be <code>null</code>.
	 * @return the properties of this object so they can be stored in a
	 *         properties file.
	 */
	public Properties store(String buildLabel, String header) {
		Properties result = new Properties();
		if (header != null) {
			if (!header.endsWith(".")) { //$NON-NLS-1$
				header += "."; //$NON-NLS-1$
			}
			for (Object key : this.properties.keySet()) {
				// Example: header "platform" turns key "name" into "platform.name", and the build
				// label goes under "platform.buildLabel".
				result.put(header + key, this.properties.get(key));
			}
		} else {
			result.putAll(this.properties);
			header = ""; //$NON-NLS-1$
		}
		// A null build label adds nothing. Without a header, a buildLabel already held in
		// properties then stays as it is.
		setProperty(result, header + Intern_BuildLabel, buildLabel);
		return result;
	}

	public abstract boolean isValid();

	/**
	 * @return the name of the archive (Platform, Example or Library) that is or will be built based on this object description.
	 */
	public abstract String getName();

	/**
	 * @return the technology version of this object.
	 */
	public abstract TechVersion getTechVersion();

	/**
	 * @return the version of this object.
	 */
	public abstract Version getVersion();

	/**
	 * @return the provider of this object.
	 */
	public abstract String getProvider();

	/**
	 * @return the edition of this object.
	 */
	public abstract String getEdition();

	/**
	 * @return the SDK miniumum version.
	 */
	public abstract MicroEJPluginVersion getSDKMinVersion();

	/**
	 * @return the build label of this object.
	 */
	public abstract String getBuildLabel();

	/**
	 * @return the complete description of this object.
	 */
	public abstract String getCompleteDescription();

	/**
	 * @return the naming convention for archives linked to this object.
	 */
	public abstract INamingConvention getNamingConvention();

	/**
	 * @return the printable name.
	 */
	public String getPrintableName() {
		return this.getNamingConvention().getPrintableName(this);
	}

	/**
	 * @return the pattern of the archive, given by the naming convention.
	 */
	public String getArchivePattern() {
		return this.getNamingConvention().getArchivePattern();
	}

	/**
	 * @return the 'release.properties' file name, used to store this
	 *         information.
	 */
	public String getReleaseFileName() {
		return "release.properties"; //$NON-NLS-1$
	}

	/**
	 * Compares by printable name, then version, then provider.
	 */
	@Override
	public int compareTo(Infos other) {
		int nameComparison = this.getPrintableName().compareTo(other.getPrintableName());
		if (nameComparison != 0) {
			return nameComparison;
		}
		try {
			// Version kinds that refuse to compare with each other throw IllegalArgumentException.
			// In that case their string forms are compared instead.
			int versionComparison = this.getVersion().compareTo(other.getVersion());
			if (versionComparison != 0) {
				return versionComparison;
			}
		} catch (IllegalArgumentException e) {
			int versionComparison = this.getVersion().toString().compareTo(other.getVersion().toString());
			if (versionComparison != 0) {
				return versionComparison;
			}
		}
		// Last tie-breaker. Infos with equal printable name, version and provider compare as 0.
		return this.getProvider().compareTo(other.getProvider());
	}

	/*
	 * Object methods
	 */

	@Override
	public String toString() {
		return this.getCompleteDescription();
	}

	/*
	 * Utility methods for #check()
	 */

	protected static Version getVersion(String version, String attributeName) throws InvalidVersionException {
		try {
			// A null version gives null rather than an error. A malformed one is rethrown with the
			// attribute name.
			return new BasicVersion(version);
		} catch (InvalidVersionException e) {
			throw new InvalidVersionException(attributeName, e);
		} catch (NullPointerException e) {
			return null;
		}
	}

	protected static Version getSemVer(String version, String attributeName) throws InvalidVersionException {
		try {
			// Strings that are not semantic versions are retried with the basic version parser.
			return SemVer.valueOf(version);
		} catch (IllegalArgumentException e) {
			return getVersion(version, attributeName);
		} catch (NullPointerException e) {
			return null;
		}
	}

	protected static TechVersion getTechVersion(String version, String attributeName) throws InvalidVersionException {
		try {
			return new TechVersion(version);
		} catch (InvalidVersionException e) {
			// Only the attribute name is reported; the parse cause is dropped, and the two helpers
			// below do the same.
			throw new InvalidVersionException(attributeName);
		} catch (NullPointerException e) {
			return null;
		}
	}

	protected static WorkbenchVersion getWorkbenchVersion(String version, String attributeName) throws InvalidVersionException {
		try {
			return new WorkbenchVersion(version);
		} catch (InvalidVersionException e) {
			throw new InvalidVersionException(attributeName);
		} catch (NullPointerException e) {
			return null;
		}
	}

	protected static MicroEJPluginVersion getSDKVersion(String version, String attributeName) throws InvalidVersionException {
		try {
			return new MicroEJPluginVersion(version);
		} catch (InvalidVersionException e) {
			throw new InvalidVersionException(attributeName);
		} catch (NullPointerException e) {
			return null;
		}
	}

	protected static <T> T checkAttribute(T value, String attributeName) throws NullPointerException {
		if (value == null) {
			// The exception message is the attribute name, so callers can tell which attribute is
			// missing.
			throw new NullPointerException(attributeName);
		}
		return value;
	}

	protected static String checkProperty(String attributeName, Properties props) throws NullPointerException {
		// Properties.get ignores the defaults table, and a non-String value fails the cast.
		String value = (String) props.get(attributeName);
		checkAttribute(value, attributeName);
		return value;
	}

	protected static String checkProperty(String attributeName, Properties props, String defaultValue) {
		String value = (String) props.get(attributeName);
		if (value == null) {
			// The default is written back into props, so it is saved and stored later.
			props.put(attributeName, defaultValue);
			return defaultValue;
		} else {
			return value;
		}
	}

	protected static void setProperty(Properties props, String key, String value) {
		// A null value leaves the key absent rather than storing a null.
		if (value != null) {
			props.put(key, value);
		}
	}

	protected static String toString(Object object) {
		return (object == null) ? null : object.toString();
	}

}
