package com.fenreren.microej.workbench.std.records;

import com.fenreren.microej.workbench.std.ImagesConstants;
import com.fenreren.microej.workbench.std.infos.PackInfos;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * Pack record about JPF.
 *
 */
public class JPFPackRecord extends PackRecord {

	/**
	 * Creates a new JPF pack from external file
	 *
	 * @param infos JPF or .zip infos
	 * @param license JPF/JPK/Pack license
	 * @param source JPF/JPK/Pack file location
	 */
	public JPFPackRecord(final PackInfos infos, final String license, final File source) {
		super(infos, license, source);
	}

	/**
	 * Creates a new JPF pack with a record context
	 *
	 * @param infos JPF or .zip infos
	 * @param context Record context
	 */
	public JPFPackRecord(final PackInfos infos, IRecordContext context) {
		// Packs built from a context have no license, so null is passed.
		super(infos, null, context);
	}

	@Override
	public Image getIcon() {
		// The icon depends on the error state, using the erroneous variant when isErroneous() is
		// true.
		return ImagesConstants.getImage(isErroneous() ? "jpfpLogoErroneous.png" : "jpfpLogo.png"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public String getKindName() {
		return RecordsMessages.Message_JPFPackKindName;
	}

	/** {@inheritDoc} */
	@Override
	public JPFPackRecord duplicate() {

		return (JPFPackRecord) super.duplicate();
	}

	@Override
	public JPFPackRecord duplicate(PackInfos infos) {
		// The copy takes the given infos but reuses this record's license and source. It is built
		// through the file constructor, so it has no record context.
		JPFPackRecord clone = new JPFPackRecord(infos, this.license, this.source);
		return clone;
	}

}
