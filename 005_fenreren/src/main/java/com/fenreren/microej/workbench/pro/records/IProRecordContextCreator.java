package com.fenreren.microej.workbench.pro.records;

import com.fenreren.microej.workbench.pro.filesystem.nodes.JPF;
import com.fenreren.microej.workbench.pro.filesystem.nodes.XPF;
import com.fenreren.microej.workbench.std.infos.PackInfos;
import com.fenreren.microej.workbench.std.records.IRecordContext;
import com.fenreren.microej.workbench.std.records.IRecordContextCreator;

/**
 * Specify contextual information for this Pro records.
 */
public interface IProRecordContextCreator extends IRecordContextCreator {
	
	/**
	 * Creates the context for JPF records.
	 * @param JPF the JPF.
	 * @return the context of the JPF.
	 */
	IRecordContext newJPFRecordContext(JPF JPF);

	/**
	 * Creates the context for JPF pack records.
	 * @param JPF the JPF.
	 * @param pack the pack of the JPF.
	 * @return the context of the pack of the JPF.
	 */
	IRecordContext newJPFPackRecordContext(JPF JPF, PackInfos pack);
	
	/**
	 * Creates the context for XPF records.
	 * @param XPF the XPF.
	 * @return the context of the XPF.
	 */
	IRecordContext newXPFRecordContext(XPF XPF);

	/**
	 * Creates the context for XPF pack records.
	 * @param XPF the XPF.
	 * @param pack the pack of the XPF.
	 * @return the context of the pack of the XPF.
	 */
	IRecordContext newXPFPackRecordContext(XPF XPF, PackInfos pack);
	
	/**
	 * Creates the context for WIP JPF records.
	 * @param WIPJPF the WIPJPF.
	 * @return the context of the WIPJPF.
	 */
	IRecordContext newWIPJPFRecordContext(JPF WIPJPF);

	/**
	 * Creates the context for WIP JPF pack records.
	 * @param WIPJPF the WIPJPF.
	 * @param pack the pack of the WIPJPF.
	 * @return the context of the pack of the WIPJPF.
	 */
	IRecordContext newWIPJPFPackRecordContext(JPF WIPJPF, PackInfos pack);
	
}
