/*
 * Provides the text, icon and font for each cell of the licenses table. Each row element is a
 * LicenseItem, and the column index picks which item value to show. The id column gets an icon by
 * license type and the JFace text font. The stop date column gets an icon by expiration state, and
 * the other columns get text only. The listener methods do nothing, so this provider never reports
 * label changes itself.
 */
package com.fenreren.microej.workbench.std.prefs;

import com.fenreren.microej.workbench.std.ImagesConstants;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class LicensesListLabelProvider implements ITableLabelProvider, ITableFontProvider
{

	/**
	 * Column indices as passed by the viewer; for any index outside 0 to 4, the text and image
	 * lookups throw AssertionError.
	 */
	public static final int COLUMN_ID = 0;
	public static final int COLUMN_EDITION = 1;
	public static final int COLUMN_LICENSE_TAGS = 2;
	public static final int COLUMN_DATE_STOP = 3;
	public static final int COLUMN_PACKS = 4;

	@Override
	public Image getColumnImage(Object element, int columnIndex)
	{
		LicenseItem item = (LicenseItem) element;
		switch (columnIndex)
		{
			case COLUMN_ID:
				return ImagesConstants.getImage(item.getTypeIcon());
			case COLUMN_EDITION:
				return null;
			case COLUMN_LICENSE_TAGS:
				return null;
			case COLUMN_DATE_STOP:
				// Expiration states 0, 1 and 2 map to the nok, ok and expire icons; any other
				// state throws AssertionError.
				switch (item.getExpirationState())
				{
					case 0:
						return ImagesConstants.getImage("nok.png");
					case 1:
						return ImagesConstants.getImage("ok.png");
					case 2:
						return ImagesConstants.getImage("expire.png");
					default:
						throw new AssertionError();
				}
			case COLUMN_PACKS:
				return null;
			default:
				throw new AssertionError();
		}

	}

	@Override
	public String getColumnText(Object element, int columnIndex)
	{
		LicenseItem item = (LicenseItem) element;
		switch (columnIndex)
		{
			case COLUMN_ID:
				return item.getId();
			case COLUMN_EDITION:
				return item.getEdition();
			case COLUMN_LICENSE_TAGS:
				return item.getTags();
			case COLUMN_DATE_STOP:
				return item.getDateStop();
			case COLUMN_PACKS:
				return item.getPacks();
			default:
				throw new AssertionError();
		}

	}

	@Override
	public void addListener(ILabelProviderListener listener)
	{
	}

	@Override
	public void dispose()
	{
	}

	@Override
	public boolean isLabelProperty(Object element, String property)
	{
		// No property change affects these labels, so they are redrawn only when the viewer
		// refreshes the element.
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener)
	{
	}

	@Override
	public Font getFont(Object element, int columnIndex)
	{
		switch (columnIndex)
		{
			case COLUMN_ID:
				return JFaceResources.getTextFont();
			case COLUMN_EDITION:
				return null;
			case COLUMN_LICENSE_TAGS:
				return null;
			case COLUMN_DATE_STOP:
				return null;
			case COLUMN_PACKS:
				return null;
			default:
				// Unknown columns fall back to the default font here, whereas the text and image
				// lookups throw for them.
				return null;
		}
	}

}
