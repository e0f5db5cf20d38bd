package com.fenreren.microej.workbench.std.records;

import com.fenreren.microej.workbench.std.ImagesConstants;
import com.fenreren.microej.workbench.std.infos.PlatformExamplesInfos;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * a record to represent a Platform based example
 */
public class PlatformExamplesRecord extends ExamplesRecord<PlatformExamplesInfos> {

	/**
	 * Child records shown under this example; null until addPack is first called, and returned
	 * unchanged by getElements().
	 */
	public PackExamplesRecord[] packs;

	/**
	 * builds an AbstractRecord
	 * 
	 * @param infos mandatory
	 * @param source mandatory
	 * @param context a context to use with the constructed records
	 */
	public PlatformExamplesRecord(PlatformExamplesInfos infos, File source, IRecordContext context) {
		super(infos, source, context);
	}
	
	/**
	 * builds an AbstractRecord
	 * 
	 * @param infos mandatory
	 * @param license optional
	 * @param source mandatory
	 */	
	public PlatformExamplesRecord(PlatformExamplesInfos infos, String license, File source) {
		super(infos, license, source);
	}
	
	/**
	 * build an AbstractRecord with a composed infos
	 * 
	 * @param infos mandatory
	 */	
	public PlatformExamplesRecord(PlatformExamplesInfos infos) {
		super(infos);
	}
	
	@Override
	public PlatformExamplesInfos getInfos() {
		// Every constructor takes a PlatformExamplesInfos, so the cast holds as long as the
		// protected field is not reassigned.
		return (PlatformExamplesInfos) infos;
	}

	/**
	 * The container release infos is the platform itself, one level shorter than for pack
	 * examples.
	 */
	@Override
	public PlatformInfos getPlatformInfos() {
		// get Platform's infos
		return getInfos().getContainerReleaseInfos();
	}

	@Override
	public AbstractRecord[] getElements() {
		return packs;
	}

	@Override
	public Image getIcon() {
		// The erroneous flag picks the icon.
		return ImagesConstants.getImage(isErroneous() ? "exampleErroneous.png" : "exampleLogo.png");
	}

	@Override
	public String getKindName() {
		return RecordsMessages.Message_ExampleKindName;
	}
	
	/**
	 * Prepends and reallocates like PackRecord.addExample: adding X then Y gives [Y, X], with a
	 * full copy on each call.
	 */
	public void addPack(PackExamplesRecord pack) {
		if (packs==null) {
			packs=new PackExamplesRecord[] { pack };
		} else {
			int len=packs.length;
			PackExamplesRecord[] previous=packs;
			packs=new PackExamplesRecord[len+1];
			System.arraycopy(previous, 0, packs, 1, len);
			packs[0]=pack;
		}
	}
}
