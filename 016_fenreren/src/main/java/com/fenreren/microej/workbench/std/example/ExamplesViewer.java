/*
 * Tree of example kinds, categories and examples above a read-only description box. Selecting a
 * record shows its description, stores its example and calls listener.selectExample.
 * Double-clicking toggles a branch, or reports a leaf through listener.validateExample.
 * setExamples swaps in new roots, clears the stored example, refreshes and expands every level.
 */
package com.fenreren.microej.workbench.std.example;

import com.fenreren.microej.tools.TreeViewerUtilities;
import com.fenreren.microej.workbench.std.filesystem.nodes.Example;
import com.fenreren.microej.workbench.std.tools.SWTToolBox;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;

public class ExamplesViewer {
	private IExampleSelectionListener listener;
	private Composite workArea;
	private TreeViewer tree;
	private Text description;
	private KindRecord[] examples;
	private Example example;

	/**
	 * listener may be null; each notification checks it first.
	 */
	public ExamplesViewer(Composite composite, IExampleSelectionListener listener) {
		this.listener = listener;
		// Work area
		workArea = new Composite(composite, SWT.NONE);
		workArea.setLayoutData(new GridData(GridData.FILL_BOTH));
		workArea.setLayout(new GridLayout());
		// Tree
		tree = new TreeViewer(workArea, SWT.BORDER);
		TreeViewerUtilities.doubleClickAutoExpand(tree);
		Tree t = tree.getTree();
		GridData treeData =  new GridData(GridData.FILL_BOTH);
		treeData.heightHint = SWTToolBox.pixelsHeightHint(t, 15);
		t.setLayoutData(treeData);
		// Ignores the viewer input and always serves the examples field as roots; children come
		// from Record.getChildren, and hasChildren is true only when that array is non-empty.
		tree.setContentProvider(new ITreeContentProvider() {

			@Override
			public Object [] getElements(Object inputElement) {
				return examples;
			}

			@Override
			public boolean hasChildren(Object element) {
				if (getChildren(element).length > 0) return true;
				return false;
			}

			@Override
			public Object getParent(Object element) {
				return null;
			}

			@Override
			public Object[] getChildren(Object parentElement) {
				return ((Record)parentElement).getChildren();
			}

			@Override
			public void inputChanged(Viewer viewer, Object oldInput,
					Object newInput) {
			}

			@Override
			public void dispose() {
			}
		});
		tree.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return ((Record)element).getTitle();
			}
			@Override
			public Image getImage(Object element) {
				return ((Record)element).getImage();
			}
		});
		// Assigned before setInput so the first fetch of root elements returns an empty array.
		examples = new KindRecord[0];
		tree.setInput(this);
		tree.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				treeSelectionChanged();
			}
		});
		// Runs treeSelectionChanged first so the stored example matches the clicked record before
		// the listener validates it.
		tree.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				treeSelectionChanged();
				ITreeSelection s = (ITreeSelection)event.getSelection();
				Object element = s.getFirstElement();
				if (tree.isExpandable(element)) {
					tree.setExpandedState(element, !tree.getExpandedState(element));
				} else {
					if (listener != null)
						listener.validateExample(ExamplesViewer.this);
				}
			}
		});
		// Description
		description = new Text(workArea, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.READ_ONLY);
		description.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		GridData labelData =  new GridData(GridData.FILL_BOTH);

		labelData.minimumHeight = SWTToolBox.pixelsHeightHint(description, 15);
		description.setLayoutData(labelData);
	}

	public void setEnabled(boolean enabled) {
		workArea.setEnabled(enabled);
		tree.getControl().setEnabled(enabled);
		description.setEnabled(enabled);
	}

	public Control getControl() {
		return workArea;
	}

	public Example getSelectedExample() {
		return example;
	}

	/**
	 * Notifies the listener on every call, including when example is null.
	 */
	public void setExample(Example example) {
		this.example = example;
		if (listener != null)
			listener.selectExample(this);
	}

	/**
	 * Clears the stored example, which notifies the listener, then rebuilds the tree from the new
	 * roots.
	 */
	public void setExamples(KindRecord[] examples) {
		this.examples = examples;
		setExample(null);
		tree.refresh();
		tree.expandAll();
	}

	/**
	 * An empty selection clears the description text and the stored example; otherwise both come
	 * from the first selected record.
	 */
	private void treeSelectionChanged() {
		Record r = getTreeSelectedRecord();
		String content;
		Example example;
		if (r == null) {
			content = "";
			example = null;
		} else {
			content = r.getDescription();
			example = r.getExample();
		}
		description.setText(content);
		setExample(example);
	}

	private ITreeSelection getTreeSelection() {
		return (ITreeSelection) tree.getSelection();
	}

	public Record getTreeSelectedRecord() {
		return (Record) getTreeSelection().getFirstElement();
	}
}
