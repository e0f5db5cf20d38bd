package com.fenreren.mam.ant;

import org.apache.tools.ant.types.DataType;

/**
 * Nested &lt;exclude name="..."/&gt; element: an Ant-like pattern of the artifact content to skip.
 *
 */
public class ExcludeType extends DataType {

	private String name;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
