package com.fenreren.microej.workbench.pro.records;

import com.fenreren.microej.workbench.pro.ProImagesConstants;
import com.fenreren.microej.workbench.std.infos.PackInfos;
import com.fenreren.microej.workbench.std.records.IRecordContext;
import com.fenreren.microej.workbench.std.records.PackRecord;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * Pack providing one or several XPF records.
 */
public class XPFPackRecord extends PackRecord {
	
	/**
	 * Creates the record from a deserialized XML tag.
	 * 
	 * @param infos
	 *            the parsed infos.
	 * @param source
	 *            the source file.
	 * @param license
	 *            the XML-indicated license, if any.
	 */
	public XPFPackRecord(PackInfos infos, String license, File source) {
		super(infos, license, source);
	}
	
	/**
	 * Creates the record from a deserialized XML tag and having a erroneous state.
	 * 
	 * @param infos
	 *            the parsed infos.
	 * @param context
	 *            the name and error description.
	 */
	public XPFPackRecord(PackInfos infos, IRecordContext context) {
		// Records in an erroneous state never carry a license.
		super(infos, null, context);
	}
	
	@Override
	public Image getIcon() {
		return ProImagesConstants.getImage(isErroneous() ? "xpfpLogoErroneous.png" : "xpfpLogo.png");
	}

	@Override
	public String getKindName() {
		return ProRecordsMessages.Message_XPFPackKindName;
	}

	@Override
	public XPFPackRecord duplicate() {
		// This only narrows the return type; the cast holds only if the parent's duplicate()
		// returns an instance of this class.
		return (XPFPackRecord) super.duplicate();
	}

	@Override
	public XPFPackRecord duplicate(PackInfos infos) {
		// License and source are carried over, but the non-erroneous constructor is always used,
		// so the clone gets no error context.
		XPFPackRecord clone = new XPFPackRecord(infos, license, source);
		return clone;
	}
}
