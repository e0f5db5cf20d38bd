package com.fenreren.microej.workbench.std.filesystem.nodes;

import java.io.File;
import java.util.Properties;

public class MicroJvm extends AbstractJVM implements Comparable<MicroJvm> {
	/**
	 * Micro VM kind.
	 */
	public final static int MICROJVM_DEFAULT = 1;

	/**
	 * Micro VM kind.
	 */
	public final static int MICROJVM_MONITORING = 2;

	/**
	 * Micro VM kind.
	 */
	public final static int MICROJVM_CONSOLE = 3;

	/**
	 * Micro VM kind.
	 */
	public final static int MICROJVM_DEBUG = 4;

	/**
	 * Pack Key Human Readable Name.
	 */
	public static final String KEY_HUMAN_READABLE_NAME = "name"; //$NON-NLS-1$

	/**
	 * The extra properties loaded from the pack definition.
	 */
	private Properties extraProperties;

	/**
	 * Micro Jvm kind, deduced from the VM name suffix.
	 */
	private int kind;

	public MicroJvm(File file, Properties extraProperties) {
		super(file);
		this.extraProperties = extraProperties;

		// Kind comes from the name suffix, e.g. a name ending in "DBG" gives MICROJVM_DEBUG. Any
		// other ending gives the default kind.
		String name = this.getName();
		if (name.endsWith("MNT")) { //$NON-NLS-1$
			this.kind = MICROJVM_MONITORING;
		} else if (name.endsWith("CSL")) { //$NON-NLS-1$
			this.kind = MICROJVM_CONSOLE;
		} else if (name.endsWith("DBG")) { //$NON-NLS-1$
			this.kind = MICROJVM_DEBUG;
		} else {
			this.kind = MICROJVM_DEFAULT;
		}
	}

	public int getKind() {
		return this.kind;
	}

	@Override
	public String getHumanReadableName() {
		// The pack's "name" property overrides the label based on kind.
		String result = this.extraProperties.getProperty(MicroJvm.KEY_HUMAN_READABLE_NAME);
		if (result == null) {
			switch (this.kind) {
				case MicroJvm.MICROJVM_DEFAULT: return "Default"; //$NON-NLS-1$
				case MicroJvm.MICROJVM_MONITORING: return "Monitoring"; //$NON-NLS-1$
				case MicroJvm.MICROJVM_CONSOLE: return "Trace"; //$NON-NLS-1$
				case MicroJvm.MICROJVM_DEBUG: return "Debug"; //$NON-NLS-1$
				// The constructor only assigns the four kinds above.
				default: throw new AssertionError();
			}
		} else {
			return result;
		}
	}

	// orders the VMs by ascending kind
	@Override
	public int compareTo(MicroJvm jvm) {
		// Sorts by ascending kind. Equal kinds give 0.
		if (jvm.kind > this.kind) {
			return -1;
		} else if (jvm.kind == this.kind) {
			return 0;
		} else {
			return 1;
		}
	}
}
