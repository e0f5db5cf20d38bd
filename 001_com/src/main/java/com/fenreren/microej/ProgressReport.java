package com.fenreren.microej;

/**
 * Base definition for a class that reports on the progress of an operation.
 */
public interface ProgressReport {

	/**
	 * @param taskName The name of the operation.
	 * @param totalWork Number of units in which the work has been divided.
	 */
	public void beginTask(String taskName, int totalWork);

	/**
	 * @param worked Number of units that have been completed. 
	 */
	public void worked(int worked);

	/**
	 * Indicate the end of the job
	 * @param finished Indicates whether the task has finished
	 */
	public void endTask(boolean finished);

}
