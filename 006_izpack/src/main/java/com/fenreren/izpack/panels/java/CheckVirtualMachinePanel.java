/*
 * Checks at panel activation whether the default JVM fits the installer's version range and
 * architecture. Three configuration options are read from the panel metadata and validated:
 * version syntax, and an architecture of "32" or "64". Any invalid or missing option shows an
 * error and locks both navigation buttons. Otherwise JVMUtils tests the default JVM, and on
 * success three ".match" variables are set to "true". JREPathPanel reads those variables and skips
 * itself when all three are present. The panel then asks the frame to skip ahead.
 */
package com.fenreren.izpack.panels.java;

import com.fenreren.izpack.utils.JVMUtils;
import com.izforge.izpack.api.data.Panel;
import com.izforge.izpack.api.resource.Resources;
import com.izforge.izpack.core.data.DynamicVariableImpl;
import com.izforge.izpack.installer.data.GUIInstallData;
import com.izforge.izpack.installer.gui.InstallerFrame;
import com.izforge.izpack.installer.gui.IzPanel;

import java.util.regex.Pattern;

/**
 * This {@link IzPanel} checks the default JVM at installation time.
 *
 */
public class CheckVirtualMachinePanel extends IzPanel {

	public static final String MATCH_PROPERTY_SUFFIX = ".match";
	public static final String MIN_REQUIRED_JAVA_VERSION = "min.required.java.version";
	public static final String MAX_REQUIRED_JAVA_VERSION = "max.required.java.version";
	public static final String MIN_REQUIRED_JAVA_VERSION_MATCH = MIN_REQUIRED_JAVA_VERSION + MATCH_PROPERTY_SUFFIX;
	public static final String MAX_REQUIRED_JAVA_VERSION_MATCH = MAX_REQUIRED_JAVA_VERSION + MATCH_PROPERTY_SUFFIX;
	public static final String REQUIRED_VM_ARCHITECTURE = "required.vm.architecture";
	public static final String REQUIRED_VM_ARCHITECTURE_MATCH = REQUIRED_VM_ARCHITECTURE + MATCH_PROPERTY_SUFFIX;
	static final private String TRUE_AS_STRING = String.valueOf(true);
	private static final long serialVersionUID = -5972300194700740330L;

	/**
	 * Accepts digits separated by dots or underscores, anchored at both ends: '1.8.0_131' and '11'
	 * match, while '1.8-ea' and '.8' do not.
	 */
	private static final Pattern JAVA_VERSION_PATTERN = Pattern.compile("^[0-9]+(\\.[0-9_]+)*$");
	private static final String[] AVAILABLE_VM_ARCHITECTURES = { "32", "64" };

	/**
	 * Filled from the panel metadata on each activation by areAvailableRequiredConfigurations;
	 * until the first activation they are null, so the getters return null.
	 */
	private String minRequiredJavaVersion;
	private String maxRequiredJavaVersion;
	private String requiredVmArchitecture;

	/**
	 * Instantiates a new check vm panel.
	 *
	 * @param panel
	 *            the panel
	 * @param parent
	 *            the parent
	 * @param installData
	 *            the install data
	 * @param resources
	 *            the resources
	 */
	public CheckVirtualMachinePanel(Panel panel, InstallerFrame parent,
									GUIInstallData installData, Resources resources) {
		super(panel, parent, installData, resources);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.izforge.izpack.installer.gui.IzPanel#panelActivate()
	 */
	@Override
	public void panelActivate() {
		super.panelActivate();

		// Each failed check locks both buttons through displayError and returns before skipPanel,
		// which leaves the user on this panel.
		if (!areAvailableRequiredConfigurations()) {
			displayError("Missing configuration(s)",
					String.format("At least one configuration parameter is missing. Required: '%s', '%s' and '%s'.",
									MIN_REQUIRED_JAVA_VERSION,
									MAX_REQUIRED_JAVA_VERSION,
									REQUIRED_VM_ARCHITECTURE));
			return;
		}

		if (!isRequiredJavaVersionConsistent()) {
			displayError("Bad Java version syntax", String.format(	
					"The given Java version is not valid (must match '%s', given '%s').",
							JAVA_VERSION_PATTERN.pattern(),
							JAVA_VERSION_PATTERN.matcher(minRequiredJavaVersion).find() ? maxRequiredJavaVersion : minRequiredJavaVersion));
			return;
		}

		if (!isRequiredVMArchitectureConsistent()) {
			StringBuilder sb = new StringBuilder();
			sb.append('[');
			// Builds the accepted values for the message, here '[32,64]'; no comma is added after
			// the element equal to the last one.
			for (String arch : AVAILABLE_VM_ARCHITECTURES) {
				sb.append(arch);
				if (!arch.equals(AVAILABLE_VM_ARCHITECTURES[AVAILABLE_VM_ARCHITECTURES.length - 1])) {
					sb.append(",");
				}
			}
			sb.append(']');
			displayError("Bad architecture", String.format( "The given architecture is not valid (must match one of %s, given '%s').", sb.toString(), requiredVmArchitecture));
			return;
		}

		try {
			// Only a successful match records the three variables. A mismatch leaves them unset,
			// so JREPathPanel stays and asks the user for a JRE.
			if (JVMUtils.defaultJVMMatchesRequirements(minRequiredJavaVersion, maxRequiredJavaVersion, requiredVmArchitecture)) {
				installData.getVariables().add(new DynamicVariableImpl(MIN_REQUIRED_JAVA_VERSION_MATCH, TRUE_AS_STRING));
				installData.getVariables().add(new DynamicVariableImpl(MAX_REQUIRED_JAVA_VERSION_MATCH, TRUE_AS_STRING));
				installData.getVariables().add(new DynamicVariableImpl(REQUIRED_VM_ARCHITECTURE_MATCH, TRUE_AS_STRING));
			}
		} catch (Exception e) {
			// Buttons stay unlocked: skipPanel below only moves on while Next is enabled, so the user
			// can pick a JRE in JREPathPanel (e.g. when no java is on the PATH).
			emitError("Something went wrong...", "Cannot determine JVM architecture. " + e.getMessage());
		}
		// Reached whether the default JVM matched, did not match or could not be checked;
		// validation errors returned earlier.
		parent.skipPanel();
	}

	public String getMinRequiredJavaVersion() {
		return minRequiredJavaVersion;
	}

	public String getRequiredVmArchitecture() {
		return requiredVmArchitecture;
	}

	/**
	 * Reads the required configurations from the panel metadata.
	 *
	 * @return <code>true</code> if all required configurations have been set (as
	 *         not <code>null</code>). <code>false</code> otherwise.
	 */
	private boolean areAvailableRequiredConfigurations() {

		// These literal keys equal the MIN_REQUIRED_JAVA_VERSION, MAX_REQUIRED_JAVA_VERSION and
		// REQUIRED_VM_ARCHITECTURE constants, which JREPathPanel uses to read the same options, so
		// both places must change together.
		minRequiredJavaVersion = getMetadata().getConfigurationOptionValue("min.required.java.version", installData.getRules());
		maxRequiredJavaVersion = getMetadata().getConfigurationOptionValue("max.required.java.version", installData.getRules());
		requiredVmArchitecture = getMetadata().getConfigurationOptionValue("required.vm.architecture", installData.getRules());

		if ((minRequiredJavaVersion == null) || (maxRequiredJavaVersion == null) || (requiredVmArchitecture == null)) {
			return false;
		}

		return true;
	}

	private boolean isRequiredJavaVersionConsistent() {
		// find() combined with the ^ and $ anchors requires the whole string to match, and both
		// bounds must pass.
		return (JAVA_VERSION_PATTERN.matcher(minRequiredJavaVersion).find()
				&& JAVA_VERSION_PATTERN.matcher(maxRequiredJavaVersion).find());
	}

	private boolean isRequiredVMArchitectureConsistent() {
		// Uses an exact, case-sensitive comparison, so '64' passes while 'x64' or ' 64' fails; a
		// null value never matches.
		for (String arch : AVAILABLE_VM_ARCHITECTURES) {
			if (arch.equals(requiredVmArchitecture)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Display given error and prevent the user from moving to the next screen.
	 *
	 * @param title
	 * @param message
	 */
	private void displayError(String title, String message) {
		// Locking Prev as well as Next leaves the user no way to navigate away from this panel.
		parent.lockPrevButton();
		parent.lockNextButton();
		emitError(title, message);
	}
}
