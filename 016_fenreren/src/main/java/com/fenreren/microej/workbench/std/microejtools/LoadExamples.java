/*
 * Supplies release_examples.properties as the infos entry name for examples archives, both for the
 * lookup and for name checks; creating the infos and the record is left to subclasses.
 */
package com.fenreren.microej.workbench.std.microejtools;

import com.fenreren.microej.solid.SolidRepository;
import com.fenreren.microej.workbench.std.infos.ExamplesInfos;
import com.fenreren.microej.workbench.std.records.ExamplesRecord;

public abstract class LoadExamples<I extends ExamplesInfos, R extends ExamplesRecord> extends LoadElement<I, R> {

	public LoadExamples() {
		super();
	}

	public LoadExamples(SolidRepository solidRepository) {
		super(solidRepository);
	}
	
	@Override
	protected String getReleaseInfosPattern() {
		return "release_examples.properties";
	}
	
	@Override
	protected boolean isReleaseInfos(String name) {
		return name.equals("release_examples.properties");
	}
	
}
