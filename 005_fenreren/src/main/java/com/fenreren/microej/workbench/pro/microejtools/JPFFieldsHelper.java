package com.fenreren.microej.workbench.pro.microejtools;

import com.fenreren.microej.workbench.pro.Activator;
import com.fenreren.microej.workbench.pro.JPFMessages;
import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitecture;
import com.fenreren.microej.workbench.pro.filesystem.nodes.JPF;
import com.fenreren.microej.workbench.pro.nature.JPFProject;
import com.fenreren.microej.workbench.pro.nature.JPFProjectMessages;
import com.fenreren.microej.workbench.pro.nature.PartialPlatformInfos;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.InvalidVersionException;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.Version;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.WorkbenchVersion;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;

import org.eclipse.osgi.util.NLS;

/**
 * This abstract class is a helper to factorize UI code. Children should
 * implement the getters/sources to access the UI/the model. Doing it allow not
 * to duplicate all the validation logic.
 */
public abstract class JPFFieldsHelper {

	/**
	 * Used only by the duplicate check in validate(PlatformInfos, JPF).
	 */
	private final MicroEJProArchitecture	architecture;

	public JPFFieldsHelper(MicroEJProArchitecture architecture) {
		this.architecture = architecture;
	}

	// Labels
	protected String getHPNLabel() {
		return "hardwarePartNumber"; //$NON-NLS-1$
	}

	protected String getNameLabel() {
		return "name"; //$NON-NLS-1$
	}

	protected String getVersionLabel() {
		return "version"; //$NON-NLS-1$
	}

	protected String getProviderLabel() {
		return "provider"; //$NON-NLS-1$
	}

	protected String getVendorUrlLabel() {
		return "vendorUrl"; //$NON-NLS-1$
	}

	protected String getSDKMinVersionLabel() {
		return "sdkMinVersion"; //$NON-NLS-1$
	}
	
	// Values

	protected abstract String getHPNValue();

	protected abstract String getNameValue();

	public abstract void setNameValue(final String name);

	protected abstract String getVersionValue();

	protected abstract String getProviderValue();

	protected abstract String getVendorUrlValue();

	protected abstract String getSDKMinVersionValue();

	// Sources

	protected Object getHPNSource() {
		// Sources default to null. A subclass can return the object to attach to a
		// ValidationException for that field.
		return null;
	}

	protected Object getNameSource() {
		return null;
	}

	protected Object getVersionSource() {
		return null;
	}

	protected Object getProviderSource() {
		return null;
	}

	protected Object getVendorUrlSource() {
		return null;
	}

	protected Object getSDKMinVersionSource() {
		return null;
	}

	// Model update

	public String getHPN() throws IllegalArgumentException {
		// JPFProject.check may throw IllegalArgumentException, which validateHPN turns into a
		// ValidationException.
		return JPFProject.check(getHPNValue(), getHPNLabel());
	}

	public String getName() {
		return JPFProject.check(getNameValue(), getNameLabel());
	}

	public Version getVersion() throws InvalidVersionException {
		return JPFProject.getVersion(getVersionValue());
	}

	public String getProvider() {
		return JPFProject.getProvider(getProviderValue());
	}

	public String getVendorUrl() throws IllegalArgumentException {
		String vendorUrl = getVendorUrlValue();
		// Only null means no vendor URL. An empty string is still passed to
		// JPFProject.getVendorUrl.
		if (vendorUrl == null) {
			return null;
		}
		return JPFProject.getVendorUrl(vendorUrl);
	}

	public WorkbenchVersion getWorkbenchMinVersion() throws InvalidVersionException {
		String workbenchMinVersion = getSDKMinVersionValue();
		// Null means no minimum SDK version.
		if (workbenchMinVersion == null) {
			return null;
		}
		return JPFProject.getWorkbenchVersion(workbenchMinVersion);
	}

	/**
	 * Fields are read in this order. The first exception propagates, and no partial infos are
	 * built.
	 */
	public PartialPlatformInfos getInfos() throws InvalidVersionException, IllegalArgumentException {
		String hpn = getHPN();
		String name = getName();
		Version version = getVersion();
		String provider = getProvider();
		String vendorUrl = getVendorUrl();
		WorkbenchVersion workbenchMinVersion = getWorkbenchMinVersion();
		return new PartialPlatformInfos(hpn, name, provider, version, vendorUrl, workbenchMinVersion);
	}

	// Validation
	
	/**
	 * Validates complete JPF informations. If the returned String is not
	 * <code>null</code> then it contains the error message. Otherwise JPF
	 * properties defined in the helper are OK (no missing field, no wrong
	 * value).
	 *
	 * @return <code>null</code> if properties are OK, error message otherwise.
	 * @see JPFFieldsHelper#validate(PlatformInfos)
	 */
	public String validate() {
		// Checks the fields only. It does not look for an existing JPF with the same infos.
		try {
			validateInfos();
			return null;
		} catch (ValidationException e) {
			return e.getMessage();
		}
	}

	/**
	 * Validates complete JPF information, and checks that no JPF with the same
	 * informations already exists in the architecture.
	 * </p>
	 * 
	 * If the returned String is not <code>null</code> then it contains the
	 * error message. Otherwise JPF properties defined in the helper are OK (no
	 * missing field, no wrong value).
	 * </p>
	 * 
	 * @param xpfInfos the infos where to find the existing JPFs
	 * @return <code>null</code> if validation succeeds, otherwise the error
	 *         message to display as the validation reason
	 */
	public String validate(final PlatformInfos xpfInfos) {
		return validate(xpfInfos, null);
	}

	public String validateHPN() throws ValidationException {
		try {
			String hpn = getHPN();
			// An empty value counts as a missing field.
			if (hpn.length() == 0) {
				throw new ValidationException(
						NLS.bind(JPFMessages.Message_ErrorMissingField, getHPNLabel()),
						getHPNSource());
			}
			return hpn;
		} catch (IllegalArgumentException exception) {
			throw new ValidationException(exception.getMessage(), getHPNSource());
		}
	}

	public String validateName() throws ValidationException {
		try {
			String name = getName();
			if (name.length() == 0) {
				throw new ValidationException(
						NLS.bind(JPFMessages.Message_ErrorMissingField, getNameLabel()),
						getNameSource());
			}
			return name;
		} catch (IllegalArgumentException exception) {
			throw new ValidationException(exception.getMessage(), getNameSource());
		}
	}

	public Version validateVersion() throws ValidationException {
		try {
			Version version = getVersion();
			// A null version counts as missing. A malformed one is reported with a generic message
			// keyed on "version", not on getVersionLabel().
			if (version == null) {
				throw new ValidationException(
						NLS.bind(JPFMessages.Message_ErrorMissingField, getVersionLabel()),
						getVersionSource());
			}
			return version;
		} catch (InvalidVersionException exception) {
			throw new ValidationException(
					NLS.bind(JPFProjectMessages.Message_ErrorInvalidVersionField, "version"), //$NON-NLS-1$
					getVersionSource());
		}
	}

	public String validateProvider() throws ValidationException {
		String provider = getProvider();
		// An empty provider counts as a missing field.
		if (provider.length() == 0) {
			throw new ValidationException(NLS.bind(JPFMessages.Message_ErrorMissingField,
					getProviderLabel()), getProviderSource());
		}
		return provider;
	}

	public String validateVendorURL() throws ValidationException {
		try {
			// Null passes. Only a value rejected by JPFProject fails.
			return getVendorUrl();
		} catch (IllegalArgumentException exception) {
			throw new ValidationException(exception.getMessage(), getVendorUrlSource());
		}
	}

	public WorkbenchVersion validateWorkbenchMinVersion() throws ValidationException {
		try {
			// Null passes. Only a malformed version is rejected.
			WorkbenchVersion wbVersion = getWorkbenchMinVersion();
			return wbVersion;
		} catch (InvalidVersionException exception) {
			throw new ValidationException(
					NLS.bind(JPFProjectMessages.Message_ErrorInvalidVersionField, "sdkMinVersion"), //$NON-NLS-1$
					getSDKMinVersionSource());
		}
	}

	/**
	 * Same as {@link #validate(PlatformInfos)} version, except an existing JPF can
	 * be specified. This is useful to rename a JPF without triggering error
	 * "JPF already exists".
	 * 
	 * @param xpfInfos the infos where to find the existing JPFs
	 * @param originalJPF the existing JPF to ignore, may be <code>null</code>
	 * @see #validate(PlatformInfos)
	 */
	public String validate(final PlatformInfos xpfInfos, final JPF originalJPF) {
		// Fields are validated first, so the later exceptions come only from building the complete
		// infos or from the existence check. Those are also logged.
		try {
			// First validate fields
			validateInfos();

			// Then check values
			PlatformInfos infos = getInfos().createCompleteInfos(xpfInfos);
			// originalJPF is excluded, so keeping or renaming an existing JPF is not reported as a
			// duplicate of itself.
			if (JPFProject.exists(architecture, infos, originalJPF)) {
				return JPFMessages.Message_ErrorJPFAlreadyExists;
			}
			return null;
		} catch (ValidationException exception) {
			return exception.getMessage();
		} catch (IllegalArgumentException exception) {
			Activator.log(exception);
			return exception.getMessage();
		} catch (InvalidVersionException exception) {
			Activator.log(exception);
			return exception.getMessage();
		}
	}

	/**
	 * This order decides which error is reported when several fields are wrong. The first failure
	 * stops validation.
	 */
	protected void validateInfos() throws ValidationException {
		validateHPN();
		validateName();
		validateVersion();
		validateProvider();
		validateVendorURL();
		validateWorkbenchMinVersion();
	}

}
