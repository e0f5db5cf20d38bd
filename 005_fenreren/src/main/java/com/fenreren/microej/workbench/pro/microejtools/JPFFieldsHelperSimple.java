/*
 * A JPFFieldsHelper fed by strings passed to its constructor instead of widgets. The getters
 * return them unchanged, so the inherited checks and validation run on these values. The name can
 * be replaced afterwards through setNameValue. No source overrides are given, so validation errors
 * carry the base class's null sources.
 */
package com.fenreren.microej.workbench.pro.microejtools;

import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitecture;

/**
 * Simple helper that returns user editable JPF properties. No sources are
 * provided.
 */
public class JPFFieldsHelperSimple extends JPFFieldsHelper {

	private final String hpn;
	/**
	 * This is the only non-final field, because setNameValue replaces it.
	 */
	private String	name;
	private final String version;
	private final String provider;
	/**
	 * A null here makes the inherited getVendorUrl return null without further checks;
	 * sdkMinVersion behaves the same way in getWorkbenchMinVersion.
	 */
	private final String vendorUrl;
	private final String sdkMinVersion;

	public JPFFieldsHelperSimple(MicroEJProArchitecture architecture, String hpn, String name, String version, String provider, String vendorUrl, String sdkMinVersion) {
		super(architecture);
		this.hpn = hpn;
		this.name = name;
		this.version = version;
		this.provider = provider;
		this.vendorUrl = vendorUrl;
		this.sdkMinVersion = sdkMinVersion;
	}
	
	@Override
	protected String getHPNValue() {
		return hpn;
	}

	@Override
	protected String getNameValue() {
		return name;
	}

	@Override
	public void setNameValue(final String name) {
		this.name = name;
	}
	

	@Override
	protected String getProviderValue() {
		return provider;
	}

	@Override
	protected String getVersionValue() {
		return version;
	}

	@Override
	protected String getVendorUrlValue() {
		return vendorUrl;
	}

	@Override
	protected String getSDKMinVersionValue() {
		return sdkMinVersion;
	}
}
