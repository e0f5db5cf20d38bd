package com.fenreren.microej.workbench.std.launch.ext;

import com.fenreren.microej.workbench.CommonMessages;
import com.fenreren.microej.workbench.std.launch.tabs.ExtensionTab;
import com.fenreren.microej.workbench.std.tools.ButtonCreationInfo;
import com.fenreren.microej.workbench.std.tools.ButtonUpDownToolBox;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * This button is connected to a list.
 * <p>
 * Pressing the "Up" button will move the selected element up in the list. Same for the 'Down" button.
 * </p>
 * <p>
 * Notice that the 'Up' button only works if the top element is not already selected, and the same for the 'Down' button.
 * </p>
 * <p>
 * {@link OptionChangedListener} are notified when the user presses a button.
 * </p>
 * <p>
 * When an option changed generates an error, the page is transferred to 'not complete' status.
 * </p>
 */
public class ButtonUpDown extends ListButton {

  /**
   * <code>true</code> if this is the 'Up' button.
   */
  public boolean upAndNotDown;

  /**
   * Constructor.
   * 
   * @param upAndNotDown
   *          <code>true</code> if this is the 'Up' button.
   */
  public ButtonUpDown(boolean upAndNotDown) {
    // The flag picks the Up or Down label and also sets the move direction.
    super(upAndNotDown ? CommonMessages.Message_Up : CommonMessages.Message_Down);

    this.upAndNotDown = upAndNotDown;
  }

  @Override
  public ButtonCreationInfo create(final ExtensionTab tab, final ListOption list) {
    ButtonCreationInfo info = new ButtonCreationInfo(this.buttonText, this.tooltipText, new SelectionAdapter() {

      @Override
      public void widgetSelected(SelectionEvent evt) {
        // Listeners are notified and the page refreshed on every press, even when the selection
        // could not move.
        ButtonUpDownToolBox.move(list.listWidget, upAndNotDown);

        // Notification comes before the page refresh so the refresh sees any listener reactions.
        list.notifyOptionChangedListeners();
        tab.updatePageState();
      }
    });

    return info;
  }
}
