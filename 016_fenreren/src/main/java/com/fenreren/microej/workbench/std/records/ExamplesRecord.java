package com.fenreren.microej.workbench.std.records;

import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.MicroEJEntity;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.infos.ExamplesInfos;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.infos.namingconvention.NamingConventionMessages;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * an Examples record with its information.
 *
 * @param <I> the kind of examples infos (Pack/Platform examples)
 */
public abstract class ExamplesRecord<I extends ExamplesInfos<?>> extends AbstractRecord {
	
	/**
	 * builds an AbstractRecord
	 * 
	 * @param infos mandatory
	 * @param license optional
	 * @param source mandatory
	 */
	public ExamplesRecord(I infos, String license, File source) {
		super(infos, license, source);
	}
	
	/**
	 * builds an AbstractRecord without license nor source
	 * @param infos mandatory
	 */
	public ExamplesRecord(I infos) {
		// The casts pick the (infos, license, source) constructor, since two bare nulls would also
		// fit the context one.
		this(infos, (String)null, (File)null);
	}
	
	/**
	 * builds an AbstractRecord with some context
	 * @param infos mandatory
	 * @param source mandatory
	 * @param context a context to use with the constructed records
	 */
	public ExamplesRecord(I infos, File source, IRecordContext context) {
		super(infos, source, context);
	}

	@Override
	public  abstract I getInfos();
	
	/**
	 * 
	 * @return
	 * 		the related PlatformInfos this ExamplesRecord is related to
	 */
	public abstract PlatformInfos getPlatformInfos();
	
	@Override
	public MicroEJEntity getEntity(MicroEJArchitecture<?> arch) {
		// Examples have no entity, so callers always get null.
		return null;
	}
	
	/**
	 * Installed only when the platform from getPlatformInfos() is present in arch and its examples
	 * set holds infos equal to this record's.
	 */
	@Override
	public boolean isInstalled(MicroEJArchitecture<?> arch) {
	
		// Retrieve examples infos
		I infos = getInfos();
		
		PlatformInfos pInfos=getPlatformInfos();
			
		// A platform missing from the architecture means not installed.
		Platform p = arch.getPlatform(pInfos);		
		if (p!=null) {
			// Iterate on platform examples infos to find a match
			for (ExamplesInfos<?> pei : p.getExamplesSet()) {
				if (infos.equals(pei)) {
					return true; // match found
				}
			}
		}
			
		return false;
	}
	
	@Override
	public boolean canBeUpgraded(MicroEJArchitecture<?> arch) {
		// Examples are never reported as upgradable.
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
		// getVersion() must not be null here or building the detail rows throws.
		properties.add(new KeyValue(NamingConventionMessages.Message_RevisionLabel, getInfos().getVersion().toString()));
		properties.add(new KeyValue(NamingConventionMessages.Message_BuildLabelLabel, getInfos().getBuildLabel()));
		return properties;
	}
	

}
