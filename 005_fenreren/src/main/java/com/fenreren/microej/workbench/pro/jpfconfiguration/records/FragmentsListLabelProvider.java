/*
 * Draws each record of the fragment tree. It grays the text of disabled records, copies the
 * record's checked and grayed state onto its tree item, and writes the printable name into the
 * name column. getText returns that same name for plain label use.
 */
package com.fenreren.microej.workbench.pro.jpfconfiguration.records;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;

public class FragmentsListLabelProvider extends CellLabelProvider implements ILabelProvider {

	// indexes of the columns

	public static final int NAME = 0;

	@Override
	public void update(ViewerCell cell) {

		final JPFConfigurationRecord record = (JPFConfigurationRecord) cell.getElement();
		final int columnIndex = cell.getColumnIndex();

		// gray out if the record is disabled
		if (record.isDisabled()) {
			// Disabled records, those with nothing behind their name, use the shadow colour.
			cell.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		} else {
			cell.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
		}

		( (TreeItem) cell.getItem()).setChecked(record.isChecked());
		( (TreeItem) cell.getItem()).setGrayed(record.isGrayed());

		// Only column 0 gets text; any other column index leaves the cell text as it was.
		switch (columnIndex) {
		case NAME:
			cell.setText(record.getPrintableName());
			break;
		default:
			break;
		}

	}

	@Override
	public Image getImage(Object element) {
		return null;
	}

	@Override
	public String getText(Object element) {
		JPFConfigurationRecord record = (JPFConfigurationRecord) element;
		return record.getPrintableName();
	}

}
