/*
 * Wizard for creating example projects, whose platform choice goes through an XPF selection dialog
 * filtered by an XPFFilter. It reuses the general example wizard and swaps in only the page image
 * and that dialog.
 */
package com.fenreren.microej.workbench.pro.example;

import com.fenreren.microej.workbench.pro.records.XPFFilter;
import com.fenreren.microej.workbench.pro.records.XPFSelectionDialog;
import com.fenreren.microej.workbench.std.ImagesConstants;
import com.fenreren.microej.workbench.std.example.NewExampleWizard;
import com.fenreren.microej.workbench.std.records.PlatformSelectionDialog;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;

public class NewJavaPlatformExampleWizard extends NewExampleWizard {
	
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// Only the default page image is set; the workbench and selection arguments are not read
		// here.
		setDefaultPageImageDescriptor(ImagesConstants.getImageDescriptor("jpfWizard.png")); //$NON-NLS-1$
	}
	
	public PlatformSelectionDialog getPlatformSelectionDialog(Shell shell) {
		// Each call builds a new dialog for the given shell.
		PlatformSelectionDialog dialog = new XPFSelectionDialog(shell, new XPFFilter());
		return dialog;
	}

}
