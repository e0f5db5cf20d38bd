/*
 * Models one fragment directory. Its name is always the directory name. Its display name comes
 * from the attached StandardInfos when they are set, and otherwise from the directory name.
 * Content and readme are set after construction.
 */
package com.fenreren.microej.workbench.pro.filesystem.nodes;

import com.fenreren.microej.workbench.pro.infos.StandardInfos;
import com.fenreren.microej.workbench.std.filesystem.nodes.MicroEJEntity;

import java.io.File;

public class Fragment extends MicroEJEntity {

	private FragmentContent fragment;
	private File readMe;
	private StandardInfos infos;

	public Fragment(File fragmentDir) {
		super(fragmentDir);
	}

	public void setFragment(FragmentContent fragment) {
		this.fragment = fragment;
	}

	public FragmentContent getContent() {
		return fragment;
	}

	@Override
	public String getName() {
		return file.getName();
	}

	@Override
	public String getPrintableName() {
		return this.infos == null ? file.getName() : this.infos.getPrintableName();
	}

	public File getReadMe() {
		return readMe;
	}

	public void setReadMe(File readMe) {
		this.readMe = readMe;
	}

	public void setInfos(StandardInfos standardInfos) {
		// Infos are accepted only when their name equals the directory name, for example directory
		// "core" with infos named "core". A mismatch throws and keeps any earlier infos, and null
		// infos throw NullPointerException.
		if (standardInfos.getName().equals(this.file.getName())) {
			this.infos = standardInfos;
		} else {
			throw new IllegalArgumentException();
		}
	}
}
