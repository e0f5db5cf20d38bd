/*
 * Specializes LoadPlatform for JPF records: newRecord builds a JPFRecord from the inherited infos
 * and license fields and the current context.
 */
package com.fenreren.microej.workbench.pro.microejtools;

import com.fenreren.microej.solid.SolidRepository;
import com.fenreren.microej.workbench.pro.records.JPFRecord;
import com.fenreren.microej.workbench.std.microejtools.LoadPlatform;

import java.io.File;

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
