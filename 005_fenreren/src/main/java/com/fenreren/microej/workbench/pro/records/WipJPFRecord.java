/*
 * Platform record for a work-in-progress JPF; ProPlatformsManager creates one for a JPF not found
 * in the architecture's repository. Every instance is marked immortal at construction. Its source
 * path is resolved on each call: it looks up the live WipJPF for the record's infos through the
 * architecture and returns that project's source folder, falling back to the superclass path.
 * getProperties adds that path in portable form.
 */
package com.fenreren.microej.workbench.pro.records;

import com.fenreren.microej.tools.VariablesSubstitution;
import com.fenreren.microej.workbench.pro.ProImagesConstants;
import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitecture;
import com.fenreren.microej.workbench.pro.filesystem.nodes.WipJPF;
import com.fenreren.microej.workbench.pro.nature.JPFProject;
import com.fenreren.microej.workbench.pro.nature.JPFProjectsManager;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.records.IRecordContext;
import com.fenreren.microej.workbench.std.records.KeyValue;
import com.fenreren.microej.workbench.std.records.PlatformRecord;

import java.io.File;
import java.util.Collection;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.graphics.Image;

public class WipJPFRecord extends PlatformRecord {

	/**
	 * Used by getSourcePath to find the current WipJPF matching this record's infos.
	 */
	private final MicroEJProArchitecture architecture;
	
	public WipJPFRecord(MicroEJProArchitecture architecture, PlatformInfos infos, File source, IRecordContext context) {
		super(infos, source, context);
		this.architecture = architecture;
		// a WIP JPF record can't be removed
		this.setImmortal(true);
	}

	public WipJPFRecord(MicroEJProArchitecture architecture, PlatformInfos infos, String license, File source) {
		super(infos, license, source);
		this.architecture = architecture;
		// a WIP JPF record can't be removed
		this.setImmortal(true);
	}
	
	

	@Override
	public File getSourcePath() {
		// Returns null when the architecture has no WipJPF for these infos, which leads to the
		// superclass path.
		WipJPF jpf = architecture.getWipJPF(getInfos());
		if (jpf != null) {
			// source folder of the JPF project
			IProject project = jpf.getProject();
			JPFProject jpfProject = JPFProjectsManager.getJpfProjectsManager().getKnownJPFProject(project);
			File sourcePath = jpfProject.getSourceFolder().getLocation().toFile();
			return sourcePath;
		}
		else {
			return super.getSourcePath();
		}
	}
	
	@Override
	public Image getIcon() {
		return ProImagesConstants.getImage("wipjpfLogo.png");
	}

	@Override
	public String getKindName() {
		return ProRecordsMessages.Message_WIPJPFKindName;
	}
	
	@Override
	public Collection<KeyValue> getProperties() {
		Collection<KeyValue> properties = super.getProperties();
		// The absolute path is converted with VariablesSubstitution before it is shown under the
		// Path key, after the superclass properties.
		String sourcePath =  VariablesSubstitution.fullPathToPortableFile(getSourcePath().getAbsolutePath());
		properties.add(new KeyValue("Path",sourcePath));
		return properties;
	}

}
