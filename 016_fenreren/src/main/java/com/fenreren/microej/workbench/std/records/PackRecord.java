/*
 * Record for a pack, whose child elements are the pack example records attached with addExample;
 * the tree helpers in AbstractRecord reach them through getElements. Installation is decided by
 * looking up the pack's platform in the architecture and matching installed packs by name, and a
 * pack is never reported as upgradable or as owning a MicroEJEntity. Subclasses supply
 * duplicate(PackInfos); the no-argument form passes the record's own infos.
 */
package com.fenreren.microej.workbench.std.records;

import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.MicroEJEntity;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.infos.PackInfos;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.infos.namingconvention.NamingConventionMessages;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * a Record corresponding to a Pack
 */
public abstract class PackRecord extends AbstractRecord {
	
	/**
	 * Null until the first addExample call; getElements returns it as is, and the tree walk in
	 * AbstractRecord skips null.
	 */
	public PackExamplesRecord[] examples;

	/**
	 * builds an AbstractRecord
	 * 
	 * @param infos mandatory
	 * @param license optional
	 * @param source mandatory
	 */
	public PackRecord(PackInfos infos, String license, File source) {
		super(infos, license, source);
	}
	
	/**
	 * builds an AbstractRecord with some context
	 * @param infos mandatory
	 * @param source mandatory
	 * @param context a context to use with the constructed records
	 */
	public PackRecord(PackInfos infos, File source, IRecordContext context) {
		super(infos, source, context);
	}	

	@Override
	public AbstractRecord[] getElements() {
		return examples;
	}
	
	@Override
	public PackInfos getInfos() {
		// The cast holds because both constructors store a PackInfos in the protected infos field.
		return (PackInfos) infos;
	}
	
	@Override
	public MicroEJEntity getEntity(MicroEJArchitecture<?> arch) {
		return null;
	}
	
	@Override
	public boolean isInstalled(MicroEJArchitecture<?> arch) {
		
		PackInfos packInfos=getInfos();		
		PlatformInfos platformInfos=packInfos.getPlatformReleaseInfos();
				
		// If the architecture has no platform for the pack's platform infos, the pack counts as
		// not installed.
		Platform p = arch.getPlatform(platformInfos);		
		if (p!=null) {
			for (PackInfos pi : p.getPacks()) {
				// packs are matched by name only
				if (packInfos.getName().equals(pi.getName())) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	@Override
	public boolean canBeUpgraded(MicroEJArchitecture<?> arch) {
		return false;
	}
		

	@Override
	public Collection<KeyValue> getProperties() {
		Collection<KeyValue> properties = new ArrayList<KeyValue>();
		properties.add(new KeyValue(NamingConventionMessages.Message_NameLabel, getInfos().getName()));	
		properties.add(new KeyValue(NamingConventionMessages.Message_ProviderLabel, getInfos().getProvider()));	
		return properties;
	}
	
	@Override
	public Collection<KeyValue> getExtraProperties() {
		Collection<KeyValue> properties = new ArrayList<KeyValue>();
		properties.add(new KeyValue(NamingConventionMessages.Message_VersionLabel, getInfos().getVersion().toString()));	
		String licenseTag = getInfos().getLicenseTag();
		// An empty license tag adds no row, so the list then has three entries instead of four.
		if(licenseTag.length() > 0) {
			properties.add(new KeyValue(NamingConventionMessages.Message_LicenseTagLabel, licenseTag));
		}
		properties.add(new KeyValue(NamingConventionMessages.Message_BuildLabelLabel, getInfos().getBuildLabel()));
		return properties;
	}
	
	public PackRecord duplicate() {
		PackInfos pi = getInfos();
		return this.duplicate(pi);
	}
	
	public abstract PackRecord duplicate(PackInfos pi);
	
	public void addExample(PackExamplesRecord example) {
		// Each new example goes first: adding A then B gives [B, A], with earlier entries shifted
		// right by one.
		if (examples==null) {
			examples=new PackExamplesRecord[] { example };
		} else {
			int len=examples.length;
			PackExamplesRecord[] previous=examples;
			examples=new PackExamplesRecord[len+1];
			System.arraycopy(previous, 0, examples, 1, len);
			examples[0]=example;
		}
	}
}
