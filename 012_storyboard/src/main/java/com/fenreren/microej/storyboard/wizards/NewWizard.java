package com.fenreren.microej.storyboard.wizards;

import com.fenreren.microej.storyboard.editor.misc.UIMessages;
import com.fenreren.microej.storyboard.models.FileIO;
import com.fenreren.microej.storyboard.models.StoryModel;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.statushandlers.StatusAdapter;
import org.eclipse.ui.statushandlers.WorkbenchStatusDialogManager;

/** Wizard that creates new files. */
public class NewWizard extends Wizard implements INewWizard {
    
    /** The first page to fill information about the new file (name) */
    private WizardNewFileCreationPage newFileWizardPage;
    
    /** The second page to fill information about the new file (global info, target screen size) */
    private TargetPlatformPage screenSizePage;
    
    /** The workbench, used to open the created file. */
    private IWorkbench workbench;
    
    /** Contains the selection in the Explorer. */
    private IStructuredSelection selection;
    
    @Override
    public void addPages() {
        // Uses the selection stored by init as the initial container, so init must run before
        // addPages.
        newFileWizardPage = new WizardNewFileCreationPage(
                "NewStoryboardWizardPage", selection); //$NON-NLS-1$
        
        newFileWizardPage.setTitle(UIMessages.newFileTitle);
        // The default name ends with the same extension that setFileExtension enforces, so the
        // suggested name needs no correction.
        newFileWizardPage.setFileName(UIMessages.newFileDefaultName + "story"); //$NON-NLS-1$
        newFileWizardPage.setFileExtension("story"); //$NON-NLS-1$
        addPage(newFileWizardPage);
        
        screenSizePage = new TargetPlatformPage(UIMessages.targetScreenResolution);
        addPage(screenSizePage);
    }
    
    @Override
    public boolean performFinish() {
        // Step 1: create the file itself.
        IFile f = newFileWizardPage.createNewFile();
        // createNewFile yields null when the file could not be created. Returning false keeps the
        // wizard open so the user can correct the name or location.
        if (f != null) {
            // The file must exist and be set.
            // Step 2: create the story model and save it into the file.
            StoryModel s = new StoryModel(this.screenSizePage.getScreenSize());
            // FileIO.save reports failure by returning the exception rather than throwing it. A
            // failed save does not delete the already-created file, so the editor is still opened
            // below.
            Exception e = FileIO.save(s, f.getLocation().toFile());
            if (e != null) {
                // notify an error to Eclipse
                WorkbenchStatusDialogManager m = new WorkbenchStatusDialogManager(UIMessages.errorTitle);
                // The second argument asks the manager to show the status modally, so the user
                // must acknowledge it before the wizard closes.
                m.addStatusAdapter(new StatusAdapter(new Status(IStatus.ERROR, 
                        "com.fenreren.microej.storyboard.designer", UIMessages.createError, e)), true); //$NON-NLS-1$
            }

            // Step 3: open that file.
            IWorkbenchPage activePage = workbench.getActiveWorkbenchWindow().getActivePage();
            try {
                IDE.openEditor(activePage, f);
            } catch (PartInitException excpt) {
                // notify an error to Eclipse
                WorkbenchStatusDialogManager m = new WorkbenchStatusDialogManager(UIMessages.errorTitle);
                m.addStatusAdapter(new StatusAdapter(new Status(IStatus.ERROR, 
                        "com.fenreren.microej.storyboard.designer", UIMessages.startError, excpt)), true); //$NON-NLS-1$
            }
            
            // Returns true whenever the file was created, even if saving or opening failed. The
            // wizard then closes, and the errors have already been shown in dialogs.
            return true;
        } else {
            // The new file is NULL
            return false;
        }
    }
    
    @Override
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        this.workbench = workbench;
        this.selection = selection;
    }
    
}
