/*
 * Records the choices made on the execution tab: S3 or board execution, the VM, and the launch
 * script. The connect methods set each choice. isValid and isSame extend the parent class's checks
 * with these three values. The tab group compares two selections with isSame to decide whether the
 * options tab must be reloaded.
 */
package com.fenreren.microej.workbench.std.launch.application;

import com.fenreren.microej.workbench.std.filesystem.nodes.AbstractJVM;
import com.fenreren.microej.workbench.std.filesystem.nodes.AntScript;
import com.fenreren.microej.workbench.std.filesystem.nodes.LaunchScript;
import com.fenreren.microej.workbench.std.launch.tabs.ISelectedConfigurationWithScript;
import com.fenreren.microej.workbench.std.launch.tabs.SelectedConfiguration;

public class MicroEJLaunchSelectedConfiguration extends SelectedConfiguration implements ISelectedConfigurationWithScript {

	public boolean s3;
	public AbstractJVM vm;
	public LaunchScript script;

	public MicroEJLaunchSelectedConfiguration() {
	}

	public MicroEJLaunchSelectedConfiguration(MicroEJLaunchSelectedConfiguration c) {
		super(c);
		s3 = c.s3;
		vm = c.vm;
		script = c.script;
	}

	@Override
	public boolean isValid() {
		if (!super.isValid()) {
			return false;
		}
		// A script is always required, but a VM is required only for board execution. For example,
		// s3 true with vm null and a script is valid, while s3 false with vm null is not.
		if ((!s3 && vm == null) || script == null) {
			return false;
		}
		return true;
	}

	@Override
	public boolean isSame(SelectedConfiguration other) {
		if (!super.isSame(other)) {
			return false;
		}
		// The cast assumes that other is also a MicroEJLaunchSelectedConfiguration.
		MicroEJLaunchSelectedConfiguration otherMicroEJConf = (MicroEJLaunchSelectedConfiguration) other;
		// The VM and the script are compared by reference, so equal-looking but distinct objects
		// count as different and cause a reload.
		if (s3 != otherMicroEJConf.s3 || vm != otherMicroEJConf.vm || script != otherMicroEJConf.script) {
			return false;
		}
		return true;
	}

	public void connect(AbstractJVM vm) {
		this.vm = vm;
	}

	public void connectExecutionKind(boolean s3) {
		this.s3 = s3;
	}

	public void connectScript(LaunchScript script) {
		this.script = script;
	}

	@Override
	public AntScript getScript() {
		return script;
	}
}
