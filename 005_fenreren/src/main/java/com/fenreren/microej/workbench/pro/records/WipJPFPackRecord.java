/*
 * Describes a pack whose sources live in a work-in-progress JPF workspace project. getSourcePath
 * asks the architecture for the WIP JPF matching the pack's platform release and, if one exists,
 * returns that project's pack folder or source folder. Otherwise it uses the inherited path.
 * getProperties adds that resolved path in portable form.
 */
package com.fenreren.microej.workbench.pro.records;

import com.fenreren.microej.tools.VariablesSubstitution;
import com.fenreren.microej.workbench.pro.ProImagesConstants;
import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitecture;
import com.fenreren.microej.workbench.pro.filesystem.nodes.WipJPF;
import com.fenreren.microej.workbench.pro.nature.JPFProject;
import com.fenreren.microej.workbench.pro.nature.JPFProjectsManager;
import com.fenreren.microej.workbench.std.infos.PackInfos;
import com.fenreren.microej.workbench.std.records.IRecordContext;
import com.fenreren.microej.workbench.std.records.KeyValue;
import com.fenreren.microej.workbench.std.records.PackRecord;

import java.io.File;
import java.util.Collection;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.swt.graphics.Image;

/**
 * Record of a WIP pack of a JPF
 */
public class WipJPFPackRecord extends PackRecord {
	
	/**
	 * Used on every getSourcePath call to look up the WIP JPF, so the result follows the
	 * architecture's current state.
	 */
	private final MicroEJProArchitecture architecture;

	
	/**
	 * @param architecture
	 * @param infos
	 * @param packFile
	 */
	public WipJPFPackRecord(MicroEJProArchitecture architecture, PackInfos infos, File packFile) {
		// Delegates with a null record context.
		this(architecture, infos, packFile, null);
	}
	
	/**
	 * @param architecture
	 * @param infos
	 * @param packFile
	 * @param context
	 */
	public WipJPFPackRecord(MicroEJProArchitecture architecture, PackInfos infos, File packFile, IRecordContext context) {
		super(infos, packFile, context);
		this.architecture = architecture;
		setImmortal(true);
	}
	
	@Override
	public File getSourcePath() {
		WipJPF jpf = this.architecture.getWipJPF(getInfos().getPlatformReleaseInfos());
		if (jpf != null) {
			IProject project = jpf.getProject();
			JPFProject jpfProject = JPFProjectsManager.getJpfProjectsManager().getKnownJPFProject(project);
			// If the project has no folder dedicated to this pack, the project's source folder is
			// used instead.
			IFolder packFolder = jpfProject.getPackFolder(getInfos());
			if (packFolder == null) {
				packFolder = jpfProject.getSourceFolder();
			}
			File sourcePath = packFolder.getLocation().toFile();
			return sourcePath;
		}
		
		// Reached when no WIP JPF matches the pack's platform release.
		return super.getSourcePath();
	}

	
	public Image getIcon() {
		return ProImagesConstants.getImage("wipjpfpLogo.png");
	}
	
	public String getKindName() {
		return ProRecordsMessages.Message_WIPJPFPackKindName;
	}

	@Override
	public PackRecord duplicate() {
		assert(false);
		return null;
	}
	
	@Override
	public PackRecord duplicate(PackInfos infos) {
		assert(false);
		return null;
	}
	
	@Override
	public Collection<KeyValue> getProperties() {
		Collection<KeyValue> properties = super.getProperties();
		// Calls the overridden getSourcePath, so "Path" shows the workspace folder whenever a WIP
		// JPF exists.
		String sourcePath = VariablesSubstitution.fullPathToPortableFile(getSourcePath().getAbsolutePath());
		properties.add(new KeyValue("Path", sourcePath)); //$NON-NLS-1$
		return properties;
	}

}
