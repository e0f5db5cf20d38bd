package com.fenreren.microej.workbench.pro.records;

import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitecture;
import com.fenreren.microej.workbench.pro.filesystem.nodes.JPF;
import com.fenreren.microej.workbench.pro.filesystem.nodes.ProRelease;
import com.fenreren.microej.workbench.pro.filesystem.nodes.XPF;
import com.fenreren.microej.workbench.pro.import_.ImportJPFsManager;
import com.fenreren.microej.workbench.pro.import_.ImportXPFsManager;
import com.fenreren.microej.workbench.pro.prefs.ProPreferencesRecordContextCreator;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.filesystem.nodes.Release;
import com.fenreren.microej.workbench.std.import_.IImportManager;
import com.fenreren.microej.workbench.std.infos.PackInfos;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.records.AbstractRecord;
import com.fenreren.microej.workbench.std.records.PackRecord;
import com.fenreren.microej.workbench.std.records.PlatformRecord;
import com.fenreren.microej.workbench.std.records.PlatformsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Build records.
 */
public class ProPlatformsManager extends PlatformsManager {

	/**
	 * Constructor.
	 * @param policy of PlatformsManager.
	 */
	public ProPlatformsManager(int policy) {
		super(policy);
	}


	/**
	 * {@inheritDoc}
	 * 
	 * @return an instance parametrized to be sure
	 *         that other creators are available.
	 */
	@Override
	protected IProRecordContextCreator getCreator() {
		// The cast requires super.creator to implement IProRecordContextCreator. Both factories
		// below return one.
		return (IProRecordContextCreator) super.creator;
	}
	
	@Override
	protected IProRecordContextCreator newPreferencesRecordContextCreator() {
		return new ProPreferencesRecordContextCreator();
	}

	@Override
	protected IProRecordContextCreator newNullRecordContextCreator() {
		return new ProNullRecordContextCreator();
	}


	@Override
	public Collection<IImportManager> getImportPlatformsManagers() {
		// The base result must be mutable. The JPF and XPF importers go after the base importers.
		Collection<IImportManager> result = super.getImportPlatformsManagers();
		result.add(new ImportJPFsManager());
		result.add(new ImportXPFsManager());
		return result;
	}

	@Override
	public PlatformRecord getRecord(MicroEJArchitecture<?> architecture, PlatformInfos platformInfos) {
		// The edition chooses the kind, ignoring case: STD gives a JPF record and PRO gives an XPF
		// record. Any other edition goes to the base. getEdition must not return null. Records
		// built from infos have no license, source or context.
		if(platformInfos.getEdition().equalsIgnoreCase("STD")){//$NON-NLS-1$
			return newJPFRecord(architecture, platformInfos);
		} else if(platformInfos.getEdition().equalsIgnoreCase("PRO")){//$NON-NLS-1$
			return newXPFRecord(architecture, platformInfos);
		}
		return super.getRecord(architecture,platformInfos);
	}
	
	@Override
	public PlatformRecord getRecord(MicroEJArchitecture<?> architecture, Platform platform) {
		// Tests the runtime type so that callers holding only a Platform still get the JPF or XPF
		// record, without its packs: callers such as the examples import add the packs they need.
		if(platform instanceof JPF){
			return newJPFRecord(architecture,(JPF)platform);
		} else if(platform instanceof XPF){
			return newXPFRecord(architecture,(XPF)platform);
		}
		return super.getRecord(architecture, platform);
	}
	
	
	@Override
	public PackRecord getRecord(MicroEJArchitecture<?> architecture, PackInfos packInfos) {
		// Same edition split for packs. The owning platform is null, so the creator receives a
		// null JPF or XPF. The casts only select the overload.
		if(packInfos.getPlatformReleaseInfos().getEdition().equalsIgnoreCase("STD")){//$NON-NLS-1$
			return newPackRecord(architecture, (JPF)null, packInfos);
		}else if(packInfos.getPlatformReleaseInfos().getEdition().equalsIgnoreCase("PRO")){//$NON-NLS-1$
			return newPackRecord(architecture, (XPF)null, packInfos);
		}
		return super.getRecord(architecture,packInfos);
	}
	
	
	@Override
	public Collection<AbstractRecord> getChildren(MicroEJArchitecture<?> architecture, Release release) {
		Collection<AbstractRecord> children =  super.getChildren(architecture, release);
		
		// JPFs
		for (JPF jpf : ((ProRelease) release).getJPFs()) {
			children.add(getRecord(architecture, jpf));
		}
		
		// XPFs
		for (XPF xpf : ((ProRelease) release).xpfs) {
			children.add(getRecord(architecture, xpf));
		}
		
		return children;
	}
	

	/**
	 * Gets JPF record.
	 * @param architecture the architecture.
	 * @param JPF the JPF.
	 * @return the record of the JPF.
	 */
	public PlatformRecord getRecord(MicroEJArchitecture<?> architecture, JPF JPF) {
		// Pack records are attached after the platform record is built.
		PlatformRecord JPFRecord = newJPFRecord(architecture, JPF);
		Collection<PackRecord> children = getChildren(architecture, JPF);
		JPFRecord.packs = children.toArray(new PackRecord[children.size()]);
		return JPFRecord;
	}

	
	/**
	 * Gets XPF record.
	 * @param architecture the architecture.
	 * @param XPF the XPF.
	 * @return the record of the XPF.
	 */
	public XPFRecord getRecord(MicroEJArchitecture<?> architecture, XPF XPF) {
		XPFRecord XPFRecord = newXPFRecord(architecture, XPF);
		Collection<PackRecord> children = getChildren(architecture, XPF);
		XPFRecord.packs = children.toArray(new PackRecord[children.size()]);
		return XPFRecord;
	}


	/**
	 * Creates a new JPF record.
	 * @param architecture the architecture.
	 * @param platformInfos the JPF info.
	 * @return the new JPF record.
	 */
	protected PlatformRecord newJPFRecord(MicroEJArchitecture<?> architecture, PlatformInfos platformInfos) {
		// No license, source file or context.
		return new JPFRecord(platformInfos, (String)null, (File)null);
	}

	/**
	 * Creates a new XPF record.
	 * @param architecture the architecture.
	 * @param platformInfos the XPF info.
	 * @return the new XPF record.
	 */
	protected XPFRecord newXPFRecord(MicroEJArchitecture<?> architecture, PlatformInfos platformInfos) {
		return new XPFRecord(platformInfos, (String)null, (File)null);
	}

	/**
	 * Creates a new XPF record.
	 * @param architecture the architecture.
	 * @param xpf the XPF.
	 * @return the new XPF record.
	 */
	protected XPFRecord newXPFRecord(MicroEJArchitecture<?> architecture, XPF xpf) {
		// The XPF's file becomes the record source, and its context comes from the current
		// creator.
		return new XPFRecord(xpf.getReleaseInfos(), xpf.file, getCreator().newXPFRecordContext(xpf));
	}

	
	/**
	 * Gets the pack records of the JPF.
	 * @param architecture the architecture.
	 * @param jpf the JPF.
	 * @return the pack records of the JPF.
	 */
	public Collection<PackRecord> getChildren(MicroEJArchitecture<?> architecture, JPF jpf) {
		// packs must not be null. An empty array gives no children.
		PackInfos[] packs = jpf.packs;
		Collection<PackRecord> packsRecords = new ArrayList<>();
		for (PackInfos pack : packs) {
			PackRecord packRecord = newPackRecord(architecture, jpf, pack);
			// Packs listed under a platform can't be removed.
			packRecord.setImmortal(true);
			packsRecords.add(packRecord);
		}
		return packsRecords;
	}

	/**
	 * Gets the pack records of the XPF.
	 * @param architecture the architecture.
	 * @param xpf the XPF.
	 * @return the pack records of the XPF.
	 */
	public Collection<PackRecord> getChildren(MicroEJArchitecture<?> architecture, XPF xpf) {
		PackInfos[] packs = xpf.packs;
		Collection<PackRecord> packsRecords = new ArrayList<>();
		for (PackInfos pack : packs) {
			PackRecord packRecord = newPackRecord(architecture, xpf, pack);
			packRecord.setImmortal(true);
			packsRecords.add(packRecord);
		}
		return packsRecords;
	}

	/**
	 * Creates a new JPF record.
	 * @param architecture the architecture.
	 * @param JPF the JPF.
	 * @return the new JPF record.
	 */
	protected PlatformRecord newJPFRecord(MicroEJArchitecture<?> architecture, JPF JPF) {
		// A JPF outside the architecture's repository is shown as a WIP JPF, with the WIP context.
		if(JPF!=null && !architecture.isInRepository(JPF)){
			return new WipJPFRecord((MicroEJProArchitecture) architecture, JPF.getReleaseInfos(), JPF.file,getCreator().newWIPJPFRecordContext(JPF));
		}else{
			return new JPFRecord(JPF.getReleaseInfos(), JPF.file, getCreator().newJPFRecordContext(JPF));
		}
	}

	/**
	 * Creates a new pack record.
	 * @param architecture the architecture.
	 * @param JPF the JPF.
	 * @param pack the pack.
	 * @return the new pack record.
	 */
	protected PackRecord newPackRecord(MicroEJArchitecture<?> architecture, JPF JPF, PackInfos pack) {
		// The JPF may be null when built from pack infos alone.
		return new JPFPackRecord(pack, getCreator().newJPFPackRecordContext(JPF,pack));
	}

	/**
	 * Creates a new pack record.
	 * @param architecture the architecture.
	 * @param XPF the XPF.
	 * @param pack the pack.
	 * @return the new pack record.
	 */
	protected PackRecord newPackRecord(MicroEJArchitecture<?> architecture, XPF XPF, PackInfos pack) {
		return new XPFPackRecord(pack, getCreator().newXPFPackRecordContext(XPF,pack));
	}


}
