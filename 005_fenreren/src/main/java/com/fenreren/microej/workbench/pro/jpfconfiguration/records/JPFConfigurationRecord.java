package com.fenreren.microej.workbench.pro.jpfconfiguration.records;

import com.fenreren.microej.workbench.std.tools.Record;

import java.io.File;

/**
 * Model behind each tree row. The shown implementations order records by printable name ignoring
 * case, and leaves return null from getChildren.
 */
public interface JPFConfigurationRecord extends Record, Comparable<JPFConfigurationRecord> {

	public boolean isChecked();

	public void setChecked(boolean checked);

	public boolean isAvailable();

	public String getName();

	public String getPrintableName();

	public File getReadMe();

	public JPFConfigurationRecord[] getChildren();

	/**
	 * Computes the grayed state (from TreeCheckBox point of view) from children checked states.
	 * 
	 * @return the grayed state of this group.
	 */
	public boolean isGrayed();

}
