package com.fenreren.izpack.panels.java;

import com.fenreren.izpack.utils.InternalClassRunner;
import com.fenreren.izpack.utils.JVMUtils;
import com.fenreren.izpack.utils.internal.JVMVersionAndArchTester;
import com.izforge.izpack.api.data.Panel;
import com.izforge.izpack.api.resource.Resources;
import com.izforge.izpack.gui.IzPanelLayout;
import com.izforge.izpack.gui.MultiLineLabel;
import com.izforge.izpack.gui.log.Log;
import com.izforge.izpack.installer.data.GUIInstallData;
import com.izforge.izpack.installer.gui.InstallerFrame;
import com.izforge.izpack.panels.path.PathInputBase;
import com.izforge.izpack.panels.path.PathInputPanel;
import com.izforge.izpack.util.OsVersion;

import java.io.File;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;

/**
 * This {@link IzPanel} checks the user given JRE path.
 *
 */
public class JREPathPanel extends PathInputPanel {

	/**
	 * The Constant JRE_PATH_PANEL_JRE_HOME.
	 */
	public static final String JRE_PATH_PANEL_JRE_HOME = JREPathPanel.class
			.getSimpleName() + ".jre.home";

	private static final long serialVersionUID = -5918511683629663195L;

	private static final Logger LOGGER = Logger.getLogger(JREPathPanel.class
			.getName());

	private Panel checkJrePanel;

	private final String minRequiredVersion;

	private final String maxRequiredVersion;

	private final String requiredArchitecture;

	private boolean skipValidation;

	private final String errorTitle;

	/**
	 * Instantiates a new JRE path panel.
	 *
	 * @param panel
	 *            the panel
	 * @param parent
	 *            the parent
	 * @param installData
	 *            the install data
	 * @param resources
	 *            the resources
	 * @param log
	 *            the log
	 */
	public JREPathPanel(Panel panel, InstallerFrame parent,
			GUIInstallData installData, Resources resources, Log log) {
		// The loop requires CheckVirtualMachinePanel to appear before this panel in the panel
		// order. Its configuration options are read from it below.
		super(panel, parent, installData, resources, log);

		// Check if the required panel is present and in the correct order
		List<Panel> panelsOrder = installData.getPanelsOrder();
		for (Panel pan : panelsOrder) {
			if (pan.getClassName().equals(
					CheckVirtualMachinePanel.class.getName())) {
				checkJrePanel = pan;
			} else if (pan.getClassName().equals(
					JREPathPanel.class.getName())
					&& checkJrePanel == null) {
				// If a CheckVirtualMachinePanel has not already been
				// found at this point, that means that
				// CheckVirtualMachinePanel is located after
				// JREPathPanel in panelsOrder list.
				emitErrorAndBlockNext("Wrong install definition.", String
						.format("This panel (%s) must be preceded by %s panel.",
								JREPathPanel.class.getSimpleName(),
								CheckVirtualMachinePanel.class.getSimpleName()));
			}
		}

		// Set the basic error message when user use the Next button.
		errorTitle = getString("installer.error");

		// Set specific JRE required version from the previous panel. If a
		// change is committed to CheckVirtualMachinePanel, it is good practice
		// to apply the change here as well.
		minRequiredVersion = checkJrePanel.getConfigurationOptionValue(
				CheckVirtualMachinePanel.MIN_REQUIRED_JAVA_VERSION,
				this.installData.getRules());
		// The limits come from the CheckVirtualMachinePanel definition, so both panels always test
		// against the same version and architecture requirements.
		maxRequiredVersion = checkJrePanel.getConfigurationOptionValue(
				CheckVirtualMachinePanel.MAX_REQUIRED_JAVA_VERSION,
				this.installData.getRules());
		requiredArchitecture = checkJrePanel.getConfigurationOptionValue(
				CheckVirtualMachinePanel.REQUIRED_VM_ARCHITECTURE,
				this.installData.getRules());
		// Adding information to the panel
		add(IzPanelLayout.createParagraphGap());
		add(new JLabel(), NEXT_LINE);
		MultiLineLabel lblHelperMessage = new MultiLineLabel(getHelperMessage(), 0);
		add(lblHelperMessage, NEXT_LINE);
		getLayoutHelper().completeLayout();

		// Allow JRE path to not exist at this moment.
		setMustExist(false);
		// Validation starts enabled. Only panelActivate turns it off, when the default JVM already
		// matched.
		skipValidation = false;
		// Starts with an empty field, so the user must choose a path explicitly.
		pathSelectionPanel.getPathInputField().setText("");
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.izforge.izpack.installer.gui.IzPanel#panelActivate()
	 */
	@Override
	public void panelActivate() {
		super.panelActivate();
		String matchMinVersion = installData.getVariable(CheckVirtualMachinePanel.MIN_REQUIRED_JAVA_VERSION_MATCH);
		String matchMaxVersion = installData.getVariable(CheckVirtualMachinePanel.MAX_REQUIRED_JAVA_VERSION_MATCH);
		String matchArch = installData.getVariable(CheckVirtualMachinePanel.REQUIRED_VM_ARCHITECTURE_MATCH);
		if (matchMinVersion != null && matchMaxVersion != null
				&& matchArch != null) {
			// The panel is skipped, but isValidated is still consulted. This flag makes it accept
			// without a path.
			skipValidation = true;
			parent.skipPanel();
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.izforge.izpack.panels.path.PathInputPanel#isValidated()
	 */
	@Override
	public boolean isValidated() {
		if (skipValidation) {
			return true;
		}
		String javaHome = pathSelectionPanel.getPath();
		if (javaHome == null || javaHome.isEmpty()) {
			emitError(errorTitle, "Please select a JRE installation.");
			return false;
		}
		javaHome = PathInputBase.normalizePath(javaHome);
		// Stored before the JVM is tested, so the variable is set even when validation fails.
		// EclipseJVMConfigurationListener later writes <javaHome>/bin as the -vm entry.
		installData.setVariable(JRE_PATH_PANEL_JRE_HOME, javaHome);
		return testGivenJVM(javaHome);
	}

	/**
	 * Test given jvm.
	 *
	 * @param javaHome
	 *            the java home
	 * @return true, if successful
	 */
	private boolean testGivenJVM(String javaHome) {
		// A separator is added only when missing. For example, "/opt/jre" and "/opt/jre/" both
		// produce "/opt/jre/" followed by the relative executable path.
		String javaExecutablePath = javaHome
				+ (javaHome.endsWith(File.separator) ? ""
						: File.separator)
				+ InternalClassRunner.RELATIVE_JAVA_EXECUTABLE_LOCATION;
		File javaExecutable = new File(javaExecutablePath);

		if (javaExecutable.exists() && javaExecutable.isFile()) {
			try {
				// Runs the tester class in the chosen JVM, so the version and architecture
				// reported are those of that JVM, not of the installer's JVM.
				int exitCode = InternalClassRunner.run(javaExecutablePath,
						JVMVersionAndArchTester.class, minRequiredVersion,
						maxRequiredVersion, requiredArchitecture);
				if (exitCode == 0) { // Everything is ok
					return true;
				}
				// BAD_VERSION marks a version mismatch and BAD_ARCHITECTURE an architecture mismatch. Any other
				// non-zero code gets the general message.
				switch (exitCode) {
				case JVMVersionAndArchTester.BAD_VERSION: // Version is refused
					emitError(errorTitle,
							"The provided JVM version does not match required one.");
					break;
				case JVMVersionAndArchTester.BAD_ARCHITECTURE: // Architecture is refused
					emitError(errorTitle,
							"The provided JVM architecture does not match required one.");
					break;
				default: // General error
					emitError(errorTitle,
							"The provided JVM does not match required version and architecture.");
					break;
				}
				return false;
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, e.getMessage(), e);
				emitError(errorTitle, String.format("Cannot run executable %s: %s", javaExecutablePath, e.getMessage()));
				return false;
			}
		}
		// Display an error to inform the user.
		emitError(errorTitle, String.format("Cannot find executable %s.", javaExecutablePath));
		return false;
	}

	/**
	 * Gets the helper message.
	 *
	 * @return the helper message
	 */
	private String getHelperMessage() {
		StringBuilder sb = new StringBuilder();
		sb.append("This software requires at least version ");
		sb.append(checkJrePanel.getConfigurationOptionValue(
				CheckVirtualMachinePanel.MIN_REQUIRED_JAVA_VERSION,
				installData.getRules()));

		// The upper bound is shown only when it differs from the lower one. With min = max =
		// "1.8", the message says "at least version 1.8" only.
		if (!minRequiredVersion.equals(maxRequiredVersion)) {
			sb.append(" and at most version ");
			sb.append(checkJrePanel.getConfigurationOptionValue(
					CheckVirtualMachinePanel.MAX_REQUIRED_JAVA_VERSION,
					installData.getRules()));
		}

		sb.append(" of a ");
		sb.append(checkJrePanel.getConfigurationOptionValue(
				CheckVirtualMachinePanel.REQUIRED_VM_ARCHITECTURE,
				installData.getRules()));
		sb.append(" bits Java Runtime Environment (JRE). ");

		sb.append("You have to provide the path to a compliant JRE, for example:\n\n");
		sb.append("    " + getJREPathExample());
		return sb.toString();
	}

	private String getJREPathExample() {

		if (OsVersion.IS_WINDOWS) {
			JVMUtils.JvmArch requiredArch = JVMUtils.stringToJvmArch(requiredArchitecture);
			// The " (x86)" folder suffix is added only when the required architecture maps to X86.
			return "C:\\Program Files" + (requiredArch == JVMUtils.JvmArch.X86 ? " (x86)" : "") + "\\Java\\jre1.8.0_131";
		} else if (OsVersion.IS_LINUX) {
			return "/usr/local/jre1.8.0_131";
		} else { // is an assumption
			return "/Library/Java/JavaVirtualMachines/jdk1.8.0_131.jdk/Content/Home";
		}
	}
}
