package com.fenreren.microej.workbench.pro.new_;

import com.fenreren.microej.workbench.pro.filesystem.nodes.XPF;
import com.fenreren.microej.workbench.pro.nature.PartialPlatformInfos;

/**
 * To get the suggested property of a new JPF configuration.
 */
public interface JPFPropertiesSuggestion {

	/**
	 * Get a suggestion of infos to use in a new JPF configuration.
	 * @return The suggested infos, may be <code>null</code>.
	 */
	public PartialPlatformInfos getSuggestion();
	
	/**
	 * Get the suggested XPF to use in a new JPF configuration.
	 * @return The suggested XPF, may be <code>null</code>.
	 */
	public XPF getXPF();
	
}
