package com.fenreren.mam.artifact;

/**
 * Factory for fragments packaged with the legacy "fip" file extension.
 */
public class LegacyFIPFactory extends FragmentFactory {

	@Override
	public String getFileExtension() {
		// Given without the leading dot.
		return "fip";
	}

}
