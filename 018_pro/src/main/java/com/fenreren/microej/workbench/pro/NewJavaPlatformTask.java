package com.fenreren.microej.workbench.pro;

import com.fenreren.microej.workbench.pro.new_.NewJPFOptions;
import com.fenreren.microej.workbench.pro.new_.NewJPFTaskIntern;
import com.fenreren.microej.workbench.std.Messages;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Ant task. Create a new Java Platform.
 */
public class NewJavaPlatformTask extends Task {

	/** new task options. */
	public NewJPFOptions options;

	/**
	 * Single nested xpf element; execute fails when it is missing.
	 */
	private XPFType xpf;

	/**
	 * Create a new task.
	 */
	public NewJavaPlatformTask() {
		// create options
		this.options = new NewJPFOptions();
	}
	
	/**
	 * Create an instance of the xpf archive.
	 */
	public XPFType createXPF() {
		// A second xpf element fails the build with a BuildException that carries no message.
		if (this.xpf != null) {
			throw new BuildException();
		}
		this.xpf = new XPFType();
		return this.xpf;
	}

	/**
	 * Set the hardware part number of the new Java Platform.
	 * 
	 * @param hpn the hardware part number
	 */
	public void setHardwarePartNumber(final String hpn) {
		this.options.hpn = hpn;
	}
	
	/**
	 * Set the name of the new Java Platform.
	 * 
	 * @param name the name of the Java Platform.
	 */
	public void setName(final String name) {
		this.options.name = name;
	}
	
	/**
	 * Set the version of the new Java Platform.
	 * 
	 * @param version the version of the Java Platform.
	 */
	public void setVersion(final String version) {
		this.options.version = version;
	}
	
	/**
	 * Set the provider of the new Java Platform.
	 * 
	 * @param provider
	 *            the provider of the Java Platform.
	 */
	public void setProvider(final String provider) {
		this.options.provider = provider;
	}

	/**
	 * Set the vendor URL.
	 * 
	 * @param vendorUrl
	 *            the vendorurl.
	 */
	public void setVendorUrl(final String vendorUrl) {
		this.options.vendorUrl = vendorUrl;
	}
	
	/**
	 * Set the minimal release version of the MicroEJ workbench to use this new Java Platform.
	 * 
	 * @param workbenchMinVersion
	 *            the workbench minimal release version.
	 */
	public void setWorkbenchMinVersion(final String workbenchMinVersion) {
		this.options.workbenchMinVersion = workbenchMinVersion;
	}
	
	/**
	 * @deprecated use setLocation instead
	 * @param dir set the directory where the eclipse workspace is located
	 */
	@Deprecated
	public void setWorkspace(final String dir) {
		// Writes the same field as setLocation; whichever attribute Ant sets last wins.
		this.options.location = dir;
	}

	/**
	 * Set the location where to create the new Java Platform. It is a directory on the file system.
	 * @param dir set the location where the new Java Platform is located
	 */
	public void setLocation(final String dir) {
		this.options.location = dir;
	}

	/**
	 * Set the Eclipse project name. 
	 * 
	 * @param projectName
	 *            the project name.
	 */
	public void setProjectName(final String projectName) {
		this.options.projectName = projectName;
	}

	/**
	 * Set the file path of the platform repository. 
	 * 
	 * @param filename
	 *            the file path of the platform repository.
	 */
	public void setRepository(String filename) {
		this.options.repository = filename;
	}

	/**
	 * Set if the creation should overwrite an existing... <br>
	 * Default value is <code>false</code>
	 * 
	 * @param overwrite
	 *        the overwrite to set.
	 */
	public void setOverwrite(boolean overwrite) {
		this.options.overwrite = overwrite;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.apache.tools.ant.Task#execute()
	 */
	@Override
	public void execute() {
		
		// Checked outside the try so the missing-argument message is thrown directly instead of
		// wrapped.
		if (this.xpf == null) {
			throw new BuildException(Messages.Error_MissingArgument  + "xpf"); //$NON-NLS-1$
		}
		
		try {

			// initialize options
			this.options.xpfInfos = this.xpf.getInfos();
			// Read at execute time, after Ant has configured the nested xpf attributes.
			this.options.acceptCompatible = this.xpf.acceptCompatible();
			
			// call the intern task
			final NewJPFTaskIntern task = new NewJPFTaskIntern();
			task.execute(this.options);
			
		} catch (Throwable t) {
			// Any failure, including a BuildException from the intern task, becomes the cause of a
			// new BuildException.
			throw new BuildException(t);
		}
	}
}
