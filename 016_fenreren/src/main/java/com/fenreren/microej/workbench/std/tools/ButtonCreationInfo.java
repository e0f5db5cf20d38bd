/*
 * Holds what is needed to create one button: label, tooltip, selection listener and enabled state.
 * Key and mouse listeners are optional and are attached through setters after construction.
 */
package com.fenreren.microej.workbench.std.tools;

import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.SelectionListener;

public class ButtonCreationInfo {
	
	// ===== Attributes =====
	
	public String message;
	
	public String toolTipMessage;
	
	public SelectionListener listener;
	
	public KeyListener keyListener;
	
	/**
	 * Stays null unless setMouseListener is called.
	 */
	public MouseAdapter mouseListener;
	
	public boolean enabled;
	
	// ===== Constructor =====
	
	public ButtonCreationInfo(String message, String toolTipMessage, SelectionListener listener) {
		// The three-argument form always creates an enabled button.
		this(message, toolTipMessage, listener, true);
	}
	
	public ButtonCreationInfo(String message, String toolTipMessage, SelectionListener listener, boolean enabled) {
		this.message = message;
		this.toolTipMessage = toolTipMessage;
		this.listener = listener;
		this.enabled = enabled;
	}
	
	// ===== Interface =====
	
	public void setKeyListener(KeyListener listener) {
		this.keyListener = listener;
	}
	
	public void setMouseListener(MouseAdapter listener) {
		this.mouseListener = listener;
	}
	
}
