package com.fenreren.microej.workbench.std.records;

/**
 * Returns roots only; children come from each record's getElements().
 */
public interface IRecordsHolder {
	/**
	 * the related records which can be represented for contentProvider
	 * @return the held records
	 */
	public AbstractRecord[] getRecords();
}
