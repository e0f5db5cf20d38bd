/*
 * Supplies the concrete types for loading platform examples: the generic example loader it extends
 * gets a new PlatformExamplesInfos from newReleaseInfos and a PlatformExamplesRecord from
 * newRecord. The constructors only forward to the base class, one of them with the given
 * repository.
 */
package com.fenreren.microej.workbench.std.microejtools;

import com.fenreren.microej.solid.SolidRepository;
import com.fenreren.microej.workbench.std.infos.PlatformExamplesInfos;
import com.fenreren.microej.workbench.std.records.PlatformExamplesRecord;

@SuppressWarnings("javadoc")
public class LoadPlatformExamples extends LoadExamples<PlatformExamplesInfos, PlatformExamplesRecord> {

	//========================================================================================================
    // TECHNICAL SECTION       
	//========================================================================================================
	
	public LoadPlatformExamples() {
		super();
	}
	
	public LoadPlatformExamples(SolidRepository solidRepository) {
		super(solidRepository);
	}
	
	//========================================================================================================
    // CREATOR SECTION       
	//========================================================================================================
	
	@Override
	protected PlatformExamplesRecord newRecord() {
		// Combines the inherited infos and license fields with getContext(), so the record
		// reflects their values at the time of this call.
		return new PlatformExamplesRecord(infos, license, getContext());
	}
	
	@Override
	protected PlatformExamplesInfos newReleaseInfos() {
		// A fresh, empty infos object is returned each time.
		return new PlatformExamplesInfos();
	}

}
