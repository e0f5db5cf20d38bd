package com.fenreren.microej.workbench.std.records;

import java.util.Comparator;

import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Compares two abstract records for ordering purposes.
 *
 */
public class RecordComparator extends ViewerSorter implements Comparator<AbstractRecord> {

	/*
	 * (non-Javadoc)
	 *
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	/**
	 * @param record1
	 *            the first object to be ordered
	 * @param record2
	 *            the second object to be ordered
	 */
	@Override
	public int compare(final AbstractRecord record1, final AbstractRecord record2) {
		Class<JPFPackRecord> jpfPackRecordClazz = JPFPackRecord.class;
		Class<? extends AbstractRecord> record1Clazz = record1.getClass();
		Class<? extends AbstractRecord> record2Clazz = record2.getClass();
		// Records of the exact same class use their own compareTo.
		if (record1Clazz == record2Clazz) {
			return record1.compareTo(record2);
		}

		// Any JPFPackRecord sorts after records of other classes. The test is exact class
		// equality, so subclasses are not treated as packs.
		if (record1Clazz == jpfPackRecordClazz) {
			return 1;
		}
		if (record2Clazz == jpfPackRecordClazz) {
			return -1;
		}
		// Two different classes, neither of them JPFPackRecord, compare as equal.
		return 0;

	}
}
