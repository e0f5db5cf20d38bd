package com.fenreren.microej.workbench.std.launch.ext;

/**
 * Listener implementation used to know when enable state of a node should be
 * recomputed
 *
 */
public class EnableStateListener implements OptionChangedListener {

	/**
	 * Node that should be told to update its enable state
	 */
	public JPFExtensionTabNode target;

	/**
	 * Construtor
	 *
	 * @param target
	 *            Node to refresh when listener is called
	 */
	public EnableStateListener(JPFExtensionTabNode target) {
		this.target = target;
	}

	/**
	 * Called on every change of a watched option, so the target re-evaluates its enable condition.
	 */
	@Override
	public void changed() {
		target.refreshEnableState();
	}
}
