package com.fenreren.microej.workbench.std.infos;

import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.InvalidVersionException;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.MicroEJPluginVersion;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.TechVersion;
import com.fenreren.util.version.Version;

import java.util.Properties;

public abstract class ExamplesInfos<I extends Infos> extends Infos {

	public static final String Intern_ExamplesName = "examplesName"; //$NON-NLS-1$
	public static final String Intern_ExamplesRevision = "examplesRevision"; //$NON-NLS-1$
	public static final String Intern_ExamplesProvider = "examplesProvider"; //$NON-NLS-1$

	public static final String DEFAULT_NAME = "Default"; //$NON-NLS-1$

	/**
	 * This field is assigned inside check, which the superclass constructor calls before this
	 * class's field initializers run. Giving the field an initializer would reset it after check
	 * had set it.
	 */
	private I containerReleaseInfos;

	public ExamplesInfos(Properties properties) throws NullPointerException, InvalidVersionException {
		super(properties);
	}
	
	@Override
	public void check(Properties props) throws InvalidVersionException, NullPointerException {
		// Unlike the other two keys, a missing name is not an error: the default is written into
		// props, so save later keeps "Default" as the name.
		checkProperty(Intern_ExamplesName, props, DEFAULT_NAME);
		// The parsed revision is discarded. Parsing here only rejects a malformed value, which is
		// reported under the attribute name.
		getVersion(checkProperty(Intern_ExamplesRevision, props), Intern_ExamplesRevision);
		checkProperty(Intern_ExamplesProvider, props);
		// The container is checked against the same props, so a single properties set must satisfy
		// both sets of rules.
		containerReleaseInfos = newContainerInfos(props);
		containerReleaseInfos.check(props);
	}

	@Deprecated
	public ExamplesInfos() {
		super();
	}

	@Deprecated
	public ExamplesInfos(I containerReleaseInfos, String examplesName, String examplesRevision, String examplesProvider) throws InvalidVersionException, NullPointerException {
		this.init(containerReleaseInfos, examplesName, examplesRevision, examplesProvider);
	}

	@Deprecated
	protected void init(I containerReleaseInfos, String examplesName, String examplesRevision, String examplesProvider) throws InvalidVersionException, NullPointerException {
		assert (containerReleaseInfos != null);
		this.containerReleaseInfos = containerReleaseInfos;
		Properties props = containerReleaseInfos.store();
		setProperty(props, Intern_ExamplesName, examplesName);
		setProperty(props, Intern_ExamplesRevision, examplesRevision);
		setProperty(props, Intern_ExamplesProvider, examplesProvider);
		check(props);
		// check has just replaced the field with a container rebuilt from props, so this line
		// restores the instance the caller passed.
		this.containerReleaseInfos = containerReleaseInfos;
		save(props);
	}

	protected abstract I newContainerInfos(Properties props) throws NullPointerException, InvalidVersionException ;

	@Deprecated
	@Override
	public void load(Properties props) throws InvalidVersionException, NullPointerException {
		this.containerReleaseInfos = newContainerInfos(props);
		// super.load runs check, which builds the container again from the same props, so the
		// field ends up holding the instance check created.
		super.load(props);
	}
	
	@Override
	public Properties store(String buildLabel) {
		Properties props = super.store(buildLabel);
		// putAll lets the container's stored values win whenever the same key appears on both
		// sides.
		props.putAll(this.containerReleaseInfos.store(buildLabel));
		return props;
	}

	public I getContainerReleaseInfos() {
		return containerReleaseInfos;
	}

	/*
	 * Getter.
	 */

	@Override
	public String getName() {
		return properties.getProperty(Intern_ExamplesName);
	}

	@Override
	public Version getVersion() {
		try {
			return getVersion(properties.getProperty(Intern_ExamplesRevision), Intern_ExamplesRevision);
		} catch (InvalidVersionException e) {
			Activator.log(e);
			// A malformed stored revision is logged and reported as null, so
			// getCompleteDescription then prints "null" for it.
			return null;
		}
	}

	@Override
	public TechVersion getTechVersion() {
		return containerReleaseInfos.getTechVersion();
	}

	@Override
	public String getProvider() {
		return properties.getProperty(Intern_ExamplesProvider);
	}

	@Override
	public String getEdition() {
		return containerReleaseInfos.getEdition();
	}

	@Override
	public MicroEJPluginVersion getSDKMinVersion() {
		return containerReleaseInfos.getSDKMinVersion();
	}

	@Override
	public String getBuildLabel() {
		return containerReleaseInfos.getBuildLabel();
	}

	/**
	 * @return the 'release_examples.properties' file name, used to store this
	 *         information.
	 */
	@Override
	public String getReleaseFileName() {
		// This differs from the default release file name, so storeInfos can write it into the
		// same directory as a default-named release file without overwriting it.
		return "release_examples.properties"; //$NON-NLS-1$
	}

	/*
	 * Object methods.
	 */

	@Override
	public int hashCode() {
		// The hash uses only name and provider, matching allFieldsEquals, so two revisions of one
		// example set share a hash and compare equal.
		return 31 * getName().hashCode() + getProvider().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ExamplesInfos) {
			ExamplesInfos<?> other = (ExamplesInfos<?>) obj;
			return allFieldsEquals(other);
		}
		// Any object that is not an ExamplesInfos falls back to the inherited equality.
		return super.equals(obj);
	}

	protected boolean allFieldsEquals(ExamplesInfos<?> other) {
		if (!this.getName().equals(other.getName()) || !this.getProvider().equals(other.getProvider())) {
			return false;
		} else {
			return true;
		}
	}

	/*
	 * Infos methods.
	 */

	@Override
	public boolean isValid() {
		// The instance is valid only if the container is valid and both the name and the provider
		// are present; the revision is not consulted.
		if (!containerReleaseInfos.isValid()
				|| getName() == null
				|| getProvider() == null) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public String getCompleteDescription() {
		StringBuilder sb = new StringBuilder();
		sb.append(containerReleaseInfos.getCompleteDescription()).append('\n');
		sb.append('\n').append("Example").append('\n'); //$NON-NLS-1$
		sb.append("Name").append(": ").append(getName()).append('\n'); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("Revision").append(": ").append(this.getVersion()).append('\n'); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("Provider").append(": ").append(getProvider()); //$NON-NLS-1$ //$NON-NLS-2$
		return sb.toString();
	}
}
