/*
 * Version 1 of the RIP format. It adds an implementation key and shows it in toString as
 * name/implementation-version.
 */
package com.fenreren.mam.artifact;

import com.fenreren.mam.InvalidArtifactException;

import java.util.Properties;

public class RIPv1 extends RIP
{
	/* Additional properties for this format */
	public static final String IMPLEMENTATION_PROPERTY = "implementation";
	private static final String CLASSIFIER_PROPERTY = "classifier";
	
	public RIPv1 (Properties properties)
		   throws InvalidArtifactException
	{
		super (properties);
	}
	
	@Override
	protected int getFormatVersion ()
	{
		return 1;
	}

	@Override
	protected void checkMandatoryProperties() 
			throws InvalidArtifactException 
	{
		super.checkMandatoryProperties();
		// When implementation is absent it is filled from classifier, or set to default when both
		// are missing; for example, classifier arm alone gives implementation arm. Runs during
		// construction, after the base key check.
		this.checkMandatoryProperty (IMPLEMENTATION_PROPERTY, properties.getProperty(CLASSIFIER_PROPERTY, "default"));
	}

	@Override
	public String toString ()
	{
		return String.format ("[%s] %s/%s-%s (%s)",
				toStringType(),
				getName(), getImplementation(), getVersion(), getProvider());
	}
	
	public String getImplementation ()
	{
		return properties.getProperty (IMPLEMENTATION_PROPERTY);
	}
}
