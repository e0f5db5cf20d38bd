/*
 * Base for loaders whose release information is a PlatformInfos read from a file named exactly
 * release.properties. Subclasses such as LoadVD choose the record type R and supply newRecord,
 * while this class fixes how the release file is named, recognised and created.
 */
package com.fenreren.microej.workbench.std.microejtools;

import com.fenreren.microej.solid.SolidRepository;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.records.PlatformRecord;

@SuppressWarnings("javadoc")
public abstract  class LoadPlatform<R extends PlatformRecord> extends LoadElement<PlatformInfos, R> {
	
	//========================================================================================================
    // TECHNICAL SECTION       
	//========================================================================================================
	
	public LoadPlatform()
	{
		super();
	}
	
	public LoadPlatform(SolidRepository solidRepository) {
		super(solidRepository);
	}

	//========================================================================================================
    // CREATOR SECTION       
	//========================================================================================================
	
	@Override
	protected String getReleaseInfosPattern() {
		// This pattern is a plain file name with no wildcard, so it names one file only.
		return "release.properties";
	}
	
	@Override
	protected boolean isReleaseInfos(String fileName) {
		// The comparison is exact and case-sensitive on the bare name: "release.properties"
		// matches, but "Release.properties" and "dir/release.properties" do not. A null name
		// throws NullPointerException.
		return fileName.equals("release.properties");
	}
	
	@Override
	protected PlatformInfos newReleaseInfos() {
		// Each call gives a new, empty PlatformInfos, which the loader then fills.
		return new PlatformInfos();
	}
	
}
