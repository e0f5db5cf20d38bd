/*
 * Pack record shown for the packs of a JPF, with its own icon, kind name and typed duplicates.
 */
package com.fenreren.microej.workbench.pro.records;

import com.fenreren.microej.workbench.std.ImagesConstants;
import com.fenreren.microej.workbench.std.infos.PackInfos;
import com.fenreren.microej.workbench.std.records.IRecordContext;
import com.fenreren.microej.workbench.std.records.PackRecord;
import com.fenreren.microej.workbench.std.records.RecordsMessages;

import java.io.File;

import org.eclipse.swt.graphics.Image;

public class JPFPackRecord extends PackRecord {

	public JPFPackRecord(PackInfos infos, String license, File source) {
		super(infos, license, source);
	}

	public JPFPackRecord(PackInfos infos, IRecordContext context) {
		// Context-based form; the license is always null here.
		super(infos, null, context);
	}

	@Override
	public Image getIcon() {
		// The erroneous icon variant is picked from isErroneous() on each call.
		return ImagesConstants.getImage( isErroneous()?"jpfpLogoErroneous.png" : "jpfpLogo.png");
	}

	@Override
	public String getKindName() {
		return RecordsMessages.Message_JPFPackKindName;
	}

	@Override
	public JPFPackRecord duplicate() {
		// Narrows the superclass copy to JPFPackRecord; a ClassCastException results if the
		// superclass returns another type.
		return (JPFPackRecord) super.duplicate();
	}

	@Override
	public JPFPackRecord duplicate(PackInfos infos) {
		// Copies license and source into a record built from the given infos, through the
		// license/source constructor rather than a context.
		JPFPackRecord clone = new JPFPackRecord(infos, license, source);
		return clone;
	}

}
