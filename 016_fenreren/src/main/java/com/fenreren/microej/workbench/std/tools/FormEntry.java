/*
 * Passes the constructor arguments straight to the PDE entry. When a listener is set, it is
 * wrapped in an adapter that implements PDE's listener interface. Link events are forwarded
 * unchanged, while entry events send this subclass, so std listeners receive their own type.
 */
package com.fenreren.microej.workbench.std.tools;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * PDE's label, text and browse button entry (org.eclipse.pde.internal.ui.parts.FormEntry), whose
 * events go to std's own {@link IFormEntryListener}.
 */
@SuppressWarnings("restriction")
public class FormEntry extends org.eclipse.pde.internal.ui.parts.FormEntry {

	public FormEntry(Composite parent, FormToolkit toolkit, String labelText, String browseText, boolean linkLabel) {
		super(parent, toolkit, labelText, browseText, linkLabel);
	}

	public void setFormEntryListener(final IFormEntryListener listener) {
		// A null listener is passed to PDE as null instead of being wrapped in an adapter that
		// would call through to null.
		setFormEntryListener(listener == null ? null : new org.eclipse.pde.internal.ui.parts.IFormEntryListener() {
			@Override
			public void linkEntered(HyperlinkEvent e) {
				listener.linkEntered(e);
			}

			@Override
			public void linkExited(HyperlinkEvent e) {
				listener.linkExited(e);
			}

			@Override
			public void linkActivated(HyperlinkEvent e) {
				listener.linkActivated(e);
			}

			@Override
			public void focusGained(org.eclipse.pde.internal.ui.parts.FormEntry entry) {
				// The entry argument is dropped and FormEntry.this is sent instead, so each
				// adapter speaks only for the entry it was set on.
				listener.focusGained(FormEntry.this);
			}

			@Override
			public void textDirty(org.eclipse.pde.internal.ui.parts.FormEntry entry) {
				listener.textDirty(FormEntry.this);
			}

			@Override
			public void textValueChanged(org.eclipse.pde.internal.ui.parts.FormEntry entry) {
				listener.textValueChanged(FormEntry.this);
			}

			@Override
			public void browseButtonSelected(org.eclipse.pde.internal.ui.parts.FormEntry entry) {
				listener.browseButtonSelected(FormEntry.this);
			}

			@Override
			public void selectionChanged(org.eclipse.pde.internal.ui.parts.FormEntry entry) {
				listener.selectionChanged(FormEntry.this);
			}
		});
	}
}
