/*
 * Specializes LoadPack for XPF packs: newRecord builds an XPFPackRecord from the inherited infos
 * and license fields and the current context.
 */
package com.fenreren.microej.workbench.pro.microejtools;

import com.fenreren.microej.solid.SolidRepository;
import com.fenreren.microej.workbench.pro.records.XPFPackRecord;
import com.fenreren.microej.workbench.std.microejtools.LoadPack;

import java.io.File;

public class LoadXPFPack extends LoadPack<XPFPackRecord> {

	public LoadXPFPack() {
		super();
	}

	public LoadXPFPack(SolidRepository solidRepository) {
		super(solidRepository);
	}

	@Override
	protected XPFPackRecord newRecord() {
		return new XPFPackRecord(infos, license, getContext());
	}

}
