/*
 * Shows the current architecture's platforms in a table, narrowed by an IPlatformFilter and by
 * words typed into a text box, and returns the chosen Platform. Construction registers the dialog
 * as a MicroEJ listener and builds filteredPlatforms. Each edit of the text runs
 * populatePlatforms, which turns the matching platforms into records that the content provider
 * reads through getRecords. Selection changes set an OK or ERROR status. The OK button or a
 * double-click runs computeResult, which maps the selected record back to a Platform. Callers open
 * the dialog through getPlatform and must call dispose to unregister the listener.
 */
package com.fenreren.microej.workbench.std.records;

import com.fenreren.microej.workbench.MicroEJ;
import com.fenreren.microej.workbench.MicroEJListener;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.launch.tabs.Messages;
import com.fenreren.microej.workbench.std.prefs.GlobalPreferences;
import com.fenreren.microej.workbench.std.tools.SWTToolBox;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.SelectionStatusDialog;

public class PlatformSelectionDialog extends SelectionStatusDialog implements IRecordsHolder, MicroEJListener {
	
	/**
	 * An empty filter splits to [""], and contains("") is true, so every platform matches. Two
	 * spaces in a row also produce an empty word, which matches everything.
	 */
	public static final String FILTER_SEPARATOR = " "; //$NON-NLS-1$

	protected Text filterText;
	private TableViewer platformsViewer;
	protected final IPlatformFilter platformFilter;
	
	protected MicroEJArchitecture<?> architecture;
	/**
	 * filteredPlatforms holds the platforms the filter accepted when the architecture was last
	 * loaded. filteredRecords holds the rows currently shown in the table.
	 */
	protected Platform[] filteredPlatforms;
	protected AbstractRecord[] filteredRecords;
	protected Platform selectedPlatform;
	/**
	 * Set by getPlatform(Platform) before open, so that createDialogArea can preselect this
	 * platform.
	 */
	private Platform hintPlatform;
	
	public PlatformSelectionDialog(Shell shell, IPlatformFilter platformFilter) {
		super(shell);
		this.platformFilter = platformFilter;
		Activator.getDefault().microEJ.addListener(this);
		initializeArchitecture(platformFilter);
	}

	private void initializeArchitecture(IPlatformFilter platformFilter) {
		architecture = MicroEJArchitecture.getArchitecture();
		// Without an architecture the list is empty and getRecentPlatforms returns an empty array.
		if (architecture != null) {
			Platform[] platforms = getPlatforms();
			final ArrayList<Platform> filteredPlatformsVect = new ArrayList<Platform>();
			// Walks from the last entry to the first, so filteredPlatforms ends up in the reverse
			// order of getAllPlatforms.
			for (int i = platforms.length; --i >= 0;) {
				Platform p = platforms[i];
				if (platformFilter.accept(p)) {
					filteredPlatformsVect.add(p);
				}
			}
			this.filteredPlatforms = filteredPlatformsVect.toArray(new Platform[filteredPlatformsVect.size()]);
		} else {
			this.filteredPlatforms = new Platform[0];
		}
	}

	/**
	 * Without this call the dialog stays registered with MicroEJ after it closes and still
	 * receives architectureChanged.
	 */
	public void dispose() {
		Activator.getDefault().microEJ.removeListener(this);
	}
	
	protected Platform[] getPlatforms() {
		return platformFilter.getAllPlatforms(architecture);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite workArea = (Composite) super.createDialogArea(parent);

		Label label = new Label(workArea, SWT.NONE);
		label.setText(NLS.bind(Messages.SelectPlatform, getPlatformLabel()));

		filterText = new Text(workArea, SWT.BORDER);
		filterText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		filterText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				updatePlatforms();
			}
		});

		// create the table
		platformsViewer = new TableViewer(workArea, SWT.BORDER);

		Control platformsViewerControl = platformsViewer.getControl();
		GridData listData = new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
		listData.heightHint = SWTToolBox.pixelsHeightHint(platformsViewerControl, 20);
		platformsViewerControl.setLayoutData(listData);

		Table table = platformsViewer.getTable();
		// Table columns
		TableColumn column1 = new TableColumn(table, SWT.LEFT);
		column1.setText(RecordsMessages.Message_ColumnNameLabel);
		// Each column width is measured from the text width of a sample string, not from the data.
		column1.setWidth(SWTToolBox.pixelsWidthHint(table, "[:o)] X_DEVICE_NAME_X-XXXXXX_NAME_XXXXXX")); //$NON-NLS-1$
		
		TableColumn column2 = new TableColumn(table, SWT.CENTER);
		column2.setText(RecordsMessages.Message_ColumnVersionLabel);
		column2.setWidth(SWTToolBox.pixelsWidthHint(table, "XX.XX.XX.XX")); //$NON-NLS-1$
		
		TableColumn column3 = new TableColumn(table, SWT.CENTER);
		column3.setText("Architecture"); //$NON-NLS-1$
		column3.setWidth(SWTToolBox.pixelsWidthHint(table, "_Architecture_")); //$NON-NLS-1$
		
		TableColumn column4 = new TableColumn(table, SWT.CENTER);
		column4.setText("Device"); //$NON-NLS-1$
		column4.setWidth(SWTToolBox.pixelsWidthHint(table, "_XXXXXXXXXXXXXXXX_")); //$NON-NLS-1$
		
		TableColumn column5 = new TableColumn(table, SWT.CENTER);
		column5.setText("Toolchain"); //$NON-NLS-1$
		column5.setWidth(SWTToolBox.pixelsWidthHint(table, "_XXXX_XXXXXXX_")); //$NON-NLS-1$
		
		TableColumn column6 = new TableColumn(table, SWT.CENTER);
		column6.setText("Provider"); //$NON-NLS-1$
		column6.setWidth(SWTToolBox.pixelsWidthHint(table, "_XXXXXXXXXXXX_")); //$NON-NLS-1$
		
		TableColumn columnEmpty = new TableColumn(table, SWT.CENTER);
		columnEmpty.setWidth(SWTToolBox.pixelsWidthHint(table, "XXXX")); //$NON-NLS-1$
		
		table.setHeaderVisible(true);

		// configure content provider and label provider
		platformsViewer.setContentProvider(new PlatformsListProvider(platformsViewer, this, new PlatformsListLabelProviderWithExtraInfos()));

		// Initialised to an empty array before setInput, so the content provider gets an array
		// before the first populate runs.
		filteredRecords = new AbstractRecord[0];
		platformsViewer.setInput(this);

		platformsViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				update();
			}

		});

		// double clicking ends dialog (ok pressed)
		Listener validator = new Listener() {
			@Override
			public void handleEvent(Event event) {
				okPressed();
			}
		};
		platformsViewer.getControl().addListener(SWT.MouseDoubleClick, validator);

		// The table is filled once here, before the hint selection is applied.
		updatePlatforms();
		
		if (hintPlatform != null) {
			final PlatformsManager platformsManager = MicroEJ.getWorkbench().getPlatformsManager(1);
			platformsViewer.setSelection(new StructuredSelection(getRecord(platformsManager, hintPlatform)));
		}

		return workArea;
	}

	private void updatePlatforms() {
		populatePlatforms();
		// After the rows change, the table is packed to fit them, and the status is recomputed
		// because the previous selection may no longer be shown.
		platformsViewer.refresh();
		platformsViewer.getTable().pack();
		update();
	}

	protected void populatePlatforms() {
		final String filter = filterText.getText();
		// For example, "cortex gcc" gives ["cortex", "gcc"], and a platform must match both words.
		final String[] filterWords = filter.split(FILTER_SEPARATOR);
		List<PlatformRecord> records = new ArrayList<PlatformRecord>();
		PlatformsManager platformsManager = MicroEJ.getWorkbench().getPlatformsManager(1);
		for (Platform p : filteredPlatforms) {
			// A platform must pass the filter again and must also match every typed word.
			if (platformFilter.accept(p) && match(p.getReleaseInfos(), filterWords)) {
				records.add(getRecord(platformsManager, p));
			}
		}
		this.filteredRecords = records.toArray(new PlatformRecord[records.size()]);
	}

	protected PlatformRecord getRecord(PlatformsManager platformsManager, Platform p) {
		return platformFilter.getRecord(architecture, platformsManager, p);
	}

	private void update() {
		// No selection gives an ERROR status and a selection gives OK. Both carry an empty
		// message, so the status only changes whether OK is enabled.
		if (getSelectedRecord() == null) {
			String message = ""; //$NON-NLS-1$
			updateStatus(new Status(IStatus.ERROR, "com.fenreren.microej.workbench.std", message)); //$NON-NLS-1$
		} else {
			String message = ""; //$NON-NLS-1$
			updateStatus(new Status(IStatus.OK, "com.fenreren.microej.workbench.std", message)); //$NON-NLS-1$
		}
	}

	@Override
	public AbstractRecord[] getRecords() {
		return this.filteredRecords;
	}

	/**
	 * Does platform match all filter words
	 */
	protected boolean match(PlatformInfos infos, String[] filterWords) {
		// Joins the lowercased values of all stored properties, separated by spaces, then requires
		// each lowercased word to occur as a substring. For example, values "cortex-m4" and "gcc"
		// with the words ["M4", "gcc"] give true. Every property value must be a String, or the
		// cast fails.
		final Properties store = infos.store();
		StringBuilder sb = new StringBuilder();
		for (Object key : store.keySet()) {
			sb.append(((String)store.get(key)).toLowerCase()).append(" "); //$NON-NLS-1$
		}
		String allProperties = sb.toString();
		for (String filterWord : filterWords) {
			if (!allProperties.contains(filterWord.toLowerCase())) {
				return false;
			}
		}
		
		return true;
	}
	
	private PlatformRecord getSelectedRecord() {
		// Only the first selected element is used, and the result is null when nothing is
		// selected.
		return (PlatformRecord) ((IStructuredSelection)platformsViewer.getSelection()).getFirstElement();
	}
	
	@Override
	protected void computeResult() {
		PlatformRecord selectedRecord = getSelectedRecord();
		if (selectedRecord != null) {
			// When nothing is selected, selectedPlatform is left as it was.
			selectedPlatform = getPlatform(selectedRecord.getInfos());
		}
	}

	public Platform getPlatform() {
		return getPlatform((Platform) null);
	}
	
	public Platform getPlatform(Platform hintPlatform) {
		// The hint has to be stored before open, because open builds the dialog area that reads
		// it.
		this.hintPlatform = hintPlatform;
		// Returns null when the dialog is cancelled.
		if (open() == OK) {
			return selectedPlatform;
		}
		return null;
	}

	public void setLastUsedPlatform(PlatformInfos releaseInfos) {
		platformFilter.addRecentPlatform(releaseInfos);
	}

	public Platform[] getRecentPlatforms() {
		if (architecture == null) {
			return new Platform[0];
		}
		
		final List<PlatformInfos> recentPlatforms = platformFilter.getRecentPlatforms();
		// Pads the accepted recent platforms up to the cache length from filteredPlatforms. For
		// example, with a cache length of 5, 2 accepted recent platforms and 10 candidates,
		// lengthTarget is 5, so 3 more are taken in order, skipping duplicates and rejected ones.
		// If the list is already longer than the cache length, length is negative and nothing is
		// added.
		List<PlatformInfos> platformsList = PlatformFilterHelper.acceptAll(architecture, platformFilter, recentPlatforms);
		int cacheLength = GlobalPreferences.getRecentPlatformsCacheLength();
		if (platformsList.size() != cacheLength) {
			Platform[] platforms = filteredPlatforms;
			int platformsLength = platforms.length;
			int lengthTarget = Math.min(GlobalPreferences.getRecentPlatformsCacheLength(), platformsLength);
			int length = lengthTarget-platformsList.size();
			int i = 0;
			int j = -1;
			// Because j is pre-incremented it starts at 0. The loop stops once enough platforms
			// are added or the candidates run out.
			while (i < length && ++j < platformsLength) {
				if (!platformsList.contains(platforms[j].getReleaseInfos()) && platformFilter.accept(platforms[j])) {
					platformsList.add(platforms[j].getReleaseInfos());
					i++;
				}
			}
		}
		
		ArrayList<Platform> platformsVect = new ArrayList<Platform>();
		for (PlatformInfos platformInfos : platformsList) {
			platformsVect.add(getPlatform(platformInfos));
		}
		return platformsVect.toArray(new Platform[platformsVect.size()]);
	}
	
	private Platform getPlatform(PlatformInfos platformInfos) {
		return architecture.getPlatform(platformInfos);
	}

	public String getPlatformLabel() {
		return this.platformFilter.getLabel();
	}
	
	@Override
	public void architectureChanged(MicroEJArchitecture<?> architecture) {
		// Only filteredPlatforms is rebuilt here. The table keeps its old rows until
		// populatePlatforms runs again on the next filter edit.
		initializeArchitecture(platformFilter);
	}

	@Override
	public void architectureUpdated(MicroEJArchitecture<?> architecture) {
		// don't care
	}

}
