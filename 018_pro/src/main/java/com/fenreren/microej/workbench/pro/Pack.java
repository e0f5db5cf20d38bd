package com.fenreren.microej.workbench.pro;

/**
 * Nested <code>&lt;pack name="..."/&gt;</code> element of the export task: a pack of the JPF
 * project to export, by name.
 */
public class Pack {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
