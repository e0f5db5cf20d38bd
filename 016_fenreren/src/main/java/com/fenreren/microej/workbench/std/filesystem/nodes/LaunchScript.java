package com.fenreren.microej.workbench.std.filesystem.nodes;

import java.io.File;
import java.util.Properties;

/**
 * Kind of Ant script to launch the Sandbox using MicroEJEmb launcher from VEE Port (VEELauncher).
 */
public class LaunchScript extends AntScript {

	/**
	 * Ant property supported by the Common ExecutionEnvironmentBehavior.
	 */
	public static final String TARGET_PROPERTY = "target"; //$NON-NLS-1$

	/**
	 * Ant property supported by the Common LauncherBehavior.
	 * This property is used to identify unit test run.
	 */
	public static final String IS_UNIT_TEST_PROPERTY = "unitTest"; //$NON-NLS-1$
	
	/**
	 * Execution kind flag at S3 importation.
	 */
	public static final int ExecutionOnS3 = 0x0001;

	/**
	 * Execution kind flag at board importation.
	 */
	public static final int ExecutionOnBoard = 0x0002;
	
	/**
	 * Unit test kind flag at board importation.
	 */
	public static final int UnitTest = 0x0004;
	
	/**
	 * Default script flag at board importation.
	 */
	public static final int DefaultScript = 0x0008;

	/**
	 * Execute the launch script on S3?
	 */
	private boolean executeOnS3;

	/**
	 * Execute the launch script on board?
	 */
	private boolean executeOnBoard;

	/**
	 * The targets analyzed state.
	 */
	private boolean targetsAnalyzed;

	/**
	 * Constructor with explicit execution kind flags.
	 */
	public LaunchScript(File file, String name, String description, int executionKind) {
		// Targets come from the flags, so the lazy property parsing is skipped.
		super(file, name, description);
		this.targetsAnalyzed = true;
		// Flags combine, e.g. 0x0003 means both S3 and board. UnitTest and DefaultScript have no
		// effect here.
		this.executeOnS3 = (executionKind & ExecutionOnS3) != 0;
		this.executeOnBoard = (executionKind & ExecutionOnBoard) != 0;
	}
	
	/**
	 * Constructor from the script properties.
	 */
	public LaunchScript(File file, Properties properties) {
		// Targets are read lazily from the "target" property on the first query.
		super(file, properties);
	}

	/**
	 * Gets the executeOnS3 flag.
	 */
	public boolean executeOnS3() {
		this.initializedTargets();
		return this.executeOnS3;
	}

	/**
	 * Gets the executeOnBoard flag.
	 */
	public boolean executeOnBoard() {
		this.initializedTargets();
		return this.executeOnBoard;
	}

	/**
	 * Initialize the targets if not already done.
	 */
	private void initializedTargets() {
		if (this.targetsAnalyzed) {
			return;
		}

		// The "target" property must be present, because split is called on it.
		String targetProperty = this.getProperty(TARGET_PROPERTY);
		// Comma-separated and trimmed, so "s3, board" sets both flags. Unknown entries are
		// ignored.
		String[] targetList = targetProperty.split(",");
		int i = targetList.length;
		while (--i >= 0) {
			String target = targetList[i].trim();
			if ("s3".equals(target)) {
				this.executeOnS3 = true;
			} else if ("board".equals(target)) {
				this.executeOnBoard = true;
			}
		}		
	}
	
	/**
	 * Is the Ant script a unit test launcher script?
	 */
	public boolean isUnitTest() {
		// A missing value, or anything other than "true" in any case, gives false.
		return Boolean.parseBoolean(this.getProperty(IS_UNIT_TEST_PROPERTY));
	}
}
