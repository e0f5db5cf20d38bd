/*
 * Multi-page form editor for a configuration file: an overview page and a content page share one
 * Model, loaded from the file after the pages are added and written back to it on save. As an
 * InformationElement, validate checks the overview page and then the content page, and update
 * refreshes the title and both pages on every page switch. Each new input installs a fresh
 * validation handler on the model. A workspace listener, registered in the constructor and removed
 * in dispose, closes the editor without saving when its file is deleted.
 */
package com.fenreren.microej.workbench.pro.jpfconfiguration;

import com.fenreren.microej.workbench.pro.Activator;
import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitecture;
import com.fenreren.microej.workbench.pro.jpfconfiguration.xmlutils.CleanableValidationEventHandler;
import com.fenreren.microej.workbench.pro.jpfconfiguration.xmlutils.EditorValidation;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.InvalidVersionException;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;

/**
 * Editor for JPF design.
 * 
 */
public class JPFEditor extends FormEditor implements IResourceChangeListener, IResourceDeltaVisitor, InformationElement {

	/**
	 * The indexes returned by addPage are kept so the show methods can switch pages.
	 */
	private OverviewPage overviewPage;
	private int overviewIndex;

	private ContentPage contentPage;
	private int contentIndex;
	
	/**
	 * Model associated with the views.
	 */
	private final Model model;
	
	/**
	 * Associated handler for managing errors
	 */
	private CleanableValidationEventHandler eventHandler;
	
	/**
	 * Constructor.
	 */
	public JPFEditor() {
		super();
		// Registered for the editor's whole life and removed in dispose.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
		model= new Model();
	}
	
	public Model getModel() {
		return this.model;
	}

	
	//FormEditor
	
	
	@Override
	protected void addPages() {

		try {
			this.overviewPage= new OverviewPage(this);
			// The overview page is added first and so takes the first tab.
			this.overviewIndex= addPage(overviewPage);
			setPageText(this.overviewIndex, overviewPage.getTitle());

			this.contentPage= new ContentPage(this);
			this.contentIndex= addPage(this.contentPage);
			setPageText(this.contentIndex, contentPage.getTitle());
		} catch (PartInitException e) {
			// A page creation failure is shown, but loading the model still goes ahead.
			ErrorDialog.openError(getSite().getShell(), "Error", null, e.getStatus());
		}
		
		// fill model
		this.updateModelFromSource();
		
		updateTitle();
	}
	
	@Override
	protected void setActivePage(int pageIndex) {
		//execute super standard behavior
		super.setActivePage(pageIndex);
		
		// Every page switch refreshes the title and both pages.
		this.update();
	}


	// shared
	
	
	private void initialize() {
		// The handler is built from the current input and replaces the previous one whenever the
		// input changes.
		this.eventHandler= new EditorValidation(this.getEditorInput());
		this.model.setValidationEventHandler(this.eventHandler);
	}
	
	@Override
	public void dispose() {
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
		super.dispose();
	}

	
	// save
	
	@Override
	public void doSave(IProgressMonitor monitor) {
		// The model, which the pages keep up to date, is written to the file; only once it is
		// written are the pages committed, which makes them clean. Then the dirty state and title
		// are refreshed.
		if (updateSourceFromModel()) {
			// Committing with true tells the forms this commit is a save, which clears their dirty
			// state.
			commitPages();
		} else {
			// A failed write cancels the save, and the pages stay dirty.
			monitor.setCanceled(true);
		}
		editorDirtyStateChanged();
		updateTitle();
	}

	//actions
	
	
	public void showOverviewPage() {
		setActivePage(this.overviewIndex);
	}
	
	public void showContentPage() {
		setActivePage(this.contentIndex);
	}
	
	// commit
	
	private void commitPages() {
		// The content page's form is null until that page has been created, so only it is checked.
		this.overviewPage.getManagedForm().commit( true );
		
		IManagedForm f= this.contentPage.getManagedForm();
		if (f != null) {
			f.commit( true );
		}
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void doSaveAs() {
		throw new RuntimeException();
	}

	
	//input
	
	
	@Override
	protected void setInput(IEditorInput input) {
		// The input is stored first so that initialize sees the new file.
		super.setInput( input );
		
		// Editor input changed
		initialize();
	}

	
	// InformationElement
	
	
	@Override
	public String validate() {
		String error= null;
		
		updateTitle();
		
		// The content page is validated only when the overview page is valid, and the first
		// message found is returned.
		error= this.overviewPage.validate();
		
		if (error == null) {
			// force refresh content
			this.pageChange(this.contentIndex);
			this.pageChange(this.overviewIndex);
			
			error= this.contentPage.validate();
		}
		
		return error;
	}

	@Override
	public void update() {
		updateTitle();
		
		this.overviewPage.update();
		this.contentPage.update();
	}
	
	private void updateTitle() {
		try {
			final MicroEJProArchitecture flavor= (MicroEJProArchitecture) MicroEJArchitecture.getArchitecture();
			// The part name becomes the model's printable platform name; a thrown
			// NullPointerException or InvalidVersionException leaves the name unchanged.
			this.setPartName(this.model.getJPFInfos(flavor).getPrintableName());
		}
		catch (NullPointerException | InvalidVersionException e) {
			
		}
	}

	
	// model
	
	
	/*
	 * Fill model with file content.
	 */
	private void updateModelFromSource() {
		
		FileReader fileReader= null;

		try {

			// A missing file is logged and leaves the model as it was.
			fileReader= new FileReader(getEditorInput().getFile().getLocation().toFile());
			model.load(fileReader);
		} 
		catch (FileNotFoundException e) {
			Activator.log(e);
		} finally {

			if (fileReader != null) {
				try {
					fileReader.close();
				} catch (IOException e) {
					
				}
			}
		}
	}
	
	private boolean updateSourceFromModel() {
		FileWriter fileWriter= null;
		
		try {
			fileWriter= new FileWriter(getEditorInput().getFile().getLocation().toFile());
			// The whole dump replaces the file's contents.
			fileWriter.write(model.dump().toString());
			fileWriter.flush();
		} catch (IOException e) {
			Activator.log(e);
			return false;
		} finally {
			if (fileWriter != null) {
				try {
					fileWriter.close();
				} catch (IOException e) {
					
				}
			}
			try {
				// Refreshes only the file so the workspace notices the change written through
				// java.io; this runs even when the write failed.
				getEditorInput().getFile().refreshLocal(IResource.DEPTH_ZERO, null);
			} catch (CoreException e) {
				Activator.log(e);
			}
		}
		return true;
	}
	
	@Override
	public IFileEditorInput getEditorInput() {
		return (IFileEditorInput) super.getEditorInput();
	}

	
	// IResourceChangeListener
	
	
	@Override
	public void resourceChanged(final IResourceChangeEvent event) {
		final IResourceDelta delta = event.getDelta();
		// Some workspace events carry no delta and are ignored.
		if (delta == null) {
			return;
		}
		try {
			delta.accept(this);
		} catch (CoreException e) {
			Activator.log(e);
		}
	}

	
	// IResourceDeltaVisitor
	
	
	@Override
	public boolean visit(final IResourceDelta delta) throws CoreException {
		IResource resource = delta.getResource();
		switch (delta.getKind()) {
		case IResourceDelta.REMOVED:
			IFile file = getEditorInput().getFile();
			if (file.equals(resource)) {
				// The editor closes without saving only when the removed resource is its own file.
				close(false); // Close editor without saving
			}
			break;
		}
		
		// visit children explicitly and return false to skip the default traversal
		IResourceDelta[] affectedChildren= delta.getAffectedChildren();
		for (IResourceDelta resourceDelta : affectedChildren) {
			resourceDelta.accept(this);
		}
		return false;
	}
}
