/*
 * Specializes LoadPack for JPF packs: newRecord builds a JPFPackRecord from the inherited infos
 * and license fields and the current context.
 */
package com.fenreren.microej.workbench.pro.microejtools;

import com.fenreren.microej.solid.SolidRepository;
import com.fenreren.microej.workbench.pro.records.JPFPackRecord;
import com.fenreren.microej.workbench.std.microejtools.LoadPack;

import java.io.File;

public class LoadJPFPack extends LoadPack<JPFPackRecord> {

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
