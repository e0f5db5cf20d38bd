package com.fenreren.microej.workbench.std.launch.ext;

import com.fenreren.microej.workbench.std.ImagesConstants;
import com.fenreren.microej.workbench.std.launch.WorkbenchExtensionMessages;
import com.fenreren.microej.workbench.std.launch.tabs.ExtensionTab;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Text field option that displays stars instead of the typed characters (for password entry).
 */
public class PasswordFieldOption extends TextFieldOption {

	private static final char PASSWORD_MASK_CHARACTER = '*';
	/**
	 * An echo char of zero turns masking off in SWT, so the typed text shows.
	 */
	private static final char PASSWORD_RESET_MASK_CHARACTER = '\0';
	private Button showHideButton;

	/**
	 * PasswordFieldOption constructor.
	 * @param label
	 *            the label of the text. If set to "", the label is not created.
	 * @param outputProperty
	 *            the name of the property that can be accessed by the final
	 *            user.
	 */
	public PasswordFieldOption(ILabel label, String outputProperty) {
		super(label, outputProperty);
	}

	@Override
	public void createControl(ExtensionTab tab, Composite parent) {
		super.createControl(tab, parent);
		// Masking is on right after creation, matching the button's initial "show" image.
		this.text.setEchoChar(PASSWORD_MASK_CHARACTER);
		
		final Image imageShow = ImagesConstants.getImage("password_eye.png");
		final Image imageHide = ImagesConstants.getImage("password_eye_strike.png");
		// Added to the text's composite after the text, taking the extra grid column counted by
		// getWidgetsCount.
		this.showHideButton = new Button(this.composite, SWT.TOGGLE);
		this.showHideButton.setImage(imageShow);
		this.showHideButton.setToolTipText(WorkbenchExtensionMessages.ShowHidePassword);
		this.showHideButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The echo char, not the toggle state, decides the direction, so the image always
				// matches the current masking.
				if (text.getEchoChar() == PASSWORD_MASK_CHARACTER) {
					text.setEchoChar(PASSWORD_RESET_MASK_CHARACTER);
					showHideButton.setImage(imageHide);
				} else {
					text.setEchoChar(PASSWORD_MASK_CHARACTER);
					showHideButton.setImage(imageShow);
				}
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// Nothing
			}
		});
	}

	@Override
	protected int getWidgetsCount() {
		// Label, text and the show/hide button.
		return 3;
	}

}
