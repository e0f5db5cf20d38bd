/*
 * Checkbox tree viewer over Record elements that pushes a check change from one item down through
 * its created descendants. User clicks, caught by the listener added in the constructor, and the
 * overridden setChecked and setCheckedElements all go through doCheckStateChanged, which chooses
 * the new state and passes it to updateItem; updateItem and updateChildrenItems then recurse
 * through the subtree. Items whose Record is disabled always show checked and grayed but still
 * pass the chosen state on to their children.
 */
package com.fenreren.microej.workbench.std.tools;

import com.fenreren.microej.tools.TreeViewerUtilities;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

public class RecordCheckedTreeViewer extends CheckboxTreeViewer {
	
	public RecordCheckedTreeViewer(Composite parent, int style) {
		super(parent, style);
		TreeViewerUtilities.doubleClickAutoExpand(this);
		addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				doCheckStateChanged(event.getElement());
			}
		});
	}
	
	protected void doCheckStateChanged(Object element) {
		Widget obj = findItem(element);
		if(obj instanceof TreeItem){
			TreeItem item = (TreeItem) obj;
			Record record = (Record) obj.getData();
			boolean newState = false;
			if(record.isDisabled()){
				Item[] children = getChildren(obj);
				boolean allChecked = true;
				boolean allUnchecked = true;
				for(int i =0; i < children.length;i++){
					TreeItem curr = (TreeItem) children[i];
					boolean checked = curr.getChecked();
					if(!checked){
						allChecked = false;
					}else{
						allUnchecked = false;
					}
				}
				// Both flags stay true only with zero children, so a disabled item picks false
				// only when every child is checked: children checked and checked give false,
				// checked and unchecked give true, so a click toggles the subtree.
				newState = ((allChecked == allUnchecked) || !allChecked);
			}else{
				newState = item.getChecked();
			}
			updateItem(item, newState);
		}
	}

	private void updateItem(TreeItem item, boolean newState) {
		Record record = (Record) item.getData();
		if(record.isDisabled()){
			item.setChecked(true);
			item.setGrayed(true);
		}else{
			item.setChecked(newState);
			item.setGrayed(false);
		}
		updateChildrenItems(item,newState);
	}

	private void updateChildrenItems(TreeItem item, boolean newState) {
		Item[] children = getChildren(item);
		for(int i =0; i < children.length;i++){
			TreeItem curr = (TreeItem) children[i];
			if(curr.getData() != null && (curr.getChecked() != newState || curr.getGrayed())){
				updateItem(curr, newState);
			}
		}
	}
	
	@Override
	public boolean setChecked(Object element, boolean state) {
		if(super.setChecked(element, state)){
			doCheckStateChanged(element);
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public void setCheckedElements(Object[] elements) {
		super.setCheckedElements(elements);
		for(int i=0; i < elements.length; i++){
			doCheckStateChanged(elements[i]);
		}
	}
}
