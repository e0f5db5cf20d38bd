package com.fenreren.microej.workbench.jdt;

import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.environments.IExecutionEnvironment;

/**
 * This class contains utility methods about Execution Environment.
 * 
 */
public class ExecutionEnvironmentToolBox {

	/**
	 * Execution Environment 1.5
	 */
	public static final String EXECUTION_ENVIRONMENT_1_5 = "J2SE-1.5"; //$NON-NLS-1$

	/**
	 * Execution Environment 1.6
	 */
	public static final String EXECUTION_ENVIRONMENT_1_6 = "JavaSE-1.6"; //$NON-NLS-1$

	/**
	 * Execution Environment 1.7
	 */
	public static final String EXECUTION_ENVIRONMENT_1_7 = "JavaSE-1.7"; //$NON-NLS-1$

	/**
	 * Execution Environment 1.8
	 */
	public static final String EXECUTION_ENVIRONMENT_1_8 = "JavaSE-1.8"; //$NON-NLS-1$

	/**
	 * Execution Environment for MicroEJ VM.
	 * 
	 * @return the available EE with highest version between 1.8, 1.7 and 1.6.
	 */
	public static IExecutionEnvironment getMicroEJExecutionEnvironment() {
		// Tries 1.8, then 1.7, then 1.6. The first environment that has at least one compatible VM
		// installed wins, so a registered 1.8 environment with no VM is skipped.
		IExecutionEnvironment ee = getExecutionEnvironment(EXECUTION_ENVIRONMENT_1_8);
		if (!isValidExecutionEnvironment(ee)) {
			ee = getExecutionEnvironment(EXECUTION_ENVIRONMENT_1_7);
			if (!isValidExecutionEnvironment(ee)) {
				ee = getExecutionEnvironment(EXECUTION_ENVIRONMENT_1_6);
				if (!isValidExecutionEnvironment(ee)) {
					// No Execution Environment compatible with Java 6/7/8, can not launch MicroEJ VM.
					throw new AssertionError();
				}
			}
		}
		return ee;
	}

	/**
	 * Finds the eclipse object matching the given java implementation.
	 * 
	 * @param executionEnvironment
	 *            , the Execution Environment to look for
	 * @return the Eclipse object matching the given java implementation.
	 */
	public static IExecutionEnvironment getExecutionEnvironment(String executionEnvironment) {
		IExecutionEnvironment[] environments = JavaRuntime.getExecutionEnvironmentsManager().getExecutionEnvironments();
		int i = environments.length;
		// Scans from the last entry down and returns the first id match met in that order. Returns
		// null when no registered environment has this id.
		while (--i >= 0) {
			IExecutionEnvironment ee = environments[i];
			if (ee.getId().equals(executionEnvironment)) {
				return ee;
			}
		}
		return null;
	}

	/**
	 * A valid Execution Environment has at least one compatible VM installed, else this Execution Environment is useless...
	 * 
	 * @param env
	 *            execution Environment to check
	 * @return true if given Execution Environment has at least one compatible VM installed.
	 */
	private static boolean isValidExecutionEnvironment(IExecutionEnvironment env) {
		// A null environment, meaning the id is not registered, counts as invalid, so the result
		// of getExecutionEnvironment can be passed straight in.
		if (env != null && env.getCompatibleVMs().length > 0) {
			return true;
		}
		return false;
	}

}
