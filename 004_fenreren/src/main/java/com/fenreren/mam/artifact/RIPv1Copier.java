/*
 * Binds SimpleCopier's copy, which skips release.properties, to RIPv1 artifacts.
 */
package com.fenreren.mam.artifact;

import com.fenreren.mam.IArtifact;

public class RIPv1Copier 
	extends SimpleCopier
{
	@Override
	public Class<? extends IArtifact> getManagedType ()
	{
		return RIPv1.class;
	}
}
