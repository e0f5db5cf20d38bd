/*
 * Condition leaf that is true when the VM type chosen in the tab's current launch configuration
 * equals vmConfig. The S3 flag is checked first, then suffixes of the VM name; a name with none of
 * the listed suffixes counts as VMDefault. If the current configuration is not a launch
 * configuration of the expected type, a warning is logged and the condition counts as met.
 */
package com.fenreren.microej.workbench.std.launch.ext.expr;

import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.launch.WorkbenchExtensionMessages;
import com.fenreren.microej.workbench.std.launch.application.MicroEJLaunchSelectedConfiguration;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class VMConfiguration extends AbstractExpressionConfiguration {

	/**
	 * These instances are compared with ==, so vmConfig must be one of these exact objects; an
	 * equal IntegerConstant built elsewhere never matches.
	 */
	public static final IntegerConstant S3 = IntegerConstant.valueOf(1);
	public static final IntegerConstant VMDefault = IntegerConstant.valueOf(2);
	public static final IntegerConstant VMMNT = IntegerConstant.valueOf(3);
	public static final IntegerConstant VMCSL = IntegerConstant.valueOf(4);
	public static final IntegerConstant VMDBG = IntegerConstant.valueOf(5);

	public static final String VMMNTTag = "MNT";
	public static final String VMCSLTag = "CSL";
	public static final String VMDBGTag = "DBG";

	public IntegerConstant vmConfig;
	

	public VMConfiguration(IntegerConstant vmConfig) {
		this.vmConfig = vmConfig;
	}
	
	
	@Override
	public Constant compute() 
	{
		MicroEJLaunchSelectedConfiguration config;
		try {
			// The cast fails when the tab's current configuration is of another type; the catch
			// then logs a warning and returns TRUE.
			config = (MicroEJLaunchSelectedConfiguration) tab.getCurrentConfiguration();
		} catch (ClassCastException e) {
			Status status = new Status(IStatus.WARNING, "com.fenreren.microej.workbench.std", WorkbenchExtensionMessages.WarningVMConfigurationNotAvailable);
			Activator.log(status);
			return BooleanConstant.TRUE;
		}
		
		// The S3 flag takes precedence over the VM name.
		if (config.s3) {
			return BooleanConstant.valueOf(this.vmConfig == S3);
		}
		
		String vmName = config.vm.getName();
		// Suffixes are tested in the order MNT, CSL, DBG. For a name ending in CSL, the result is
		// true only when vmConfig is VMCSL.
		if (vmName.endsWith(VMMNTTag)) {
			return BooleanConstant.valueOf(this.vmConfig == VMMNT);
		}

		if (vmName.endsWith(VMCSLTag)) {
			return BooleanConstant.valueOf(this.vmConfig == VMCSL);
		}

		if (vmName.endsWith(VMDBGTag)) {
			return BooleanConstant.valueOf(this.vmConfig == VMDBG);
		}

		// A name that ends in none of the three tags matches only VMDefault.
		return BooleanConstant.valueOf(this.vmConfig == VMDefault);
	}
	
	
	@Override
	public void visitUsing(ExpressionVisitor visitor) 
	{
		visitor.visitVMConfiguration(this);
	}
	
	
	@Override
	public String toString() 
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("(VM is ");
		// A vmConfig that is not one of the five constants adds no label and prints "(VM is )".
		if (this.vmConfig == S3) {
			buffer.append("S3");
		} else if(this.vmConfig == VMDefault) {
			buffer.append("MicroJvm");
		} else if(this.vmConfig == VMCSL) {
			buffer.append("MicroJvm Console");
		} else if(this.vmConfig == VMDBG) {
			buffer.append("MicroJvm Debug");
		} else if(this.vmConfig == VMMNT) {
			buffer.append("MicroJvm Monitor");
		}
		buffer.append(')');
		
		return buffer.toString();
	}
	
}
