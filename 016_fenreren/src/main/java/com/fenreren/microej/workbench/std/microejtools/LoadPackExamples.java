/*
 * Supplies the concrete types for loading pack examples: the generic example loader it extends
 * gets a fresh PackExamplesInfos from newReleaseInfos and a PackExamplesRecord from newRecord.
 * Both constructors only pass through to the base class.
 */
package com.fenreren.microej.workbench.std.microejtools;

import com.fenreren.microej.solid.SolidRepository;
import com.fenreren.microej.workbench.std.infos.PackExamplesInfos;
import com.fenreren.microej.workbench.std.records.PackExamplesRecord;

@SuppressWarnings("javadoc")
public class LoadPackExamples extends LoadExamples<PackExamplesInfos, PackExamplesRecord> {
	
	//========================================================================================================
    // TECHNICAL SECTION       
	//========================================================================================================
	
	public LoadPackExamples() {
		super();
	}
	
	public LoadPackExamples(SolidRepository solidRepository) {
		super(solidRepository);
	}
	
	//========================================================================================================
    // CREATOR SECTION       
	//========================================================================================================
	
	@Override
	protected PackExamplesRecord newRecord() {
		// The record is built from the inherited infos and license fields and the current context,
		// so it holds whatever those values are at the moment of the call.
		return new PackExamplesRecord(infos, license, getContext());
	}
	
	@Override
	protected PackExamplesInfos newReleaseInfos() {
		// Returns a new, empty infos object on each call, so no state is shared between loads.
		return new PackExamplesInfos();
	}

}
