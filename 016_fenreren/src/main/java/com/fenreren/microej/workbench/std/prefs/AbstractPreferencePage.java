package com.fenreren.microej.workbench.std.prefs;

import com.fenreren.microej.workbench.MicroEJListener;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.arch.InvalidArchitectureMessages;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.Release;

import java.io.File;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Base for preference pages that share the global store and follow the current architecture,
 * turning its state into error or info messages and page validity.
 */
public abstract class AbstractPreferencePage extends PreferencePage implements IWorkbenchPreferencePage, MicroEJListener {
	/** Cache used during preference page lifecycle to cache the last updated architecture */
	protected MicroEJArchitecture<?> currentArchitecture;
	
	/** Build */
	public AbstractPreferencePage() {
		super();
		// Every subclass reads and writes the same store that GlobalPreferences uses.
		setPreferenceStore(GlobalPreferences.getPreferencesStore());
	}
	
	/** Initialize current MicroEJArchitecture */
	protected void initializeArchitecture() {
		updateArchitecture(MicroEJArchitecture.getArchitecture());
		// Registered each time the page is shown; setVisible(false) and dispose() remove it again.
		Activator.getDefault().microEJ.addListener(this);
	}
	
	/** Listens to architecture changes only while the page is visible */
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			initializeArchitecture();
		} else {
			Activator.getDefault().microEJ.removeListener(this);
		}
	}
	
	/** Release listeners to avoid memory leaks */
	@Override
	public void dispose() {
		Activator.getDefault().microEJ.removeListener(this);
		
		super.dispose();
	}
	
	/** Nothing to do */
	public void init(IWorkbench workbench) {
	}
	
	/** Listens to architecture changes (uses a SWT notification) */
	@Override
	public void architectureChanged(final MicroEJArchitecture<?> architecture) {
		// The listener may be called from any thread, but widgets must be touched on the SWT UI
		// thread.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				// The page can be closed between posting and running; disposed widgets must not be
				// updated.
				if (getControl().isDisposed()) {
					return;
				}
				updateArchitecture(architecture);				
			}
		});		
	}
	
	/** Updates this page according to the new architecture */
	protected void updateArchitecture(MicroEJArchitecture<?> architecture) {
		// Clear old messages first so none from a previous architecture stays visible.
		setErrorMessage(null);
		setMessage(null);
		if (architecture == null) {
			noArchitecture();
		} else {
			File architectureRoot = architecture.getRoot();
			if (architectureRoot.exists() && architectureRoot.isFile()) {				
				setErrorMessage(NLS.bind(PrefMessages.Message_InvalidMicroEJLocation, InvalidArchitectureMessages.Message_LocationIsAFile));
			} else {
				Release r = architecture.getCurrentRelease();
				// Read-only and without a release: the location is marked invalid, so the page
				// cannot be accepted.
				if ((r == null) && architecture.isReadOnly()) {
					setValidMicroEJLocation(false);
					setErrorMessage(PrefMessages.Message_ReadOnlyAndEmptyMicroEJLocation);
				} else {
					// valid location
					setValidMicroEJLocation(true);
					if (architecture.isReadOnly()) {
						setMessage(PrefMessages.Message_ReadOnlyMicroEJLocation, IMessageProvider.INFORMATION);
					} else if (r == null) {
						setMessage(PrefMessages.Message_EmptyMicroEJLocation, IMessageProvider.INFORMATION);
					}
				} 
			}
		}
		// Runs on every path, null included, so currentArchitecture always holds the last
		// architecture passed in.
		refresh(architecture);
	}

	/** Empty architecture */
	protected void noArchitecture() {
		setErrorMessage(NLS.bind(PrefMessages.Message_InvalidMicroEJLocation, PrefMessages.Message_NoMicroEJLocation));
	}
	
	/** Executed in SWT runner */
	@Override
	public void architectureUpdated(final MicroEJArchitecture<?> architecture) {
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				if (getControl().isDisposed()) {
					return;
				}
				refresh(architecture);				
			}
		});		
	}

	/** Cache the current MicroEJArchitecture */
	protected void refresh(MicroEJArchitecture<?> architecture) {
		currentArchitecture = architecture;
	}
	
	protected void setValidMicroEJLocation(boolean value) {
		setValid(value);
	}
	
	@Override
	public boolean performCancel() {
		// If the superclass refuses the cancel, exitingPage() is not called.
		if (!super.performCancel()) {
			return false;
		}
		exitingPage();
		
		return true;
	}

	/** Called when the page is left through cancel; nothing to do by default */
	public void exitingPage() {
	}
}
