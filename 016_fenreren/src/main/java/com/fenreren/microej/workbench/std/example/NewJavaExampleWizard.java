package com.fenreren.microej.workbench.std.example;

import com.fenreren.microej.workbench.std.ImagesConstants;
import com.fenreren.microej.workbench.std.records.JavaPlatformFilter;
import com.fenreren.microej.workbench.std.records.JPFSelectionDialog;
import com.fenreren.microej.workbench.std.records.PlatformSelectionDialog;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;

/**
 * An example wizard whose platform choice goes through a JPF selection dialog filtered by
 * JavaPlatformFilter (the JPFs of the architecture the workbench loader gives).
 */
public class NewJavaExampleWizard extends NewExampleWizard {

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// Only the default page image is set; the workbench and selection arguments are not read.
		setDefaultPageImageDescriptor(ImagesConstants.getImageDescriptor("microejWizard.png")); //$NON-NLS-1$
	}
	
	@Override
	public PlatformSelectionDialog getPlatformSelectionDialog(Shell shell) {
		return new JPFSelectionDialog(shell, new JavaPlatformFilter());
	}
	
}
