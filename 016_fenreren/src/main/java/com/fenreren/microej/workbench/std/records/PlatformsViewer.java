/*
 * Builds a composite with two columns: a checkable tree on the left and a column of buttons on the
 * right. The tree gets its content from a PlatformsListProvider whose input is this object; the
 * provider reads the roots held in rootRecords through getRecords, and resetContent swaps those
 * roots and refreshes. Each check change, whether from the user or from the select all and
 * deselect all buttons, is passed on to the optional listener. Queries such as
 * getEnableCheckedElements walk the whole record tree, parents before children.
 */
package com.fenreren.microej.workbench.std.records;

import com.fenreren.microej.workbench.std.import_.ImportMessages;
import com.fenreren.microej.workbench.std.tools.ButtonCreationInfo;
import com.fenreren.microej.workbench.std.tools.RecordCheckedTreeViewer;
import com.fenreren.microej.workbench.std.tools.SWTToolBox;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * A checkable tree of platform records (name, version and optionally the licence state), with the
 * given extra buttons and the select all / deselect all buttons on its right.
 */
public class PlatformsViewer implements IRecordsHolder {

	public RecordCheckedTreeViewer platformsList;
	public Button[] extraButtons;
	public Button selectAll;
	public Button deselectAll;
	/**
	 * Starts empty, so the tree shows nothing until resetContent is called and getRecords never
	 * returns null before then.
	 */
	public AbstractRecord[] rootRecords = new AbstractRecord[0];

	/**
	 * May be null, in which case fireCheckStateChanged does nothing.
	 */
	private final IPlatformCheckStateChangedListener listener;

	public PlatformsViewer(Composite parent, int lines, IPlatformCheckStateChangedListener listener, ButtonCreationInfo[] buttons) {
		this(parent, lines, listener, buttons, false);
	}

	public PlatformsViewer(Composite parent, int lines, IPlatformCheckStateChangedListener listener, ButtonCreationInfo[] buttons, boolean licenseColumn) {
		this(parent, lines, listener, buttons, licenseColumn, RecordsMessages.Message_ColumnNameLabel);
	}

	/**
	 * @param nameLabel the header of the name column
	 */
	public PlatformsViewer(Composite parent, int lines, IPlatformCheckStateChangedListener listener, ButtonCreationInfo[] buttons, boolean licenseColumn, String nameLabel) {
		this.listener = listener;
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout layout = new GridLayout(2, false);
		// No margins, so the tree and buttons line up with the other controls of the parent.
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);

		this.platformsList = new RecordCheckedTreeViewer(composite, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
		Tree tree = this.platformsList.getTree();
		GridData treeData = new GridData(GridData.FILL_BOTH);
		// The height comes from the requested number of lines, so the tree shows that many rows
		// before it scrolls.
		treeData.heightHint = SWTToolBox.pixelsHeightHint(tree, lines);
		tree.setLayoutData(treeData);
		tree.setHeaderVisible(true);
		TreeColumn nameColumn = new TreeColumn(tree, SWT.LEFT);
		nameColumn.setText(nameLabel);
		// Widths are measured from sample strings in the tree's font rather than set in fixed
		// pixels.
		nameColumn.setWidth(SWTToolBox.pixelsWidthHint(tree, "[:o)] X_DEVICE_NAME_X-XXXXXX_NAME_XXXXXX")); //$NON-NLS-1$
		TreeColumn versionColumn = new TreeColumn(tree, SWT.CENTER);
		versionColumn.setText(RecordsMessages.Message_ColumnVersionLabel);
		versionColumn.setWidth(SWTToolBox.pixelsWidthHint(tree, "XX.XX.XX.XX")); //$NON-NLS-1$
		// The third column is added only when licenseColumn is true, and the same flag picks the
		// matching label provider below.
		if (licenseColumn) {
			TreeColumn licenseColumnItem = new TreeColumn(tree, SWT.CENTER);
			licenseColumnItem.setWidth(SWTToolBox.pixelsWidthHint(tree, "XXXX")); //$NON-NLS-1$
		}
		this.platformsList.setContentProvider(new PlatformsListProvider(this.platformsList, this,
				licenseColumn ? new PlatformsListLabelProviderWithLicenses() : new PlatformsListLabelProvider()));
		// The input is this viewer itself, and the provider reads the roots through getRecords.
		// JFace needs the content provider set before the input, so this order must stay.
		this.platformsList.setInput(this);
		this.platformsList.addCheckStateListener(new ICheckStateListener() {
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				fireCheckStateChanged();
			}
		});

		Composite buttonsComposite = new Composite(composite, SWT.NONE);
		buttonsComposite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		GridLayout buttonsLayout = new GridLayout();
		buttonsLayout.marginWidth = 0;
		buttonsLayout.marginHeight = 0;
		buttonsComposite.setLayout(buttonsLayout);
		// One button is made per creation info, in the given order, above select all and deselect
		// all; each of the three listeners is optional.
		this.extraButtons = new Button[buttons.length];
		for (int i = 0; i < buttons.length; i++) {
			ButtonCreationInfo info = buttons[i];
			Button button = SWTToolBox.createPushButton(buttonsComposite, info.message, null);
			button.setToolTipText(info.toolTipMessage);
			if (info.listener != null) {
				button.addSelectionListener(info.listener);
			}
			if (info.keyListener != null) {
				button.addKeyListener(info.keyListener);
			}
			if (info.mouseListener != null) {
				button.addMouseListener(info.mouseListener);
			}
			// The initial enabled state comes from the info, and callers reach each button later
			// through extraButtons at the same index.
			button.setEnabled(info.enabled);
			this.extraButtons[i] = button;
		}
		this.selectAll = SWTToolBox.createPushButton(buttonsComposite, ImportMessages.Message_ImportJPK_JPF_MainPageButtonSelectAll, null);
		this.selectAll.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				checkAll();
			}
		});
		this.deselectAll = SWTToolBox.createPushButton(buttonsComposite, ImportMessages.Message_ImportJPK_JPF_MainPageButtonDeselectAll, null);
		this.deselectAll.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setAllChecked(false);
			}
		});
	}

	private void fireCheckStateChanged() {
		if (this.listener != null) {
			this.listener.checkStateChanged();
		}
	}

	@Override
	public AbstractRecord[] getRecords() {
		return this.rootRecords;
	}

	/**
	 * @return the first selected record, or <code>null</code>.
	 */
	public AbstractRecord getFirstSelectedRecord() {
		// The selection of a tree viewer is structured, so the cast holds; an empty selection
		// gives null.
		IStructuredSelection selection = (IStructuredSelection) this.platformsList.getSelection();
		return (AbstractRecord) selection.getFirstElement();
	}

	/**
	 * @return all the records of the tree, parents before their children.
	 */
	public Collection<AbstractRecord> getAllElements() {
		return AbstractRecord.getAllTree(this.rootRecords);
	}

	/**
	 * @return all the records of the tree, parents before their children.
	 */
	public Object[] getFlattenElements() {
		// Collection.toArray returns a fresh array, so callers may change it without affecting the
		// tree.
		return getAllElements().toArray();
	}

	public boolean isChecked(AbstractRecord record) {
		return this.platformsList.getChecked(record);
	}

	/**
	 * @return the checked records that are neither grayed nor immortal.
	 */
	public Collection<AbstractRecord> getEnableCheckedElements() {
		Collection<AbstractRecord> result = new ArrayList<AbstractRecord>();
		// Keeps only the enabled records, then those the viewer shows as checked, in tree order.
		for (AbstractRecord record : AbstractRecord.getEnableRecords(getAllElements())) {
			if (isChecked(record)) {
				result.add(record);
			}
		}
		return result;
	}

	/**
	 * Shows the given records, unchecked.
	 */
	public void resetContent(AbstractRecord[] records) {
		// The array is stored as given, not copied, and refresh rebuilds the tree items from it.
		this.rootRecords = records;
		this.platformsList.refresh();
	}

	public void refresh() {
		this.platformsList.refresh();
	}

	public void checkAll() {
		setAllChecked(true);
	}

	/**
	 * Only the root records are set, and the listener is then called once for the whole batch. The
	 * explicit call is needed because setChecked from code does not notify JFace check-state
	 * listeners.
	 */
	private void setAllChecked(boolean state) {
		for (AbstractRecord record : this.rootRecords) {
			this.platformsList.setChecked(record, state);
		}
		fireCheckStateChanged();
	}
}
