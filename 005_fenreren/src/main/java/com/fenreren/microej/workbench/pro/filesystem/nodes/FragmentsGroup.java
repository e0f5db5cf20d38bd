/*
 * Models a directory that groups several fragments. It carries a Group model, the fragment array,
 * an optional readme and optional StandardInfos, all set after construction. The name is the
 * directory name, and the display name prefers the infos' printable name, falling back to the
 * directory name until setInfos succeeds.
 */
package com.fenreren.microej.workbench.pro.filesystem.nodes;

import com.fenreren.microej.workbench.pro.filesystem.nodes.groupmodel.Group;
import com.fenreren.microej.workbench.pro.infos.StandardInfos;
import com.fenreren.microej.workbench.std.filesystem.nodes.MicroEJEntity;

import java.io.File;

public class FragmentsGroup extends MicroEJEntity {

	private Group group;
	private Fragment[] fragments;
	private File readMe;
	private StandardInfos infos;

	public FragmentsGroup(File fragmentsGroupDir) {
		super(fragmentsGroupDir);
	}

	@Override
	public String getName() {
		return file.getName();
	}

	@Override
	public String getPrintableName() {
		return this.infos == null ? file.getName() : this.infos.getPrintableName();
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	public Group getGroup() {
		return group;
	}

	public void setFragments(Fragment[] fragments) {
		this.fragments = fragments;
	}

	public Fragment[] getFragments() {
		return fragments;
	}

	public File getReadMe() {
		return readMe;
	}

	public void setReadMe(File readMe) {
		this.readMe = readMe;
	}

	public void setInfos(StandardInfos standardInfos) {
		// Infos whose name differs from the directory name are rejected with
		// IllegalArgumentException, and the infos already held stay unchanged.
		if (standardInfos.getName().equals(this.file.getName())) {
			this.infos = standardInfos;
		} else {
			throw new IllegalArgumentException();
		}
	}
}
