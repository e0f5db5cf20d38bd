package com.fenreren.microej.workbench.std.infos;

import com.fenreren.microej.workbench.std.filesystem.nodes.version.InvalidVersionException;
import com.fenreren.microej.workbench.std.infos.namingconvention.INamingConvention;
import com.fenreren.microej.workbench.std.infos.namingconvention.PackExamplesNamingConvention;

import java.util.Properties;

/**
 * Info about an examples directory of a pack release.
 *
 */
public class PackExamplesInfos extends ExamplesInfos<PackInfos> {

	/**
	 * Created on first use and shared by all instances.
	 */
	private static PackExamplesNamingConvention NamingConvention;

	/**
	 * For instantiation purpose.
	 */
	public PackExamplesInfos() {
	}

	/**
	 * For Serialization purpose.
	 *
	 * @param properties
	 *            Examples info.
	 */
	public PackExamplesInfos(Properties properties) throws NullPointerException, InvalidVersionException {
		super(properties);
	}

	/**
	 * Info about an examples directory.
	 *
	 * @param packReleaseInfos
	 *            Pack release information, not null.
	 * @param examplesName
	 *            examples name.
	 * @param examplesRevision
	 *            examples revision.
	 * @param examplesProvider
	 *            examples provider.
	 * @throws NullPointerException
	 * @throws InvalidVersionException
	 *             if version is not a valid format.
	 */
	public PackExamplesInfos(PackInfos packReleaseInfos, String examplesName, String examplesRevision, String examplesProvider)
			throws NullPointerException, InvalidVersionException {
		super(packReleaseInfos, examplesName, examplesRevision, examplesProvider);
	}

	@Override
	protected void init(PackInfos packReleaseInfos, String examplesName, String examplesRevision, String examplesProvider)
			throws NullPointerException, InvalidVersionException {
		// The assert is checked only when assertions are enabled; otherwise a null value is passed
		// on to super.init.
		assert packReleaseInfos != null;
		super.init(packReleaseInfos, examplesName, examplesRevision, examplesProvider);

	}

	@Override
	public PackInfos getContainerReleaseInfos() {
		return super.getContainerReleaseInfos();
	}

	@Override
	protected PackInfos newContainerInfos(Properties properties) throws NullPointerException, InvalidVersionException {
		// The container is read as a PackInfos, so these properties must pass PackInfos.check.
		return new PackInfos(properties);
	}

	@Override
	public INamingConvention getNamingConvention() {
		if (NamingConvention == null) {
			NamingConvention = new PackExamplesNamingConvention();
		}
		return NamingConvention;
	}

}
