package com.fenreren.license.tool;

/**
 * A null result means the license procedure has no message to report.
 */
public interface ILicenseRunner {

	/**
	 * Runs an application under the license procedure.
	 * 
	 * @param application
	 *            the application to run.
	 * @return a message related to the license procedure, or <code>null</code>.
	 * @throws Throwable
	 *             when an unexpected error occurs
	 */
	public String run(Runnable application) throws Throwable;
}
