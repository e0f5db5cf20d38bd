/*
 * Shows a generated UID in a read-only field inside an information dialog with a single OK button.
 * When a members site is given, it also adds a link that opens that site. The constructor
 * normalizes the site into vendorUrl, which createCustomArea uses both for the link label and for
 * the launch.
 */
package com.fenreren.microej.workbench.std.prefs;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Pops up a dialog which shows a generated UID.<br>
 * <br>
 * This message will propose to fill the UID on the vendor's members site if one is specified
 *
 */
public class GeneratedUIDDialog extends MessageDialog {
	private final String uid;
	/**
	 * Null when no members site was supplied, and createCustomArea then adds no link.
	 */
	private final String vendorUrl;

	public GeneratedUIDDialog(Shell parentShell, String uid, String membersSite) {
		super(parentShell, PrefMessages.Message_GeneratedUID, null, PrefMessages.Message_GeneratedUIDDescription, MessageDialog.INFORMATION, //
				new String[] { IDialogConstants.OK_LABEL }, 0);
		this.uid = uid;

		if (membersSite != null) {
			if (!membersSite.matches("https?://.*")) {
				membersSite = "http://" + membersSite;
			}
			this.vendorUrl = membersSite;
		} else {
			this.vendorUrl = null;
		}
	}

	/** Builds the dialog */
	@Override
	public Control createCustomArea(Composite parent) {

		final Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		composite.setLayout(new GridLayout());

		final Composite uidCOntainer = new Composite(composite, SWT.NONE);
		uidCOntainer.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		uidCOntainer.setLayout(new GridLayout(2, false));

		final Label labelUid = new Label(uidCOntainer, SWT.NONE);
		labelUid.setLayoutData(new GridData(SWT.LEFT, SWT.NONE, false, false));
		labelUid.setText(PrefMessages.Message_GeneratedUIDDisplay);

		// READ_ONLY lets the user select and copy the UID but not edit it.
		final Text text = new Text(uidCOntainer, SWT.READ_ONLY);
		text.setLayoutData(new GridData(SWT.LEFT, SWT.NONE, false, false));
		text.setText(uid);

		if (vendorUrl != null) {
			String domain;
			try {
				// Only the host part is shown in the link text. A string that URL cannot parse is
				// shown whole.
				domain = new URL(vendorUrl).getHost();
			} catch (MalformedURLException e) {
				domain = vendorUrl;
			}

			final Link link = new Link(composite, SWT.NONE);
			// When a link is present, the UID field is stretched to the full width of its row.
			text.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
			link.setText(NLS.bind(PrefMessages.Message_FillUIDonMembersSite, domain));
			link.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Program.launch hands the full URL to the system's default handler.
					Program.launch(vendorUrl);
				}
			});
		}

		return composite;
	}
}
