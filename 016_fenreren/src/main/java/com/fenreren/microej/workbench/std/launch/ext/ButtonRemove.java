package com.fenreren.microej.workbench.std.launch.ext;

import com.fenreren.microej.workbench.CommonMessages;
import com.fenreren.microej.workbench.std.launch.tabs.ExtensionTab;
import com.fenreren.microej.workbench.std.tools.ButtonCreationInfo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.List;

/**
 * This button is connected to a list.
 * <p>
 * Pressing the "Remove" button will remove all the elements selected in the list. Items can be also removed by pressing
 * the Delete key.
 * </p>
 * <p>
 * {@link OptionChangedListener} are notified when the user presses the 'Remove' button.
 * </p>
 * <p>
 * When an option changed generates an error, the page is transferred to 'not complete' status.
 * </p>
 */
public class ButtonRemove extends ListButton {

  /**
   * Default constructor.
   */
  public ButtonRemove() {
    super(CommonMessages.Message_Remove);
  }

  @Override
  public ButtonCreationInfo create(final ExtensionTab tab, final ListOption list) {
    ButtonCreationInfo info = new ButtonCreationInfo(this.buttonText, this.tooltipText, new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent evt) {
        deleteSelectedItems(tab, list);
      }
    });
    // The Delete key also removes the selection, through the key listener carried by the creation
    // info.
    info.setKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        if (e.keyCode == SWT.DEL) {
          deleteSelectedItems(tab, list);
        }
      }
    });

    return info;
  }

  /**
   * Deletes selected item from the list.
   * 
   * @param tab
   *          tab.
   * @param list
   *          list.
   */
  private void deleteSelectedItems(ExtensionTab tab, ListOption list) {
    List listWidget = list.listWidget;

    int[] indices = listWidget.getSelectionIndices();
    // With nothing selected there is no removal and no notification.
    if (indices.length == 0)
      return;

    listWidget.remove(indices);

    // Reselects the item now at the first returned index, clamped to the last item. For example,
    // removing indices 3 and 4 from five items selects index 2. An emptied list gives -1, which
    // SWT ignores.
    int firstIndex = indices[0];
    int nbItems = listWidget.getItemCount();
    if (firstIndex >= nbItems) {
      firstIndex = nbItems - 1;
    }
    listWidget.select(firstIndex);

    list.notifyOptionChangedListeners();
    tab.updatePageState();
  }
}
