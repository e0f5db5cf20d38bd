/*
 * Supplies release_pack.properties as the infos entry name for pack archives and creates empty
 * PackInfos for loading; building the record is left to subclasses. ImportPack skips the same
 * entry during extraction.
 */
package com.fenreren.microej.workbench.std.microejtools;

import com.fenreren.microej.solid.SolidRepository;
import com.fenreren.microej.workbench.std.infos.PackInfos;
import com.fenreren.microej.workbench.std.records.PackRecord;

public abstract class LoadPack<R extends PackRecord> extends LoadElement<PackInfos, R> {
	
	public LoadPack() {
		super();
	}
	
	public LoadPack(SolidRepository solidRepository) {
		super(solidRepository);
	}
		
	@Override
	protected String getReleaseInfosPattern() {
		return "release_pack.properties";
	}
	
	@Override
	protected boolean isReleaseInfos(String name) {
		return name.equals("release_pack.properties");
	}
	
	@Override
	protected PackInfos newReleaseInfos() {
		return new PackInfos();
	}
	
}
