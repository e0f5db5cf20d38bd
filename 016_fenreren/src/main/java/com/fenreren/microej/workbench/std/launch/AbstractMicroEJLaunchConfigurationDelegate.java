package com.fenreren.microej.workbench.std.launch;

import com.fenreren.microej.workbench.std.tools.LaunchToolBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Specialization of AbstractLaunchConfigurationDelegate for the MicroEJ Plugin
 */
public abstract class AbstractMicroEJLaunchConfigurationDelegate extends AbstractLaunchConfigurationDelegate  implements AbstractMicroEJLaunchConfigurationConstants {


	/**
	 * The JPF installation directory property name.
	 */
	protected static final String PropertyJPFDir = "jpf.dir";
	
	/**
	 * The name of Virtual Machine property name.
	 */
	protected static final String PropertyVMName = "vm.name";
	
	/**
	 * The VM test directory property name.
	 */
	protected static final String PropertyVMDir = "vm.dir";

	/**
	 * Gets the name of the Virtual Machine to use for the specified configuration.
	 * @param config the input configuration.
	 * @return the Virtual Machine name.
	 */
	public static String getVM(ILaunchConfiguration config) {	
		return LaunchToolBox.getAttribute(config, MicroEJLaunchConfigurationVMAttribute, "");
	}


	/**
	 * Checks if given launch configuration files is intended for execution on S3<br>
	 * Works with Platform projects which are not available at this package level
	 */
	public  static boolean executeOnS3AndNotOnBoard( ILaunchConfiguration config)  {
		// A configuration without this attribute counts as S3.
		String  execution = LaunchToolBox.getAttribute(config, MicroEJLaunchConfigurationExecutionKindAttribute, MicroEJLaunchConfigurationExecutionKindS3);
		// Only the exact value "s3" means S3, so "board" or any other value answers false.
		return execution.equals(MicroEJLaunchConfigurationExecutionKindS3);
	}

 
	/**
	 * @return the Configuration Script Path used on Board
	 */
	public static String getLaunchConfigurationScriptBoard(ILaunchConfiguration config)  {
		return  LaunchToolBox.getAttribute(config, MicroEJLaunchConfigurationConfigurationScriptBoardAttribute, "");
	}

	
	/**
	 * @return the Configuration Script Path used on S3
	 */
	public static   String getLaunchConfigurationScriptS3(ILaunchConfiguration config)  {
		return  LaunchToolBox.getAttribute(config, MicroEJLaunchConfigurationConfigurationScriptAttribute, "");
	}
	
	
	/**
	 * @return the Extra Properties that can be added to VM
	 */
	public static List<String> getExtraProperties(ILaunchConfiguration config)  {
		// The default passed is null rather than an empty list, so callers must expect null when
		// the attribute was never set.
		return  LaunchToolBox.getAttribute(config, MicroEJLaunchConfigurationExtraPropertiesAttribute, (List<String>) null);
	}
	

	/**
	 * Concat the provided strings to a single string with a provided delimiter.
	 * 
	 * @param strings  the strings to concat
	 * @param delimiter  the delimiter
	 * @return the concatenated string
	 */
	protected static String concat(List<String> strings, char delimiter) {
		StringBuffer concat = new StringBuffer();
		// Starts at -1 because the pre-increment in the loop test brings it to 0 before the first
		// read. For example, ["a","b","c"] with ':' gives "a:b:c", and an empty list gives "".
		int i = -1;
		int stringsSize = strings.size();
		while (++i < stringsSize) {
			concat.append(strings.get(i));
			if (i < stringsSize - 1) {
				concat.append(delimiter);
			}
		}
		return concat.toString();
	}


	@Override
	protected List<String> getProtectedProperties() {
		// Copies the parent's list so it is never modified here, adds the three VM keys, and hands
		// back a read-only view.
		List<String> protectedProperties = new ArrayList<>(super.getProtectedProperties());
		protectedProperties.add(PropertyJPFDir);
		protectedProperties.add(PropertyVMName);
		protectedProperties.add(PropertyVMDir);
		return  Collections.unmodifiableList(protectedProperties);
	}

}
