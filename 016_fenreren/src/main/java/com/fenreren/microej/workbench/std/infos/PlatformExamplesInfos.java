/*
 * Describes a set of examples tied to a platform. It hands all construction and initialization to
 * ExamplesInfos, with PlatformInfos as the container type. It also supplies a platform-specific
 * naming convention that every instance shares.
 */
package com.fenreren.microej.workbench.std.infos;

import com.fenreren.microej.workbench.std.filesystem.nodes.version.InvalidVersionException;
import com.fenreren.microej.workbench.std.infos.namingconvention.INamingConvention;
import com.fenreren.microej.workbench.std.infos.namingconvention.PlatformExamplesNamingConvention;

import java.util.Properties;

public class PlatformExamplesInfos extends ExamplesInfos<PlatformInfos> {

	/**
	 * Shared by every instance of this class; it is built on the first getNamingConvention call
	 * and reused after that.
	 */
	private static PlatformExamplesNamingConvention NamingConvention;

	public PlatformExamplesInfos(Properties properties) throws NullPointerException, InvalidVersionException {
		super(properties);
	}

	public PlatformExamplesInfos() {
		super();
	}

	public PlatformExamplesInfos(PlatformInfos platformReleaseInfos, String examplesName, String examplesRevision,
			String examplesProvider) throws NullPointerException, InvalidVersionException {
		super(platformReleaseInfos, examplesName, examplesRevision, examplesProvider);
	}

	@Override
	protected void init(PlatformInfos platformReleaseInfos, String examplesName, String examplesRevision,
			String examplesProvider) throws NullPointerException, InvalidVersionException {
		// This is checked only when assertions are enabled; otherwise a null is passed on to
		// super.init unchanged.
		assert platformReleaseInfos != null;
		super.init(platformReleaseInfos, examplesName, examplesRevision, examplesProvider);
	}

	@Override
	public PlatformInfos getContainerReleaseInfos() {
		return super.getContainerReleaseInfos();
	}

	@Override
	protected PlatformInfos newContainerInfos(Properties properties) throws NullPointerException, InvalidVersionException {
		// Fixes the container type, so the container's properties are read as a PlatformInfos,
		// whose constructor may throw InvalidVersionException.
		return new PlatformInfos(properties);
	}

	@Override
	public INamingConvention getNamingConvention() {
		// Lazily creates the shared convention the first time it is needed.
		if (NamingConvention == null) {
			NamingConvention = new PlatformExamplesNamingConvention();
		}
		return NamingConvention;
	}

}
