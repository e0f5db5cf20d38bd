/*
 * Shows the fragment groups of the current XPF as a filterable checkbox tree and keeps that tree
 * and the model's group list in step in both directions. updateContent builds the tree records
 * from the XPF and from the model's groups: it checks each listed group and unchecks the fragments
 * named in its "without" entries. A check change in the tree goes through updateModel, which
 * rewrites the model's groups from the checked elements and then compares them against the
 * snapshot taken by save to decide the dirty state. The section is also the tree's content
 * provider, serving allGroups as roots and each record's children below them. Model notifications
 * arrive through the Observer registration made in the constructor, and tree selections are passed
 * on to the registered ModulesSelectionListener instances.
 */
package com.fenreren.microej.workbench.pro.jpfconfiguration;

import com.fenreren.microej.workbench.pro.filesystem.nodes.FragmentsGroup;
import com.fenreren.microej.workbench.pro.filesystem.nodes.XPF;
import com.fenreren.microej.workbench.pro.jpfconfiguration.actions.CollapseAction;
import com.fenreren.microej.workbench.pro.jpfconfiguration.actions.ExpandAction;
import com.fenreren.microej.workbench.pro.jpfconfiguration.platformmodel.Group;
import com.fenreren.microej.workbench.pro.jpfconfiguration.platformmodel.Without;
import com.fenreren.microej.workbench.pro.jpfconfiguration.records.FragmentRecord;
import com.fenreren.microej.workbench.pro.jpfconfiguration.records.FragmentsCheckboxTreeViewer;
import com.fenreren.microej.workbench.pro.jpfconfiguration.records.FragmentsListLabelProvider;
import com.fenreren.microej.workbench.pro.jpfconfiguration.records.GroupRecord;
import com.fenreren.microej.workbench.pro.jpfconfiguration.records.JPFConfigurationRecord;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.InvalidVersionException;
import com.fenreren.microej.workbench.std.tools.FormLayoutFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.pde.internal.ui.PDEUIMessages;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;

public class ModulesSection extends MicroEJSection implements IStructuredContentProvider, ITreeContentProvider, Observer {
	
	/**
	 * Filtered tree that wraps the checkbox viewer; it is created in createSection, and every
	 * other method that reaches the viewer depends on that having run.
	 */
	private CheckboxFilteredTree treeViewer;
	private List<ModulesSelectionListener> selectionListeners = new ArrayList<>();

	/**
	 * Root records returned by getElements: empty after clean, and rebuilt and sorted by
	 * updateContent, including extra groups for model groups that the XPF no longer has.
	 */
	private GroupRecord[] allGroups;
	/**
	 * XPF whose groups were last loaded; updateContent compares it by identity so it can skip
	 * rebuilding when the model returns the same instance.
	 */
	private XPF xpf;
	/**
	 * Copy of the model's group list taken at save. updateModel builds new Group objects instead
	 * of changing the old ones, so this snapshot keeps the saved state that isDirtyGroups compares
	 * against.
	 */
	private List<Group> initialGroups;

	/**
	 * Makes FilteredTree create a FragmentsCheckboxTreeViewer so the filtered tree has checkboxes;
	 * getViewer narrows the return type so callers need no cast.
	 */
	class CheckboxFilteredTree extends FilteredTree {

		public CheckboxFilteredTree(Composite parent, int treeStyle) {
			super(parent, treeStyle, new PatternFilter(), true);
		}

		@Override
		protected TreeViewer doCreateTreeViewer(Composite parent, int style) {
			return new FragmentsCheckboxTreeViewer(parent, style);
		}

		@Override
		public CheckboxTreeViewer getViewer() {
			return (CheckboxTreeViewer) super.getViewer();
		}
	}
	
	public ModulesSection(Composite parent, FormToolkit toolkit, int style, Model model) {
		super(parent, toolkit, style, model);
		// Lets model notifications reach update(Observable, Object), which hands them to update().
		model.addObserver(this);
	}
	
	@Override
	protected void createSection(Section section, FormToolkit toolkit) {
		
		section.setText(JPFConfigurationMessages.FragmentsTitle);
		
		section.setLayout(FormLayoutFactory.createClearTableWrapLayout(true, 2));
		TableWrapData data = new TableWrapData(256);
		section.setLayoutData(data);
		section.setDescription(JPFConfigurationMessages.FragmentsDescription);

		Composite client = toolkit.createComposite(section);
		client.setLayout(FormLayoutFactory.createSectionClientTableWrapLayout(false, 1));
		section.setClient(client);
		toolkit.paintBordersFor(client);
				
		treeViewer = new CheckboxFilteredTree(client, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		TableWrapData treeViewerData = new TableWrapData(256);
		treeViewerData.heightHint = 300;
		treeViewer.setLayoutData(treeViewerData);

		CheckboxTreeViewer checkboxTreeViewer = treeViewer.getViewer();
		
		// Every checkbox toggle rewrites the model's group list from the whole checked state, not
		// just from the element that changed.
		checkboxTreeViewer.addCheckStateListener(new ICheckStateListener() {
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				updateModel();
			}
		});
		
		// This section answers the getElements, getChildren and hasChildren calls for the viewer.
		checkboxTreeViewer.setContentProvider(this);
		checkboxTreeViewer.setLabelProvider(new FragmentsListLabelProvider());
		
		Tree tree = checkboxTreeViewer.getTree();
		TreeColumn column1 = new TreeColumn(tree, SWT.LEFT);
		column1.setText(JPFConfigurationMessages.FragmentsNameColumn);
		column1.setWidth(300);
		tree.setHeaderVisible(true);
		
		// Only the first selected element is passed on, to every listener, through the overload
		// that matches its type; an empty selection gives null and matches neither branch, so
		// nothing is sent.
		checkboxTreeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				
				StructuredSelection selection = (StructuredSelection) checkboxTreeViewer.getSelection();
				
				Object element = selection.getFirstElement();
				if (element instanceof GroupRecord) {
					for (ModulesSelectionListener selectionListener : selectionListeners) {
						selectionListener.fragmentSelected((GroupRecord) element);
					}
				} else if (element instanceof FragmentRecord) {
					for (ModulesSelectionListener selectionListener : selectionListeners) {
						selectionListener.fragmentSelected((FragmentRecord) element);
					}
				}
			}
		});
		
		createSectionToolbar(section, toolkit);
		
		// Sets allGroups to an empty array before setInput, so the first getElements call returns
		// no rows instead of null.
		clean();
		checkboxTreeViewer.setInput(this);
	}
	
	private void createSectionToolbar(Section section, FormToolkit toolkit) {
		
		ToolBarManager toolBarmanager = new ToolBarManager(SWT.FLAT);
		ToolBar toolbar = toolBarmanager.createControl(section);
		// The hand cursor is an SWT resource, so it is created here and disposed together with the
		// toolbar.
		final Cursor handCursor = new Cursor(Display.getCurrent(), SWT.CURSOR_HAND);
		toolbar.setCursor(handCursor);
		// Cursor needs to be explicitly disposed
		toolbar.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				handCursor.dispose();
			}
		});
		
		CheckboxTreeViewer viewer = treeViewer.getViewer();
		
		Action collapseAllAction = new CollapseAction(viewer, PDEUIMessages.ExtensionsPage_collapseAll);
		Action expandAllAction = new ExpandAction(viewer, JPFConfigurationMessages.ExpandAll);
		
		toolBarmanager.add(collapseAllAction);
		toolBarmanager.add(expandAllAction);
		
		toolBarmanager.update(true);
		section.setTextClient(toolbar);
	}

	/**
	 * Drops all records and repaints the tree empty; used on first creation and after a failed
	 * update.
	 */
	private void clean() {
		allGroups = new GroupRecord[0];
		treeViewer.getViewer().refresh();
	}

	/*
	 * Rebuilds the model groups from the checked elements of the tree.
	 */
	private void updateModel() {
	
		// Clears the model's own list in place, so the groups are rebuilt from the tree alone.
		List<Group> groups = model.getGroups();
		groups.clear();
		CheckboxTreeViewer checkboxTreeViewer = treeViewer.getViewer();

		Object[] checkedElements = checkboxTreeViewer.getCheckedElements();
		Hashtable<Group, JPFConfigurationRecord> fragmentsRecords = new Hashtable<Group, JPFConfigurationRecord>();
		// Only checked GroupRecords produce groups, and a checked fragment under an unchecked
		// group is ignored. For example, if group A is checked with fragment x checked and
		// fragment y unchecked, the result is Group A with one Without named y.
		for (Object object : checkedElements) {
			if (object instanceof GroupRecord) {
				GroupRecord groupRecord = (GroupRecord) object;
				Group group = new Group();
				group.setName(groupRecord.getName());
				groups.add(group);
				fragmentsRecords.put(group, groupRecord);
				
				List<Without> withouts = group.getWithout();
				withouts.clear();

				FragmentRecord[] fragmentRecords = groupRecord.getChildren();
				for (FragmentRecord fragmentRecord : fragmentRecords) {
					if (!fragmentRecord.isChecked()) {
						Without without = new Without();
						without.setName(fragmentRecord.getName());
						withouts.add(without);
					}
				}
			}
		}
		
		// Recomputes the dirty flag against the saved snapshot right after every model rewrite.
		dirtyStateChanged();
	}

	@Override
	protected void save() {
		super.save();
		List<Group> groups = model.getGroups();
		// Copies the list so the clear() and add() calls made later by updateModel leave the
		// snapshot untouched.
		initialGroups = new ArrayList<Group>(groups);
	}
	
	@Override
	protected void dirtyStateChanged() {
		
		// When the checked state matches the snapshot again, refresh() is called instead of
		// markDirty; the managed form is told of the change in either case.
		if (isDirtyGroups()) {
			markDirty();
		} else {
			refresh();
		}
		getManagedForm().dirtyStateChanged();
	}

	/**
	 * Reports dirty if the number of checked root groups differs from the snapshot, if a saved
	 * group name is no longer checked, or if any fragment of a matching group disagrees with the
	 * saved Without list. Fragments are compared only in groups named in the snapshot, and those
	 * names are found by a linear search.
	 */
	private boolean isDirtyGroups() {
		
		List<GroupRecord> groups = new ArrayList<GroupRecord>();
		
		for (GroupRecord groupRecord : allGroups) {
			if (groupRecord.isChecked()) {
				groups.add(groupRecord);
			}
		}		
		if (groups.size() != initialGroups.size()) {
			return true;
		}
		
		for (Group initialGroup : initialGroups) {
			
			String initialGroupName = initialGroup.getName();
			GroupRecord modelGroup = getGroup(initialGroupName, groups);
			if (modelGroup == null) {
				return true;
			}
			
			List<Without> initialWithouts = initialGroup.getWithout();
			FragmentRecord[] modelFragments = modelGroup.getChildren();
			for (FragmentRecord fragment : modelFragments) {
				
				boolean isChecked = fragment.isChecked();
				boolean isWithout = getWithout(fragment.getName(), initialWithouts) != null;
				// A fragment is consistent when it is checked and absent from withouts, or
				// unchecked and present. If both flags are equal (checked and excluded, or
				// unchecked and not excluded), the state has changed.
				if (isChecked == isWithout ) {
					return true;
				}				
			}
		}
		return false;
	}
	
	/**
	 * Linear search that returns the first group with the given name, or null; name must not be
	 * null because equals is called on it.
	 */
	private GroupRecord getGroup(String name, List<GroupRecord> groups) {
		for (GroupRecord group : groups) {
			if (name.equals(group.getName())) {
				return group;
			}
		}
		return null;
	}

	/**
	 * Same first-match-or-null search, over Without entries.
	 */
	private Without getWithout(String name, List<Without> withouts) {
		for (Without without : withouts) {
			if (name.equals(without.getName())) {
				return without;
			}
		}
		return null;
	}

	public void addSelectionListener(ModulesSelectionListener listener) {
		selectionListeners.add(listener);
	}

	public void removeSelectionListener(ModulesSelectionListener listener) {
		selectionListeners.remove(listener);
	}

	@Override
	public void update(Observable o, Object arg) {
		update();
	}
	
	@Override
	public void updateContent() throws NullPointerException, InvalidVersionException {

		CheckboxTreeViewer viewer = treeViewer.getViewer();
		// Expanded elements are saved before the records are replaced, so the rebuilt records that
		// equal old expanded ones can be expanded again.
		Object[] expandedElements = viewer.getExpandedElements();
		
		XPF xpf = model.getXPF(architecture);
		// Returning here keeps the current records and the user's check state as they are when the
		// XPF instance has not changed.
		if (xpf == this.xpf) {
			// already updated
			return;
		}
		this.xpf = xpf;
		
		// recreates objects :/
		FragmentsGroup[] fragmentsGroups = xpf.getGroups();
		List<GroupRecord> repositoryGroupsList = new ArrayList<GroupRecord>(fragmentsGroups.length);
		List<GroupRecord> expandedGroups = new ArrayList<GroupRecord>();
		// A fresh GroupRecord is made for each XPF group, so check flags from the previous build
		// do not carry over.
		for (FragmentsGroup fragmentsGroup : fragmentsGroups) {
			GroupRecord record = new GroupRecord(fragmentsGroup);
			for (Object object : expandedElements) {
				if (record.equals(object)) {
					expandedGroups.add(record);
					break;
				}
			}
			repositoryGroupsList.add(record);
		}
		
		List<Group> groups = model.getGroups();
		List<JPFConfigurationRecord> checkedGroupsAndFragments = new ArrayList<JPFConfigurationRecord>();
		for (Group group : groups) {

			String name = group.getName();
			
			GroupRecord groupRecord = null;
			// look for group with the same name in repository
			for (GroupRecord record : repositoryGroupsList) {
				if (record.getName().equals(name)) {
					groupRecord = record;
					break;
				}
			}

			// A model group the XPF lacks is shown as an extra checked group whose children are
			// its excluded fragments, unchecked. Those children are not added to the checked list.
			if (groupRecord == null) {
				// Group does not exist in repository anymore: show it anyway with its excluded fragments.
				groupRecord = createExtraGroup(name);
				groupRecord.setChecked(true);
				checkedGroupsAndFragments.add(groupRecord);
				repositoryGroupsList.add(groupRecord);
				for (Without withOut : group.getWithout()) {
					FragmentRecord fragmentRecord = createExtraFragment(groupRecord, withOut.getName());
					fragmentRecord.setChecked(false);
				}
				continue;
			}
				
			// A matching group starts checked together with all of its fragments; the exclusions
			// are then taken back out below.
			checkedGroupsAndFragments.add(groupRecord);
			groupRecord.setChecked(true);
			// check the group and all its fragments
			for (FragmentRecord record : groupRecord.getChildren()) {
				checkedGroupsAndFragments.add(record);
			}
			
			// uncheck fragments with "without" label
			List<Without> withouts = group.getWithout();
			FragmentRecord[] children = groupRecord.getChildren();
			// Each Without unchecks the fragment of that name and removes it from the checked
			// list. If no child has that name, an extra unchecked child is added so the exclusion
			// stays visible.
			for (Without without : withouts) {

				FragmentRecord fragmentRecord = null;
				for (FragmentRecord child : children) {
					if (without.getName().equals(child.getName())) {
						fragmentRecord = child;
						break;
					}
				}

				if (fragmentRecord == null) {
					// Fragment does not exist in repository anymore: show it anyway.
					fragmentRecord = createExtraFragment(groupRecord, without.getName());
				}
				fragmentRecord.setChecked(false);
				checkedGroupsAndFragments.remove(fragmentRecord);
			}
		}
		
		allGroups = repositoryGroupsList.toArray(new GroupRecord[repositoryGroupsList.size()]);
		// Sorting relies on GroupRecord being Comparable; it fixes the root order shown by the
		// tree.
		Arrays.sort(allGroups);
		viewer.refresh();
		// Expanding everything makes the viewer create items for all records, so the later check
		// and gray calls can reach the fragments of collapsed groups; collapsing afterwards resets
		// the view before the saved expansion is restored.
		viewer.expandAll();
		viewer.collapseAll();
		
		expandedElements = expandedGroups.toArray();
		viewer.setExpandedElements(expandedElements);
		
		// Every element missing from this list is unchecked by the viewer.
		viewer.setCheckedElements(checkedGroupsAndFragments.toArray());
		
		// Grayed state is taken from each checked record, so unchecked records are never grayed
		// here.
		List<JPFConfigurationRecord> grayedElements = new ArrayList<JPFConfigurationRecord>();
		for (JPFConfigurationRecord jpfConfigurationRecord : checkedGroupsAndFragments) {
			if (jpfConfigurationRecord.isGrayed()) {
				grayedElements.add(jpfConfigurationRecord);
			}
		}
		viewer.setGrayedElements(grayedElements.toArray());
	}
	
	@Override
	protected void handleUpdateException(Exception e) {
		super.handleUpdateException(e);
		// After the superclass handles the failure, the tree is emptied so that no stale records
		// stay on screen.
		clean();
	}
	
	private GroupRecord createExtraGroup(String name) {
		
		GroupRecord extraGroupRecord = new GroupRecord(name);
		return extraGroupRecord;
	}
	
	/**
	 * The new record is attached to its group's children, so getChildren and the later checks find
	 * it.
	 */
	private FragmentRecord createExtraFragment(GroupRecord groupRecord, String name) {
		
		FragmentRecord extraFragmentRecord = new FragmentRecord(groupRecord, name);
		groupRecord.addChild(extraFragmentRecord);
		return extraFragmentRecord;
	}
	
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		
		// Sorts the record's own child array in place and returns it; a null or empty array yields
		// a new empty array.
		JPFConfigurationRecord[] children = ((JPFConfigurationRecord) parentElement).getChildren();
		if (children == null || children.length == 0) {
			return new JPFConfigurationRecord[0];
		}

		Arrays.sort(children);
		return children;
	}

	@Override
	public Object getParent(Object element) {
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		
		JPFConfigurationRecord[] children = ((JPFConfigurationRecord) element).getChildren();
		if (children == null || children.length == 0) {
			return false;
		}
		return true;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// Returns the shared array itself, which clean or updateContent must have set beforehand.
		return allGroups;
	}
}
