package com.fenreren.mam.artifact;

/**
 * Factory for fragments packaged with the "bip" file extension.
 */
public class BIPFactory extends FragmentFactory {

	@Override
	public String getFileExtension() {
		// Given without the leading dot.
		return "bip";
	}

}
