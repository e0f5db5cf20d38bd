package com.fenreren.microej.workbench.pro.jpfconfiguration;

import com.fenreren.microej.workbench.pro.jpfconfiguration.records.FragmentRecord;
import com.fenreren.microej.workbench.pro.jpfconfiguration.records.GroupRecord;

/**
 * ModulesSection calls each registered listener with the first element of the tree selection.
 */
public interface ModulesSelectionListener {

	/**
	 * Calls this listener when a fragment group has been selected.
	 * @param groupRecord the selected fragment group.
	 */
	void fragmentSelected(GroupRecord groupRecord);

	/**
	 * Calls this listener when a fragment has been selected
	 * @param fragmentRecord the selected fragment
	 */
	void fragmentSelected(FragmentRecord fragmentRecord);

}
