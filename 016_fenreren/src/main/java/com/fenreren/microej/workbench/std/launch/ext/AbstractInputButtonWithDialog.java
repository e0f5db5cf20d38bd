package com.fenreren.microej.workbench.std.launch.ext;

import com.fenreren.microej.workbench.std.launch.tabs.ExtensionTab;
import com.fenreren.microej.workbench.std.tools.ButtonCreationInfo;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

/**
 * A list button that opens a dialog to add or modify a list entry.
 */
public abstract class AbstractInputButtonWithDialog extends ListButton {

  /** Option mode value for add */
  public static final int MODE_ADD = 1;
  /** Option mode value for modify */
  public static final int MODE_MODIFY = 2;

  /**
   * Dialog box title.
   */
  protected String dialogTitle;

  /**
   * Options mode, <code>MODE_*</code> value.
   */
  protected int mode;

  /**
   * Constructor.
   * 
   * @param buttonText
   *          text displayed on the button
   * @param mode
   *          <code>MODE_*</code> value.
   * @param dialogTitle
   *          Dialog title.
   */
  public AbstractInputButtonWithDialog(String buttonText, int mode, String dialogTitle) {
    super(buttonText);
    this.mode = mode;
    this.dialogTitle = dialogTitle;
  }

  /**
   * Every button runs the action on click. Modify-mode buttons also run it on a double click,
   * delivered through the mouse listener carried by the creation info.
   */
  @Override
  public final ButtonCreationInfo create(final ExtensionTab tab, final ListOption list) {
    ButtonCreationInfo info = new ButtonCreationInfo(this.buttonText, this.tooltipText, new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent evt) {
        performAction(tab, list);
      }
    });

    if (this.mode == MODE_MODIFY) {
      info.setMouseListener(new MouseAdapter() {
        @Override
        public void mouseDoubleClick(MouseEvent e) {
          performAction(tab, list);
        }
      });
    }
    return info;
  }

  /**
   * Performs dialog action: open dialog and update the list with the result.
   * 
   * @param tab
   *          tab
   * @param list
   *          list
   */
  protected void performAction(ExtensionTab tab, ListOption list) {
    List listWidget = list.listWidget;

    String initialValue;
    // Add mode opens an empty dialog. Modify mode edits the single selected item and does nothing
    // when zero or several items are selected.
    if (this.mode == MODE_ADD) {
      initialValue = "";
    } else if (this.mode == MODE_MODIFY) {
      if (listWidget.getSelectionCount() != 1) {
        return;
      } else {
        initialValue = listWidget.getSelection()[0];
      }
    } else {
      // Only MODE_ADD and MODE_MODIFY are handled; any other mode fails here.
      throw new AssertionError();
    }

    String result = openDialog(tab.getControl().getShell(), initialValue);
    // Null means the dialog was cancelled, so the list is left unchanged.
    if (result == null) {
      return;
    }

    if (this.mode == MODE_ADD) {
      listWidget.add(result);
    } else if (this.mode == MODE_MODIFY) {
      // Replaces the selected item in place, keeping its position in the list.
      int index = listWidget.getSelectionIndex();
      listWidget.setItem(index, result);
    } else {
      throw new AssertionError();
    }

    // Listeners are notified before the page state is refreshed, so the refresh sees their
    // reactions.
    list.notifyOptionChangedListeners();
    tab.updatePageState();
  }

  protected abstract String openDialog(Shell shell, String initialValue);
}
