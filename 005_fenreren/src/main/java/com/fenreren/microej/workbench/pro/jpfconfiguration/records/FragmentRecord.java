/*
 * Leaf record of the fragment selection tree, holding one fragment under its group record. A
 * record built from a name alone has no fragment, so it reports itself unavailable and disabled,
 * and it falls back to a file named after the record for its readme. Equality and hashing follow
 * the name only, while sorting uses the printable name and ignores case.
 */
package com.fenreren.microej.workbench.pro.jpfconfiguration.records;

import com.fenreren.microej.workbench.pro.filesystem.nodes.Fragment;

import java.io.File;

/**
 * A record representing a single fragment of a group.
 */
public class FragmentRecord implements JPFConfigurationRecord {

	/**
	 * the parent record is always a GroupRecord
	 */
	private final GroupRecord parent;

	/**
	 * The Fragment
	 */
	private final Fragment fragment;
	/**
	 * The record name
	 */
	private final String name;

	private final String printableName;

	private boolean checked;

	public FragmentRecord(GroupRecord parent, Fragment fragment) {
		this.parent = parent;
		this.fragment = fragment;
		this.name = fragment.getName();
		this.printableName = fragment.getPrintableName();
	}

	/**
	 * Name-only record: the printable name equals the name, and the null fragment is what
	 * isAvailable reads as missing.
	 */
	public FragmentRecord(GroupRecord parent, String name) {
		this.parent = parent;
		this.name = name;
		this.printableName = name;
		this.fragment = null;
	}

	@Override
	public boolean isChecked() {
		return this.checked;
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public boolean isAvailable() {
		if (this.fragment != null) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isDisabled() {
		return !isAvailable();
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String getPrintableName() {
		return this.printableName;
	}

	@Override
	public File getReadMe() {
		// For a missing fragment, the readme is a relative file path equal to the name, for
		// example "foo" gives foo.
		return isAvailable() ? fragment.getReadMe() : new File(this.name);
	}

	@Override
	public int compareTo(JPFConfigurationRecord o) {
		// "abc" sorts before "Abd"; records whose printable names differ only in case compare as
		// 0, yet equals can still tell them apart by name.
		return getPrintableName().compareToIgnoreCase(o.getPrintableName());
	}

	@Override
	public int hashCode() {
		return this.name.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof FragmentRecord && this.name.equals(((FragmentRecord) obj).name)) {
			return true;
		}
		return false;
	}

	public Fragment getFragment() {
		return fragment;
	}


	@Override
	public JPFConfigurationRecord[] getChildren() {
		// Leaves return null here rather than an empty array.
		return null;
	}

	public GroupRecord getParent() {
		return this.parent;
	}
	
	@Override
	public boolean isGrayed() {
		return false;
	}
}
