package com.fenreren.microej.workbench.std;

/**
 * This class can be used as a DataType not as a others ant Task. Those
 * children uses this object by calling <code>getInfos()</code> method to build
 * there specific Options object.<br/>
 * 
 */
public class PlatformType extends AbstractPlatformType {
	
	protected String edition;
	
	@Override
	public String getEdition() {
		// Null when no edition attribute was given; getInfos passes it on unchanged.
		return this.edition;
	}

	public void setEdition(String edition) {
		// Same rule as the base attribute setters: no attributes on a reference.
		if(isReference()) {
			throw tooManyAttributes();
		}
		this.edition = edition;
	}
}
