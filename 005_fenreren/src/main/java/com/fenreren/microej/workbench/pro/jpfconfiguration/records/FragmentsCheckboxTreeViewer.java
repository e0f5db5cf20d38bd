package com.fenreren.microej.workbench.pro.jpfconfiguration.records;

import com.fenreren.microej.tools.TreeViewerUtilities;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

/**
 * A {@link CheckboxTreeViewer} to handle fragments selection.
 */
public class FragmentsCheckboxTreeViewer extends CheckboxTreeViewer {

	/**
	 * Create a new instance.
	 * 
	 * @param parent
	 *            the parent SWT control
	 * @param style
	 *            SWT style
	 */
	public FragmentsCheckboxTreeViewer(Composite parent, int style) {
		super(parent, style);
		TreeViewerUtilities.doubleClickAutoExpand(this);
		// Register directly Check state listener : propagate to children and update parents check state
		addCheckStateListener(new ICheckStateListener() {
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				doCheckStateChanged(event.getElement());
			}
		});
	}

	/**
	 * Propagates the check state of the specified <code>element</code> to its children or to its parent.
	 */
	protected void doCheckStateChanged(Object element) {
		// Top-level items are handled as parents and all others as children, so the tree is taken
		// to be two levels deep.
		Widget item = findItem(element);
		if (item instanceof TreeItem) {
			TreeItem treeItem = (TreeItem) item;
			TreeItem parentItem = treeItem.getParentItem();
			boolean checked = treeItem.getChecked();
			JPFConfigurationRecord childData = (JPFConfigurationRecord) treeItem.getData();
			// The record is updated before any isGrayed call, because grayed state is computed
			// from records, not from widgets.
			childData.setChecked(checked);
			if (parentItem == null) {
				// Parent case
				// Propagate the new parent check state to children
				Item[] children = getChildren(treeItem);
				// Only created items are returned here, so the record children are updated as well
				// below.
				for (int i = 0; i < children.length; i++) {
					TreeItem child = (TreeItem) children[i];
					child.setChecked(checked);
				}
				JPFConfigurationRecord[] realChildren = childData.getChildren();
				for (JPFConfigurationRecord realChild : realChildren) {
					realChild.setChecked(checked);
				}
				// Refresh the grayed state now that children are updated
				treeItem.setGrayed(childData.isGrayed());
			} else {
				// Child case
				parentItem.setGrayed(((JPFConfigurationRecord) parentItem.getData()).isGrayed());

				// The parent stays checked while any child is checked or disabled.
				if (!checked) {
					// The child was checked to unchecked

					// If there is no remaining checked child
					// and no disabled child
					// then the parent must be unchecked
					Item[] children = getChildren(parentItem);
					boolean keepParentChecked = false;
					for (int i = 0; i < children.length; i++) {
						TreeItem child = (TreeItem) children[i];
						// check checked or disabled child
						JPFConfigurationRecord childRecord = (JPFConfigurationRecord) child.getData();
						if (child.getChecked() || childRecord.isDisabled()) {
							keepParentChecked = true;
							break;
						}
					}
					if (!keepParentChecked) {
						// The private overload sets the widget and record directly, without
						// running this propagation again.
						setChecked(parentItem, false);
					}
				} else {
					// The child was unchecked to checked
					// Automatically check the parent
					setChecked(parentItem, true);
				}
				// Refresh the grayed state of the changed item
				treeItem.setGrayed(childData.isGrayed());
			}
		}
	}

	/**
	 * Checks or unchecks a {@link TreeItem} and updates the associated record state.
	 * 
	 * @param item
	 *            a TreeItem
	 * @param state
	 *            check state
	 */
	private void setChecked(TreeItem item, boolean state) {
		item.setChecked(state);
		// Update record
		JPFConfigurationRecord record = (JPFConfigurationRecord) item.getData();
		record.setChecked(state);
	}

	@Override
	public boolean setChecked(Object element, boolean state) {
		// Programmatic checks run the same propagation as user clicks, but only when the
		// superclass found the element.
		if (super.setChecked(element, state)) {
			doCheckStateChanged(element);
			return true;
		}

		return false;
	}

}
