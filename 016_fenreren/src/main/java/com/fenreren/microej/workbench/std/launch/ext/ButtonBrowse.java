package com.fenreren.microej.workbench.std.launch.ext;

import com.fenreren.microej.tools.VariablesSubstitution;
import com.fenreren.microej.workbench.CommonMessages;
import com.fenreren.microej.workbench.std.tools.DialogToolBox;

import org.eclipse.swt.widgets.Shell;

/**
 * This option is the predefined button browse.
 */
public class ButtonBrowse extends AbstractInputButtonWithDialog {

  /**
   * Extensions filter.
   */
  protected String[] extensions;

  /**
   * Constructor.
   * 
   * @param mode
   *          <code>MODE_*</code> value.
   * @param dialogTitle
   *          Dialog title.
   * @param extensions
   *          Extensions filter.
   */
  public ButtonBrowse(int mode, String dialogTitle, String[] extensions) {
    // Add mode shows the Browse label; every other mode shows Edit.
    super((mode == MODE_ADD) ? CommonMessages.Message_Browse : CommonMessages.Message_Edit, mode, dialogTitle);

    this.extensions = extensions;

  }

  @Override
  protected String openDialog(Shell shell, String initialValue) {
    String res = DialogToolBox.openBrowseDialog(shell, dialogTitle, extensions, initialValue);
    if (res != null) {
      // Paths are stored in the list in portable form; a cancelled dialog returns null unchanged.
      res = VariablesSubstitution.fullPathToPortableFile(res);
    }
    return res;
  }

}
