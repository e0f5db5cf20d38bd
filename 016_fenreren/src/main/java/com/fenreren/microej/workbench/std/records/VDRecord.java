package com.fenreren.microej.workbench.std.records;

import com.fenreren.microej.workbench.std.ImagesConstants;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * Record about a VD (a {@link com.fenreren.microej.workbench.std.filesystem.nodes.VD} Java platform).
 */
public class VDRecord extends PlatformRecord {

	/**
	 * Creates a new platform from external file
	 *
	 * @param infos platform infos
	 * @param license platform license
	 * @param source platform file
	 */
	public VDRecord(PlatformInfos infos, String license, File source) {
		super(infos, license, source);
	}

	/**
	 * Creates a new platform with a record context
	 *
	 * @param infos platform infos
	 * @param source platform file
	 * @param context Record context
	 */
	public VDRecord(PlatformInfos infos, File source, IRecordContext context) {
		super(infos, source, context);
	}

	@Override
	public Image getIcon() {
		return ImagesConstants.getImage(isErroneous() ? "jpfLogoErroneous.png" : "jpfLogo.png"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public String getKindName() {
		return RecordsMessages.Message_PlatformName;
	}
}
