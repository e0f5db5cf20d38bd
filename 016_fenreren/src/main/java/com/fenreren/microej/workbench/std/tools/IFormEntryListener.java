/*
 * Listener whose methods each receive a FormEntry for focus, dirty text, value change, browse
 * button and selection events, on top of the inherited hyperlink events.
 */
package com.fenreren.microej.workbench.std.tools;

import org.eclipse.ui.forms.events.IHyperlinkListener;

public interface IFormEntryListener extends IHyperlinkListener {
	
	void focusGained(FormEntry entry);
	void textDirty(FormEntry entry);
	void textValueChanged(FormEntry entry);
	void browseButtonSelected(FormEntry entry);
	void selectionChanged(FormEntry entry);
	
}
