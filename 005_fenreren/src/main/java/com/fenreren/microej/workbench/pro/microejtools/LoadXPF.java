/*
 * Specializes LoadPlatform for XPF records: newRecord builds an XPFRecord from the inherited infos
 * and license fields and the current context. It also implements the PRO architecture constants
 * interface.
 */
package com.fenreren.microej.workbench.pro.microejtools;

import com.fenreren.microej.solid.SolidRepository;
import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitectureConstants;
import com.fenreren.microej.workbench.pro.records.XPFRecord;
import com.fenreren.microej.workbench.std.microejtools.LoadPlatform;

import java.io.File;

public class LoadXPF extends LoadPlatform<XPFRecord> implements MicroEJProArchitectureConstants {

	public LoadXPF() {
		super();
	}

	public LoadXPF(SolidRepository solidRepository) {
		super(solidRepository);
	}

	@Override
	protected XPFRecord newRecord() {
		return new XPFRecord(infos, license, getContext());
	}
}
