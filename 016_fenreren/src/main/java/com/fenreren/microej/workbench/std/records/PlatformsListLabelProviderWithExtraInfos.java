/*
 * Adds four columns, at indexes 2 to 5, to the base name and version columns. Their text comes
 * from the Properties stored by the record's infos, under the keys architecture,
 * hardwarePartNumber, toolchain and provider.
 */
package com.fenreren.microej.workbench.std.records;

import java.util.Properties;

import org.eclipse.jface.viewers.ViewerCell;

public class PlatformsListLabelProviderWithExtraInfos extends PlatformsListLabelProvider {
		
	private static final String ARCHITECTURE_KEY = "architecture"; //$NON-NLS-1$
	private static final String HARDWAREPARTNUMBER_KEY = "hardwarePartNumber"; //$NON-NLS-1$
	private static final String TOOLCHAIN_KEY = "toolchain"; //$NON-NLS-1$
	private static final String PROVIDER_KEY = "provider"; //$NON-NLS-1$

	private static final int ARCHITECTURE_INDEX = 2;
	private static final int HARDWAREPARTNUMBER_INDEX = 3;
	private static final int TOOLCHAIN_INDEX = 4;
	private static final int PROVIDER_INDEX = 5;
	
	@Override
	public void update(ViewerCell cell) {
		super.update(cell);
		AbstractRecord record = (AbstractRecord) cell.getElement();

		int columnIndex = cell.getColumnIndex();
		// store() runs on every cell update, including name and version cells. A key that is
		// absent gives null from getProperty, and that null is passed to setText.
		Properties properties = record.getInfos().store();
		switch (columnIndex) {
			case ARCHITECTURE_INDEX:
				cell.setText(properties.getProperty(ARCHITECTURE_KEY));
				break;
			case HARDWAREPARTNUMBER_INDEX:
				cell.setText(properties.getProperty(HARDWAREPARTNUMBER_KEY));
				break;
			case TOOLCHAIN_INDEX:
				cell.setText(properties.getProperty(TOOLCHAIN_KEY));
				break;
			case PROVIDER_INDEX:
				cell.setText(properties.getProperty(PROVIDER_KEY));
				break;
		}
	}

}
