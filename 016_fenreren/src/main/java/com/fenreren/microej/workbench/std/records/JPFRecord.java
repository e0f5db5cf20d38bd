package com.fenreren.microej.workbench.std.records;

import com.fenreren.microej.workbench.std.ImagesConstants;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * Record about JPF.
 */
public class JPFRecord extends PlatformRecord {

	/**
	 * Creates a new platform from external file
	 *
	 * @param infos JPF infos
	 * @param source JPF file
	 * @param context Record context
	 */
	public JPFRecord(PlatformInfos infos, File source, IRecordContext context) {
		// This variant has a context and no license. The other constructor takes a license and no
		// context.
		super(infos, source, context);
	}

	/**
	 * Creates a new platform from external file
	 *
	 * @param infos JPF infos
	 * @param license JPF JPK license
	 * @param source JPF or JPF.jpk file
	 */
	public JPFRecord(final PlatformInfos infos, final String license, final File source) {
		super(infos, license, source);
	}

	@Override
	public Image getIcon() {
		// The icon depends on the error state, using the erroneous variant when isErroneous() is
		// true.
		return ImagesConstants.getImage(isErroneous() ? "jpfLogoErroneous.png" : "jpfLogo.png"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public String getKindName() {
		return RecordsMessages.Message_JPFKindName;
	}
}
