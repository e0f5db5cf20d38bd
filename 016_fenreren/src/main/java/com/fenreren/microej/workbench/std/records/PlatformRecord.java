/*
 * Represents one platform as a record that holds child pack and example records, checks it against
 * an architecture, and turns its PlatformInfos into label/value rows for display. Installation and
 * upgrade checks both look up the Platform that the architecture resolves for these infos. The
 * short row list, the detailed row list and the extra rows share most labels. The detailed list
 * uses the long "printable [raw]" form and ends with the extra rows. addPack and addExample grow
 * the child arrays one slot per call, always putting the newest element first.
 */
package com.fenreren.microej.workbench.std.records;

import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.MicroEJEntity;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.infos.namingconvention.NamingConventionMessages;
import com.fenreren.microej.workbench.std.tools.ListToolBox;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public abstract class PlatformRecord extends AbstractRecord {
	
	/**
	 * Both child arrays stay null until the first addPack or addExample, and getElements passes
	 * them to ListToolBox.concat exactly as they are.
	 */
	public PackRecord[] packs;
	public PlatformExamplesRecord[] examples;

	public PlatformRecord(PlatformInfos infos, String license, File source) {
		super(infos, license, source);
	}
	
	public PlatformRecord(PlatformInfos infos) {
		// The casts are needed because a bare null, null would match both three-argument
		// constructors, and neither String nor File is more specific.
		this(infos, (String) null, (File) null);
	}

	public PlatformRecord(PlatformInfos infos, File source, IRecordContext recordContext) {
		super(infos, source, recordContext);
	}

	@Override
	public AbstractRecord[] getElements() {
		return ListToolBox.concat(AbstractRecord.class, packs, examples);
	}
	
	@Override
	public PlatformInfos getInfos() {
		// Every constructor takes a PlatformInfos, which is what this cast relies on.
		return (PlatformInfos)infos;
	}

	@Override
	public MicroEJEntity getEntity(MicroEJArchitecture<?> architecture) {
		return architecture.getPlatform(getInfos());
	}

	@Override
	public boolean isInstalled(MicroEJArchitecture<?> architecture) {
		final PlatformInfos infos = getInfos();
		// A platform counts as installed as soon as the architecture resolves these infos to a
		// Platform; no version or level is compared.
		final Platform platform = architecture.getPlatform(infos);
		if (platform != null) {
			return true;
		}
		
		return false;
	}

	@Override
	public boolean canBeUpgraded(MicroEJArchitecture<?> architecture) {
		final PlatformInfos infos = getInfos();
		final Platform platform = architecture.getPlatform(infos);
		if (platform != null) {
			// Any difference between the installed level string and this record's level counts as
			// an upgrade, with no ordering. For example, installed "A" against record "B" gives
			// true, while equal levels or no installed platform give false.
			final String level = platform.getReleaseInfos().getLevel();
			if (!level.equals(infos.getLevel())) {
				return true;
			}
		}
		
		return false;
	}

	@Override
	public Collection<KeyValue> getProperties() {
		final Collection<KeyValue> properties = new ArrayList<KeyValue>();
		final PlatformInfos infos = getInfos();
		properties.add(new KeyValue(NamingConventionMessages.Message_ArchitectureLabel, getShortValue(infos.getArchitecturePrintableName(), infos.getArchitecture())));
		properties.add(new KeyValue(NamingConventionMessages.Message_HardwarePartNumberLabel, getShortValue(infos.getHardwarePartNumberPrintableName(), infos.getHardwarePartNumber())));
		// The toolchain, runtime name and runtime version rows are left out when empty, so these
		// getters must not return null.
		if (!infos.getToolchain().isEmpty()) {
			properties.add(new KeyValue(NamingConventionMessages.Message_ToolchainLabel, getShortValue(infos.getToolchainPrintableName(), infos.getToolchain())));
		}
		if (!infos.getRuntimeName().isEmpty()) {
			properties.add(new KeyValue(NamingConventionMessages.Message_RuntimeNameLabel, infos.getRuntimeName()));
		}
		if (!infos.getRuntimeVersion().isEmpty()) {
			properties.add(new KeyValue(NamingConventionMessages.Message_RuntimeVersionLabel, infos.getRuntimeVersion()));
		}
		properties.add(new KeyValue(NamingConventionMessages.Message_NameLabel, infos.getName()));
		properties.add(new KeyValue(NamingConventionMessages.Message_ProviderLabel, infos.getProvider()));
		return properties;
	}
	
	/**
	 * Prefers a non-empty printable name over the raw value: ("Cortex-M4", "CM4") gives
	 * "Cortex-M4", while (null, "CM4") or ("", "CM4") gives "CM4".
	 */
	private String getShortValue(String printableName, String value) {
		if (printableName != null && !printableName.isEmpty()) {
			return printableName;
		}
		return value;
	}
	
	/**
	 * Joins both values when a printable name exists: ("Cortex-M4", "CM4") gives "Cortex-M4
	 * [CM4]". Otherwise it returns the raw value alone.
	 */
	private String getLongValue(String printableName, String value) {
		if (printableName != null && !printableName.isEmpty()) {
			return printableName + " [" + value + ']'; //$NON-NLS-1$
		}
		return value;
	}
	
	@Override
	public Collection<KeyValue> getExtraProperties() {
		final Collection<KeyValue> properties = new ArrayList<KeyValue>();
		final PlatformInfos infos = getInfos();
		// The version and the tech version are converted with toString, so both must be non-null.
		properties.add(new KeyValue(NamingConventionMessages.Message_VersionLabel, infos.getVersion().toString()));
		properties.add(new KeyValue(NamingConventionMessages.Message_BaselineLabel, infos.getBaseline()));
		properties.add(new KeyValue(NamingConventionMessages.Message_LevelLabel, infos.getLevel()));
		properties.add(new KeyValue(NamingConventionMessages.Message_TechVersionabel, infos.getTechVersion().toString()));
		properties.add(new KeyValue(NamingConventionMessages.Message_LicenseTagLabel, infos.getLicenseTag()));
		properties.add(new KeyValue(NamingConventionMessages.Message_BuildLabelLabel, infos.getBuildLabel()));
		final File sourcePath = getSourcePath();
		if (sourcePath != null) {
			// The path row appears only for records that have a source file, and its label is a
			// literal rather than a message key.
			properties.add(new KeyValue("Path", sourcePath.getAbsolutePath())); //$NON-NLS-1$
		}
		return properties;
	}
	
	@Override
	public Collection<KeyValue> getPropertiesDetail() {
		final Collection<KeyValue> properties = new ArrayList<KeyValue>();
		final PlatformInfos infos = getInfos();
		properties.add(new KeyValue(NamingConventionMessages.Message_ArchitectureLabel, getLongValue(infos.getArchitecturePrintableName(), infos.getArchitecture())));
		properties.add(new KeyValue(NamingConventionMessages.Message_HardwarePartNumberLabel, getLongValue(infos.getHardwarePartNumberPrintableName(), infos.getHardwarePartNumber())));
		if (!infos.getToolchain().isEmpty()) {
			properties.add(new KeyValue(NamingConventionMessages.Message_ToolchainLabel, getLongValue(infos.getToolchainPrintableName(), infos.getToolchain())));
		}
		if (!infos.getRuntimeName().isEmpty()) {
			properties.add(new KeyValue(NamingConventionMessages.Message_RuntimeNameLabel, infos.getRuntimeName()));
		}
		if (!infos.getRuntimeVersion().isEmpty()) {
			properties.add(new KeyValue(NamingConventionMessages.Message_RuntimeVersionLabel, infos.getRuntimeVersion()));
		}
		properties.add(new KeyValue(NamingConventionMessages.Message_NameLabel, infos.getName()));
		properties.add(new KeyValue(NamingConventionMessages.Message_ProviderLabel, infos.getProvider()));
		// The extra rows are appended last, so the detail view is the short view's rows in long
		// form followed by the version, baseline and path rows.
		properties.addAll(getExtraProperties());
		return properties;
	}

	/**
	 * Adds a Pack to this platform.
	 */
	public void addPack(PackRecord pack) {
		// Each call allocates a new array one longer and shifts the old entries right. For
		// example, [A, B] plus C becomes [C, A, B].
		if (packs == null) {
			packs = new PackRecord[] { pack };
		} else {
			int length = packs.length;
			PackRecord[] oldPacks = packs;
			packs = new PackRecord[length + 1];
			System.arraycopy(oldPacks, 0, packs, 1, length);
			packs[0] = pack;
		}
	}

	/**
	 * Works the same way as addPack: [X] plus Y becomes [Y, X].
	 */
	public void addExample(PlatformExamplesRecord example) {
		if (examples == null) {
			examples = new PlatformExamplesRecord[] { example };
		} else {
			int length = examples.length;
			PlatformExamplesRecord[] oldExamples = examples;
			examples = new PlatformExamplesRecord[length + 1];
			System.arraycopy(oldExamples, 0, examples, 1, length);
			examples[0] = example;
		}
	}

}
