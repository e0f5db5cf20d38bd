package com.fenreren.mam.artifact;

/**
 * Use SimpleInstaller capabilities by implementing
 * the only method to indicate that it can install
 * Fragment artifact.
 */
public class FragmentInstaller
	extends SimpleInstaller
{
	/**
	 * Marks Fragment as the handled type; copying is inherited.
	 */
	@Override
	public Class<Fragment> getManagedType ()
	{
		return Fragment.class;
	}
}
