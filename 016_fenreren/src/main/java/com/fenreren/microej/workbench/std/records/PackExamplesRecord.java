package com.fenreren.microej.workbench.std.records;

import com.fenreren.microej.workbench.std.ImagesConstants;
import com.fenreren.microej.workbench.std.infos.PackExamplesInfos;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * A leaf in the record tree. Its platform is reached through the containing pack's release infos.
 */
public class PackExamplesRecord extends ExamplesRecord<PackExamplesInfos> {

	
	/**
	 * builds an AbstractRecord
	 * 
	 * @param infos mandatory
	 * @param source mandatory
	 * @param context a context to use with the constructed records
	 */
	public PackExamplesRecord(PackExamplesInfos infos, File source, IRecordContext context) {
		super(infos, source, context);
	}
	
	/**
	 * builds an AbstractRecord
	 * 
	 * @param infos mandatory
	 * @param license optional
	 * @param source mandatory
	 */	
	public PackExamplesRecord(PackExamplesInfos infos, String license, File source) {
		super(infos, license, source);
	}
	
	/**
	 * builds an AbstractRecord with a composed infos
	 * 
	 * @param infos mandatory
	 */	
	public PackExamplesRecord(PackExamplesInfos infos) {
		super(infos);
	}
	

	@Override
	public PackExamplesInfos getInfos() {
		// Every constructor takes a PackExamplesInfos, so the cast holds as long as the protected
		// field is not reassigned.
		return (PackExamplesInfos) infos;
	}
	
	/**
	 * Goes from the containing pack to that pack's platform. isInstalled looks up examples on that
	 * platform.
	 */
	@Override
	public PlatformInfos getPlatformInfos() {
		// get Platform's infos
		return getInfos().getContainerReleaseInfos().getPlatformReleaseInfos();
	}

	@Override
	public AbstractRecord[] getElements() {
		// Null, not an empty array: addRecursive treats null as having no children.
		return null;
	}

	@Override
	public Image getIcon() {
		// The erroneous flag picks the icon.
		return ImagesConstants.getImage(isErroneous() ? "examplePackErroneous.png" : "examplePackLogo.png");
	}

	@Override
	public String getKindName() {
		return RecordsMessages.Message_PackExampleKindName;
	}

}
