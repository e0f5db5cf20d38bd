/*
 * Ant task that builds a fragment archive. It checks its attributes, copies the content path into
 * a new temporary directory, and fills the collected properties with name, version,
 * implementation, the working-directory path and a build label. It then wraps those properties in
 * a Fragment and passes it to ArtifactPackager.doPackage with the computed destination. Properties
 * come from nested property sets and single properties, and the setters fill the other fields
 * before execute runs. execute must check first: checkProperties creates the map that
 * forceMandatoryProperties writes into, and checkSource checks the content path that workingDir
 * iterates.
 */
package com.fenreren.mam.ant.beta;

import com.fenreren.check.CheckContext;
import com.fenreren.check.FileCheckContext;
import com.fenreren.check.InvalidContext;
import com.fenreren.mam.ArtifactPackager;
import com.fenreren.mam.InvalidArtifactException;
import com.fenreren.mam.NoPackagerException;
import com.fenreren.mam.ant.AbstractArtifactManagerTask;
import com.fenreren.mam.artifact.Fragment;
import com.fenreren.util.FileToolBox;
import com.fenreren.util.version.semver.SemVer;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.optional.XMLValidateTask;
import org.apache.tools.ant.types.Path;
import org.apache.tools.ant.types.PropertySet;
import org.apache.tools.ant.types.Resource;
import org.apache.tools.ant.types.resources.FileResource;

public class PackageFragmentTask extends AbstractArtifactManagerTask 
{
	/**
	 * Exactly one of destdir and destfile may be set; checkDestination rejects both the case where
	 * neither is set and the case where both are.
	 */
	private File destdir;
	private File destfile;
	
	/**
	 * Set by the nested content element; a later element replaces an earlier one instead of adding
	 * to it.
	 */
	private Path src;
	private String name;
	private String implementation;
	/**
	 * Parsed by setVersion through SemVer.valueOf and written back in its string form into the
	 * version property.
	 */
	private SemVer version;
	
	/**
	 * Metadata stored in the artifact; null until a property or property set is added or
	 * checkProperties runs.
	 */
	private Properties properties;
	
	public PackageFragmentTask ()
	{
		super();
	}
	
	public void setDestDir (File dest)
	{
		this.destdir = dest;
	}
	
	public void setDestFile (File dest)
	{
		this.destfile = dest;
	}
	
	public void setName (String name)
	{
		this.name = name;
	}
	
	public void setImplementation (String name)
	{
		this.implementation = name;
	}
	
	public void setVersion (String version)
	{
		this.version = SemVer.valueOf (version);
	}
	
	/**
	 * Adds a PropertySet of properties to be handled for the 
	 * artifact creation. Those properties will be stored within 
	 * the archive in the release.properties file.
	 * 
	 * @param propertySet Set of properties to store into the artifact
	 */
	public void addConfiguredPropertySet (PropertySet propertySet)
	{
		final Properties localProperties = propertySet.getProperties ();
		// The first set's Properties object becomes the map itself; later sets copy their entries
		// over it, so for a repeated name the last set wins.
		if (this.properties == null)
			this.properties = localProperties;
		else
		{
			final Enumeration<?> it = localProperties.propertyNames ();

			while (it.hasMoreElements ())
			{
				final String name = (String) it.nextElement ();
				this.properties.setProperty (name, localProperties.getProperty (name));
			}
		}
	}
	
	/**
	 * Adds a property to be handled for the artifact creation. Those
	 * properties will be stored within the archive in the release.properties
	 * file.
	 * 
	 * @param property Property to add
	 */
	public void addConfiguredProperty (XMLValidateTask.Property property)
	{
		// A later property with the same name replaces an earlier one; values given here for name,
		// version, artifact.path or implementation are overwritten by forceMandatoryProperties.
		if (this.properties == null)
			this.properties = new Properties ();
		
		this.properties.setProperty (property.getName(), property.getValue());
	}
	
	public void addConfiguredContent (Path src)
	{
		this.src = src;
	}
	
	@Override
	public void execute() throws BuildException
	{
		// Checks run before workingDir iterates src and before anything is written into
		// properties.
		super.execute ();
		checkOptions ();
		
		// Created outside the try: if copying fails, workingDir deletes the directory itself
		// before throwing.
		File workingDir = workingDir ();
		try
		{
			// Must come before getFragment, because the Fragment constructor rejects metadata
			// without name, version or artifact.path.
			forceMandatoryProperties (workingDir);
			Fragment fragment = getFragment ();
			
			File destination = getDestinationFile (fragment);
			packageFragment (fragment, destination);
		}
		finally
		{
			// Runs only after packaging has returned, so the archive is already written when its
			// source directory is removed.
			cleanWorkingDir (workingDir);
		}
	}
	
	/**
	 * Delete the temporary working directory
	 * @param workingDir : temporary working directory
	 */
	private void cleanWorkingDir (File workingDir)
	{
		// A failed delete is ignored so it cannot replace an exception already leaving execute
		// through the finally block.
		try
		{
			FileToolBox.deepDelete (workingDir);
		}
		catch (IOException e)
		{
			// Unable to clean temporary directory
		}
	}
	
	/**
	 * Package the provided Fragment to the destination path.
	 * 
	 * @param fragment Fragment to package.
	 * @param destination Destination path of the package file.
	 * @throws BuildException
	 */
	private void packageFragment (Fragment fragment, File destination)
	{
		try
		{
			log ("Packaging "+fragment.toString()+" to "+destination);
			ArtifactPackager.doPackage (fragment, destination);
		}
		catch (NoPackagerException e)
		{
			// Both checked failures are wrapped so Ant reports them as build failures.
			throw new BuildException (e);
		}
		catch (IOException e)
		{
			throw new BuildException (e);
		}
	}
	
	/**
	 * @return The Fragment to package.
	 * @throws BuildException
	 */
	private Fragment getFragment ()
	{
		try
		{
			// The constructor works on a clone of the map, so later changes to this task's
			// properties don't reach the fragment.
			Fragment fragment = new Fragment (this.properties);
			return fragment;
		}
		catch (InvalidArtifactException e)
		{
			throw new BuildException (e);
		}
	}
	
	/**
	 * Return the complete path of the destination package.
	 * @param fragment Fragment to package ; needed for extension.
	 * @return the complete path of the destination package.
	 */
	private File getDestinationFile (Fragment fragment)
	{
		if (this.destfile == null)
		{
			// The name pattern is name-implementation-version.extension, placed in destdir. For
			// example, name core, implementation arm and extension zip give core-arm-<version
			// text>.zip. The extension is read from the fragment's own properties.
			String filename = String.format ("%s-%s-%s.%s", 
											this.name,
											this.implementation, 
											this.version,
											fragment.getProperty ("extension"));
			return new File (this.destdir, filename);
		}
		else
			return this.destfile;
	}
	
	/**
	 * Overwrites name, version and artifact.path every time, and implementation only when that
	 * attribute is set. artifact.path points at the temporary copy, which is the directory that
	 * gets packaged.
	 */
	private void forceMandatoryProperties (File artifactPath)
	{
		this.properties.setProperty ("name",
				this.name);
		this.properties.setProperty ("version",
				this.version.toString());
		this.properties.setProperty ("artifact.path",
				artifactPath.getAbsolutePath());
		
		if (this.implementation != null)
			this.properties.setProperty ("implementation",
					this.implementation);
		
		// A build label the user supplied is kept; otherwise the current local time is stamped as
		// year, month and day, a hyphen, then hour and minute.
		if (this.properties.getProperty (Fragment.BUILDLABEL_PROPERTY) == null)
		{
			SimpleDateFormat sdf = new SimpleDateFormat ("yyyyMMdd-HHmm");
			this.properties.setProperty (Fragment.BUILDLABEL_PROPERTY,
										 sdf.format (new Date()));
		}
	}

	/**
	 * Create a temporary directory where are copied all files
	 * found from the included path.
	 * @return The temporary directory containing all the content.
	 */
	private File workingDir ()
	{
		// The name carries the current millisecond so that successive runs get separate
		// directories.
		File workingDir = new File (System.getProperty ("java.io.tmpdir"),
				"fragment_"+System.currentTimeMillis ());
		workingDir.mkdirs ();
		
		Iterator<Resource> it = this.src.iterator ();
		while (it.hasNext ())
		{
			Resource resource = it.next ();
			// Only filesystem resources are copied; any other resource type is logged as a warning
			// and skipped, not treated as an error.
			if (resource.isFilesystemOnly ())
			{
				File currentSrc = ((FileResource) resource).getFile();
				try
				{
					// For a directory only its children are copied, so the directory's own name
					// doesn't become a level in the package; a plain file goes to the top of the
					// working directory.
					if (currentSrc.isDirectory())
					{						
						for (File f : currentSrc.listFiles())
						{
							FileToolBox.copyRecursive (f, workingDir, true, null);
						}
					}
					else
						FileToolBox.copyRecursive (currentSrc, workingDir, true, null);
				}
				catch (IOException e)
				{
					// Removes the partly filled directory, since execute's finally block is not
					// reached when workingDir itself throws.
					cleanWorkingDir (workingDir);
					throw new BuildException (e);
				}
			}
			else
				log(resource.getClass().getSimpleName()+" not handled", Project.MSG_WARN);
		}
		
		return workingDir;
	}
	
	/**
	 * Each check throws BuildException on failure, so the first failing check in this order is the
	 * one reported. checkProperties never fails; it only creates an empty map when none was added.
	 */
	protected void checkOptions ()
	{
		checkName ();
		checkVersion ();
		checkProperties ();
		checkSource ();
		checkDestination ();
	}

	private void checkProperties ()
	{
		if (this.properties == null)
			this.properties = new Properties ();
	}

	private void checkDestination ()
	{
		// Exactly one destination is accepted. Then destdir must pass the isDirectory check and
		// destfile the isFile check; on InvalidContext, the context's output is called and the
		// failure is rethrown as BuildException.
		if (this.destfile == null && this.destdir == null)
			throw new BuildException ("destfile or destdir must defined.");
		else if (this.destfile != null && this.destdir != null)
			throw new BuildException ("destfile and destdir can't be both defined.");
		
		if (this.destdir != null)
		{
			final CheckContext<File> ctx = FileCheckContext.start ("destdir", this.destdir).isDirectory ();
			
			try 
			{
				ctx.process ();
			} 
			catch (InvalidContext e) 
			{
				ctx.output ();
				throw new BuildException (e);
			}
		}
		
		if (this.destfile != null)
		{
			final CheckContext<File> ctx = FileCheckContext.start ("destfile", this.destfile).isFile ();
			
			try 
			{
				ctx.process ();
			} 
			catch (InvalidContext e) 
			{
				ctx.output ();
				throw new BuildException (e);
			}
		}
	}

	private void checkSource ()
	{

		// Builds a required check on the content path and handles InvalidContext the same way
		// checkDestination does.
		final CheckContext<Path> ctx = CheckContext.start ("content", this.src).required ();
		
		try 
		{
			ctx.process ();
		} 
		catch (InvalidContext e) 
		{
			ctx.output ();
			throw new BuildException (e);
		}
	}

	/**
	 * Uses the same required-check pattern as checkSource, here applied to the parsed version and,
	 * in checkName, to the name.
	 */
	private void checkVersion ()
	{
		final CheckContext<SemVer> ctx = CheckContext.start ("version", this.version).required ();
		
		try 
		{
			ctx.process ();
		} 
		catch (InvalidContext e) 
		{
			ctx.output ();
			throw new BuildException (e);
		}
	}

	private void checkName ()
	{
		final CheckContext<String> ctx = CheckContext.start ("name", this.name).required ();
		
		try 
		{
			ctx.process ();
		} 
		catch (InvalidContext e) 
		{
			ctx.output ();
			throw new BuildException (e);
		}
	}
}
