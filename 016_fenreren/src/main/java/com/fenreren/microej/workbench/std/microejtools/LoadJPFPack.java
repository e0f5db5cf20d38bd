/*
 * Wraps LoadPack for platform pack archives, with or without a SolidRepository; newRecord packs
 * the inherited infos, license and context into a JPFPackRecord.
 */
package com.fenreren.microej.workbench.std.microejtools;

import com.fenreren.microej.solid.SolidRepository;
import com.fenreren.microej.workbench.std.records.JPFPackRecord;

public class LoadJPFPack extends LoadPack<JPFPackRecord>{
	
	public LoadJPFPack() {
		super();
	}
	
	public LoadJPFPack(SolidRepository solidRepository) {
		super(solidRepository);
	}
	
	@Override
	protected JPFPackRecord newRecord() {
		return new JPFPackRecord(infos, license, getContext());
	}
}
