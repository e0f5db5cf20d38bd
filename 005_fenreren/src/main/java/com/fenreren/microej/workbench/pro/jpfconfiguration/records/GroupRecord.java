/*
 * Top-level record of the fragment selection tree: it holds one fragments group and lazily builds
 * a FragmentRecord for each of its fragments. A name-only group has no backing group, so it is
 * unavailable and disabled, and it starts with an empty child list that addChild can fill. The
 * grayed state is worked out anew on each call from the children's checked flags, so the tree can
 * show a partly selected group. Equality and hashing use the name only.
 */
package com.fenreren.microej.workbench.pro.jpfconfiguration.records;

import com.fenreren.microej.workbench.pro.filesystem.nodes.Fragment;
import com.fenreren.microej.workbench.pro.filesystem.nodes.FragmentsGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A record representing a group of fragments.
 */
public class GroupRecord implements JPFConfigurationRecord {

	/**
	 * The FragmentsGroup
	 */
	private final FragmentsGroup fragmentsGroup;
	/**
	 * The record name
	 */
	private final String name;

	private final String printableName;

	private boolean checked;

	/**
	 * Built lazily by getImplementations and null until first use.
	 */
	private List<FragmentRecord> children;

	public GroupRecord(FragmentsGroup fragmentsGroup) {
		this.fragmentsGroup = fragmentsGroup;
		this.name = fragmentsGroup.getName();
		this.printableName = fragmentsGroup.getPrintableName();
	}

	public GroupRecord(String name) {
		this.fragmentsGroup = null;
		this.name = name;
		this.printableName = name;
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
		if (this.fragmentsGroup != null) {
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
		return isAvailable() ? fragmentsGroup.getReadMe() : new File(this.name);
	}


	@Override
	public int compareTo(JPFConfigurationRecord o) {
		return getPrintableName().compareToIgnoreCase(o.getPrintableName());
	}

	@Override
	public int hashCode() {
		return this.name.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof GroupRecord && this.name.equals(((GroupRecord) obj).name)) {
			return true;
		}
		return false;
	}

	public FragmentsGroup getFragmentsGroup() {
		return fragmentsGroup;
	}

	public void addChild(FragmentRecord fragmentImplRecord) {
		// Going through getImplementations means a group with a backing group first gets its
		// fragments listed, and the added record is appended after them.
		List<FragmentRecord> implementations = getImplementations();
		implementations.add(fragmentImplRecord);
	}

	@Override
	public FragmentRecord[] getChildren() {
		List<FragmentRecord> implementations = getImplementations();
		FragmentRecord[] result = new FragmentRecord[implementations.size()];
		// Callers get a new array each time, so changing the array leaves the child list alone,
		// though the records inside are shared.
		implementations.toArray(result);
		return result;
	}

	private List<FragmentRecord> getImplementations() {
		if (children == null) {
			if (fragmentsGroup != null) {
				Fragment[] fragments = fragmentsGroup.getFragments();
				List<FragmentRecord> childrenList = new ArrayList<>(fragments.length);
				for (Fragment fragment : fragments) {
					FragmentRecord fragmentRecord = new FragmentRecord(this, fragment);
					// Children take the group's checked flag as it is when the list is first
					// built; later calls to setChecked on the group do not reach them.
					fragmentRecord.setChecked(this.checked);
					childrenList.add(fragmentRecord);
				}
				this.children = childrenList;
			} else {
				this.children = new ArrayList<>();
			}
		}
		return children;
	}

	/**
	 * Computes the grayed state (from TreeCheckBox point of view) from children checked states.
	 * 
	 * @return the grayed state of this group.
	 */
	@Override
	public boolean isGrayed() {
		FragmentRecord[] children = getChildren();
		if (children == null) {
			return false;
		}

		// initial state : complete checked
		boolean atLeastOneChildChecked = false;
		boolean allChildrenChecked = true;

		// compute
		for (FragmentRecord fragmentRecord : children) {
			boolean childChecked = fragmentRecord.isChecked();
			atLeastOneChildChecked = atLeastOneChildChecked || childChecked;
			allChildrenChecked = allChildrenChecked && childChecked;

		}

		// Grayed only for a mix. With 3 children and 1 checked, atLeastOneChildChecked is true and
		// allChildrenChecked is false, so the result is true. With 0 or 3 checked the result is
		// false. An empty group keeps allChildrenChecked true and gives false.
		if (!atLeastOneChildChecked || allChildrenChecked) {
			return false;
		}

		return true;
	}
}
