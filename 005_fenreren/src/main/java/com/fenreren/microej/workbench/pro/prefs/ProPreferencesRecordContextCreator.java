/*
 * Builds the record contexts for JPF, WIP JPF and XPF platforms and their packs. Platform records
 * get a PlatformRecordContext, and pack records get a PackRecordContext that holds the platform
 * and its PackInfos.
 */
package com.fenreren.microej.workbench.pro.prefs;

import com.fenreren.microej.workbench.pro.filesystem.nodes.JPF;
import com.fenreren.microej.workbench.pro.filesystem.nodes.XPF;
import com.fenreren.microej.workbench.pro.records.IProRecordContextCreator;
import com.fenreren.microej.workbench.std.infos.PackInfos;
import com.fenreren.microej.workbench.std.prefs.PackRecordContext;
import com.fenreren.microej.workbench.std.prefs.PlatformRecordContext;
import com.fenreren.microej.workbench.std.prefs.PreferencesRecordContextCreator;
import com.fenreren.microej.workbench.std.records.IRecordContext;

/**
 * Creates the record contexts of JPF and XPF platforms and their packs.
 */
public class ProPreferencesRecordContextCreator extends PreferencesRecordContextCreator implements IProRecordContextCreator {

	@Override
	public IRecordContext newJPFPackRecordContext(JPF jpf, PackInfos pack) {
		return new PackRecordContext(jpf, pack);
	}
	
	@Override
	public IRecordContext newJPFRecordContext(JPF jpf) {
		return new PlatformRecordContext(jpf);
	}
	
	/**
	 * WIP JPF contexts delegate to the JPF factory methods, so overriding newJPFPackRecordContext
	 * or newJPFRecordContext in a subclass also changes the contexts of WIP JPF records.
	 */
	@Override
	public IRecordContext newWIPJPFPackRecordContext(JPF jpf, PackInfos pack) {
		return newJPFPackRecordContext(jpf, pack);
	}
	
	@Override
	public IRecordContext newWIPJPFRecordContext(JPF jpf) {
		return newJPFRecordContext(jpf);
	}

	@Override
	public IRecordContext newXPFPackRecordContext(XPF xpf, PackInfos pack) {
		return new PackRecordContext(xpf, pack);
	}
	
	@Override
	public IRecordContext newXPFRecordContext(XPF xpf) {
		return new PlatformRecordContext(xpf);
	}
}
