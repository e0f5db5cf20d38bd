/*
 * Labels the cells of a viewer whose rows are AbstractRecords. Column 0 shows the printable name
 * and icon, column 1 shows the version, and other columns are left for subclasses. Grayed records
 * get a shadow foreground in every cell. Records the current architecture does not find in its
 * repository get a custom background from one shared Color, which dispose releases.
 */
package com.fenreren.microej.workbench.std.records;

import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class PlatformsListLabelProvider extends CellLabelProvider {
	
	public static final int NAME_INDEX = 0;
	public static final int VERSION_INDEX = 1;
	
	/**
	 * Created on the first record missing from the repository, and created again if it has been
	 * disposed.
	 */
	private Color notInRepositoryColor;
	
	@Override
	public void dispose() {
		if (notInRepositoryColor != null && !notInRepositoryColor.isDisposed()) {
			notInRepositoryColor.dispose();
		}
		notInRepositoryColor = null;
		super.dispose();
	}
	
	@Override
	public void update(ViewerCell cell) {
		
		AbstractRecord record = (AbstractRecord) cell.getElement();

		// Display grayed records with a dimmed foreground
		if (record.isGrayed()) {
			cell.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		}

		int columnIndex = cell.getColumnIndex();
		
		// Highlight elements that are not in the repository
		MicroEJArchitecture<?> architecture = MicroEJArchitecture.getArchitecture();
		// Colors are applied before the switch, so they hold for every column, including the
		// subclasses' extra ones.
		boolean inRepository = architecture.isInRepository(record.getEntity(architecture));
		if (!inRepository) {
			if (notInRepositoryColor == null || notInRepositoryColor.isDisposed()) {
				notInRepositoryColor = new Color(Display.getDefault(), 184, 227, 255);
			}
			cell.setBackground(notInRepositoryColor);
		}

		switch (columnIndex) {
			case NAME_INDEX:
				cell.setText(record.getPrintableName());
				cell.setImage(record.getIcon());
				break;
			case VERSION_INDEX:
				cell.setText(record.getInfos().getVersion().toString());
				break;
			default:
				break;
		}
	}

}
