package com.fenreren.microej.workbench.std.launch.ext;

import com.fenreren.microej.workbench.CommonMessages;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * This option is the predefined button input text.
 */
public class ButtonInputText extends AbstractInputButtonWithDialog {

  /**
   * Dialog box message.
   */
  public String dialogMessage;

  /**
   * Dialog box entry validator.
   */
  public IInputValidator entryValidator;

  /**
   * Constructor.
   * 
   * @param mode
   *          <code>MODE_*</code> value.
   * @param dialogTitle
   *          Dialog title.
   * @param dialogMessage
   *          Dialog message.
   * @param entryValidator
   *          Entry validator.
   */
  public ButtonInputText(int mode, String dialogTitle, String dialogMessage, IInputValidator entryValidator) {
    // Add mode shows the Add label; every other mode shows Edit.
    super((mode == MODE_ADD) ? CommonMessages.Message_Add : CommonMessages.Message_Edit, mode, dialogTitle);

    this.dialogMessage = dialogMessage;
    this.entryValidator = entryValidator;
  }

  @Override
  protected String openDialog(Shell shell, String initialValue) {
    // A null validator lets the dialog accept any entry.
    InputDialog dialog = new InputDialog(shell, dialogTitle, dialogMessage,
        initialValue, entryValidator);
    int status = dialog.open();
    // Any close other than OK counts as cancel and yields null, leaving the list untouched.
    if (status != Window.OK) {
      return null;
    }

    return dialog.getValue();
  }

}
