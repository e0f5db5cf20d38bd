package com.fenreren.microej.workbench.std.launch.ext;

import java.util.Iterator;
import java.util.List;

/**
 * This object groups a set of check boxes. When a box is clicked, it becomes the only checked box of the group.
 */
public class CheckBoxGroup implements OptionChangedListener {

  /**
   * List of boxes to group.
   */
  protected List checkBoxGroup;

  /**
   * True if the value of this box was 'checked'.
   */
  protected boolean[] state;

  /**
   * Set when this class is in running state.
   */
  protected boolean running;

  /**
   * Constructor: check the first box from the list,
   * 
   * @param boxes
   *          boxes to group.
   */
  public CheckBoxGroup(List boxes) {
    this.checkBoxGroup = boxes;

    state = new boolean[checkBoxGroup.size()];

    int i = 0;
    for (Iterator it = checkBoxGroup.iterator(); it.hasNext();) {
      try {
        ChangeCheckBoxOption current = ((ChangeCheckBoxOption) it.next());
        current.addOptionChangedListener(this);

        boolean initialValue = (i == 0);
        // Only the first box starts checked. Entries that are not ChangeCheckBoxOption are skipped
        // but still take an index.
        current.setInitialValue(initialValue);
        state[i] = initialValue;

      } catch (ClassCastException e) {
        e.printStackTrace();
      }
      i++;
    }

  }

  @Override
  public void changed() {
    // Reentry guard: setSelection below notifies listeners, which calls back into this method.
    if (running) {
      return;
    }

    running = true;

    // -- Find the box whose selection differs from the recorded state
    int i = 0;
    ChangeCheckBoxOption selectedBox = null;
    for (Iterator it = checkBoxGroup.iterator(); it.hasNext();) {
      try {
        ChangeCheckBoxOption current = ((ChangeCheckBoxOption) it.next());

        // If several boxes differ from the recorded state, the last one found wins.
        if (current.getSelection() != state[i]) {
          selectedBox = current;
        }

      } catch (ClassCastException e) {
      }
      i++;
    }

    if (selectedBox != null) {
      // -- Set all the others checkbox to false
      i = 0;
      for (Iterator it = checkBoxGroup.iterator(); it.hasNext();) {
        try {
          ChangeCheckBoxOption current = ((ChangeCheckBoxOption) it.next());

          // Clicking the checked box to clear it selects it again, so it stays checked.
          boolean check = (current == selectedBox);
          current.setSelection(check);
          state[i] = check;

        } catch (ClassCastException e) {
        }
        i++;
      }
    }
    running = false;
  }
}
