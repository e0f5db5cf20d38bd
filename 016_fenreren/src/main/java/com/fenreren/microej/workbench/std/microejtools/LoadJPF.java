/*
 * Wraps LoadPlatform for platform archives, with or without a SolidRepository; newRecord packs the
 * inherited infos, license and context into a JPFRecord.
 */
package com.fenreren.microej.workbench.std.microejtools;

import com.fenreren.microej.solid.SolidRepository;
import com.fenreren.microej.workbench.std.records.JPFRecord;

public class LoadJPF extends LoadPlatform<JPFRecord> {

	public LoadJPF() {
		super();
	}

	public LoadJPF(SolidRepository solidRepository) {
		super(solidRepository);
	}

	@Override
	protected JPFRecord newRecord() {
		return new JPFRecord(infos, license, getContext());
	}
}
