/*
 * A platform type whose own edition is always STD. When it uses a refid, the referenced infos must
 * also report edition STD, compared ignoring case.
 */
package com.fenreren.microej.workbench.std;

import com.fenreren.microej.workbench.std.infos.PlatformInfos;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.types.Reference;

public class JPFType extends AbstractPlatformType {

	@Override
	public String getEdition() {
		return "STD";
	}
	
	@Override
	protected PlatformInfos getReferencedInfos(Reference reference) {
		PlatformInfos platformInfos = super.getReferencedInfos(reference);
		
		String edition = platformInfos.getEdition();
		// A null edition, for example from a referenced platform declared without one, is rejected
		// just like a different value, and the refid is named in the message.
		if(edition==null || !edition.equalsIgnoreCase("STD")) {
			throw new BuildException(reference.getRefId()+" does not denote a jpf");
		}
		
		return platformInfos;
	}
}
