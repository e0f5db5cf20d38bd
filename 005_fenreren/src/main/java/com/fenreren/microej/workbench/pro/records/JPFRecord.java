/*
 * Platform record for a JPF. It is built either from a source file and record context, or from a
 * license and source. It shows the JPF kind name and a JPF icon that switches to its erroneous
 * variant.
 */
package com.fenreren.microej.workbench.pro.records;

import com.fenreren.microej.workbench.std.ImagesConstants;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.records.IRecordContext;
import com.fenreren.microej.workbench.std.records.PlatformRecord;
import com.fenreren.microej.workbench.std.records.RecordsMessages;

import java.io.File;

import org.eclipse.swt.graphics.Image;

public class JPFRecord extends PlatformRecord {

	public JPFRecord(PlatformInfos infos, File source, IRecordContext context) {
		super(infos,source, context);
	}

	public JPFRecord(PlatformInfos infos, String license, File source) {
		super(infos,license, source);
	}


	@Override
	public Image getIcon() {
		// The icon is chosen on every call from isErroneous(), so it follows the record's current
		// state.
		return ImagesConstants.getImage(isErroneous()?"jpfLogoErroneous.png" : "jpfLogo.png");
	}

	@Override
	public String getKindName() {
		return RecordsMessages.Message_JPFKindName;
	}

}
