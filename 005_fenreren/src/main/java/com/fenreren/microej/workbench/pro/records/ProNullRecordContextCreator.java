/*
 * Pro record context creator that returns null for every JPF, XPF and WIP JPF record or pack
 * record, so records built through it carry no context; ProPlatformsManager hands it out from
 * newNullRecordContextCreator.
 */
package com.fenreren.microej.workbench.pro.records;

import com.fenreren.microej.workbench.pro.filesystem.nodes.JPF;
import com.fenreren.microej.workbench.pro.filesystem.nodes.XPF;
import com.fenreren.microej.workbench.std.infos.PackInfos;
import com.fenreren.microej.workbench.std.records.IRecordContext;
import com.fenreren.microej.workbench.std.records.NullRecordContextCreator;

/**
 * No contextual information at all.
 */
public class ProNullRecordContextCreator extends NullRecordContextCreator implements IProRecordContextCreator {

	@Override
	public IRecordContext newJPFPackRecordContext(JPF JPF, PackInfos pack) {
		// A null context means the pack record built with it has no contextual information.
		return null;
	}

	@Override
	public IRecordContext newJPFRecordContext(JPF JPF) {
		return null;
	}

	@Override
	public IRecordContext newXPFPackRecordContext(XPF XPF, PackInfos pack) {
		return null;
	}

	@Override
	public IRecordContext newXPFRecordContext(XPF XPF) {
		return null;
	}

	@Override
	public IRecordContext newWIPJPFPackRecordContext(JPF WIPJPF, PackInfos pack) {
		return null;
	}

	@Override
	public IRecordContext newWIPJPFRecordContext(JPF WIPJPF) {
		return null;
	}

}
