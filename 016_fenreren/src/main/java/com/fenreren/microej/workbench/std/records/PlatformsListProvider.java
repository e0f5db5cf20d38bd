/*
 * Supplies a table or tree of AbstractRecords. Top-level rows come from the records holder, and
 * children come from each record's getElements; both are copied and sorted by the records' natural
 * order. The constructor installs the label provider, the license variant by default. It also
 * attaches a PlatformToolTip whose helper maps the mouse position to the viewer cell under it.
 */
package com.fenreren.microej.workbench.std.records;

import com.fenreren.microej.workbench.std.tools.ListToolBox;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;

public class PlatformsListProvider implements IStructuredContentProvider, ITreeContentProvider {

	private final ColumnViewer viewer;
	private final IRecordsHolder recordsHolder;

	public PlatformsListProvider(final ColumnViewer viewer, IRecordsHolder recordsHolder, IBaseLabelProvider labelProvider) {
		this.viewer = viewer;
		this.recordsHolder = recordsHolder;
		viewer.setLabelProvider(labelProvider);

		// The hovered cell is both the tooltip area and the anchor bounds, so moving to another
		// cell brings up a new tooltip for that row.
		new PlatformToolTip(viewer.getControl(), new ToolTipHelper() {

			@Override
			public AbstractRecord getRecord(Event event) {
				ViewerCell cell = getViewerCell(event);
				Object element = cell.getItem().getData();
				AbstractRecord record = (AbstractRecord) element;
				return record;
			}

			@Override
			public Object getToolTipArea(Event event) {
				return getViewerCell(event);
			}

			@Override
			public Rectangle getControlBounds(Event event) {
				ViewerCell cell = getViewerCell(event);
				return cell.getBounds();
			}

			private ViewerCell getViewerCell(Event event) {
				return PlatformsListProvider.this.viewer.getCell(new Point(event.x, event.y));
			}

		});

	}

	public PlatformsListProvider(ColumnViewer viewer, IRecordsHolder recordsHolder) {
		this(viewer, recordsHolder, new PlatformsListLabelProviderWithLicenses());
	}

	/**
	 * Sorts in place with Arrays.sort, so the records must be mutually comparable; callers pass an
	 * array built from a fresh list.
	 */
	private AbstractRecord[] sort(AbstractRecord[] records) {
		Arrays.sort(records);

		return records;
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		return getSortedVisibleElements(((AbstractRecord) parentElement).getElements());
	}

	@Override
	public Object[] getElements(Object inputElement) {
		return getSortedVisibleElements(this.recordsHolder.getRecords());
	}

	/**
	 * Copies every element into a new list and sorts the array built from it, so the caller's
	 * array keeps its order. Null input returns null.
	 */
	private AbstractRecord[] getSortedVisibleElements(AbstractRecord[] elements) {
		if (elements != null) {
			ArrayList<AbstractRecord> visibleElementsList = new ArrayList<AbstractRecord>();
			int elementsLength = elements.length;
			for (int i = -1; ++i < elementsLength;) {
				visibleElementsList.add(elements[i]);
			}
			return sort(ListToolBox.toArray(AbstractRecord.class, visibleElementsList));
		}

		return null;
	}

	/**
	 * True only for a non-null, non-empty child array.
	 */
	@Override
	public boolean hasChildren(Object element) {
		AbstractRecord[] children = ((AbstractRecord) element).getElements();
		if (children != null) {
			if (children.length > 0) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Always null, so the viewer cannot go from a child up to its parent record.
	 */
	@Override
	public Object getParent(Object element) {
		return null;
	}

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}


}
