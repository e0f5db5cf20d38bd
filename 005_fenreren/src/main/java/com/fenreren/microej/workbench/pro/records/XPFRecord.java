package com.fenreren.microej.workbench.pro.records;

import com.fenreren.microej.workbench.pro.ProImagesConstants;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.records.IRecordContext;
import com.fenreren.microej.workbench.std.records.PlatformRecord;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * XPF record.
 */
public class XPFRecord extends PlatformRecord {
	
	/**
	 * Creates the record from a deserialized XML tag.
	 * 
	 * @param infos
	 *            the parsed infos.
	 * @param source
	 *            the source file or <code>null</code> if the source is not known yet.
	 * @param context
	 *            the record context.
	 */
	public XPFRecord(PlatformInfos infos, File source, IRecordContext context) {
		super(infos, source, context);
	}
	
	/**
	 * Creates the record from a XML-deserialized tag.
	 * 
	 * @param infos
	 *            the parsed infos.
	 * @param source
	 *            the source file or <code>null</code> if the source is not known yet.
	 * @param license
	 *            the XML-indicated license, if any.
	 */
	public XPFRecord(PlatformInfos infos, String license, File source) {
		super(infos, license, source);
	}
	
	/**
	 * Creates a default record from scratch, not parsed yet, and an unknown source file.
	 * 
	 * @param infos
	 *            the parsed infos.
	 */
	public XPFRecord(PlatformInfos infos) {
		// The String cast is required: a bare null would match both the (File, IRecordContext) and
		// the (String, File) overloads and not compile.
		this(infos, (String) null, null);
	}
	
	@Override
	public Image getIcon() {
		// The icon is chosen on each call because the erroneous state decides which image is
		// shown.
		return ProImagesConstants.getImage(isErroneous() ? "xpfLogoErroneous.png" : "xpfLogo.png");
	}
	
	@Override
	public String getKindName() {
		return ProRecordsMessages.Message_XPFKindName;
	}
}
