/*
 * Callback told the new dirty flag each time a story model sets it.
 */
package com.fenreren.microej.storyboard.models.listeners;

public interface DirtyListener
{
	void dirtyStateChanged(boolean dirty);
}
