/*
 * Adds a license column at index 2 to the base name and version columns, showing an icon chosen
 * from the activation state of the record's context.
 */
package com.fenreren.microej.workbench.std.records;

import com.fenreren.microej.workbench.std.ImagesConstants;

import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Image;

public class PlatformsListLabelProviderWithLicenses extends PlatformsListLabelProvider {

	public static final int LICENSE_INDEX = 2;

	@Override
	public void update(ViewerCell cell) {
		super.update(cell);
		AbstractRecord record = (AbstractRecord) cell.getElement();

		int columnIndex = cell.getColumnIndex();
		switch (columnIndex) {
			case LICENSE_INDEX:
				// Display activation state
				ILicenseRecordContext context = (ILicenseRecordContext) record.context;
				int state = context.getActivatedState();

				Image image;
				switch (state) {
				// State 1 shows the refresh icon and state 3 the nok icon; any value other than 1,
				// 2 or 3 throws AssertionError.
				case 1:
					image = ImagesConstants.getImage("refresh.png"); //$NON-NLS-1$
					break;
				case 2:
					// warn when one of the elements is not activated
					boolean allActivated = true;
					AbstractRecord[] elements = record.getElements();
					if (elements != null) {
						for (AbstractRecord element : elements) {
							ILicenseRecordContext elementContext = (ILicenseRecordContext) element.context;
							if (elementContext.getActivatedState() != 2) {
								allActivated = false;
								break;
							}
						}
					}
					image = ImagesConstants.getImage(allActivated ? "ok.png" : "warning.png"); //$NON-NLS-1$ //$NON-NLS-2$
					break;
				case 3:
					image = ImagesConstants.getImage("nok.png"); //$NON-NLS-1$
					break;
				default:
					throw new AssertionError();
				}
				cell.setImage(image);
				break;
		}
		
	}
}
