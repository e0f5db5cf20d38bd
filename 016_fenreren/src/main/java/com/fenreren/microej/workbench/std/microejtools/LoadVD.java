/*
 * Loads a platform release as a VDRecord, reusing the release.properties detection and
 * PlatformInfos creation inherited from LoadPlatform.
 */
package com.fenreren.microej.workbench.std.microejtools;

import com.fenreren.microej.solid.SolidRepository;
import com.fenreren.microej.workbench.std.records.VDRecord;

@SuppressWarnings("javadoc")
public class LoadVD extends LoadPlatform<VDRecord> {
	
	//========================================================================================================
    // TECHNICAL SECTION       
	//========================================================================================================

	public LoadVD() {
		super();
	}
	
	public LoadVD(SolidRepository solidRepository) {
		super(solidRepository);
	}

	//========================================================================================================
    // CREATOR SECTION       
	//========================================================================================================

	@Override
	protected VDRecord newRecord() {
		// The record takes the inherited infos, license and context as they stand when this is
		// called.
		return new VDRecord(infos, license, getContext());
	}

}
