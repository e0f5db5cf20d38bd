/*
 * Adds the MicroEJ information to the system summary by passing the writer to the section that the
 * workbench's getAbout returns.
 */
package com.fenreren.microej.workbench.std.about;

import com.fenreren.microej.workbench.IMicroEJWorkbench;
import com.fenreren.microej.workbench.MicroEJ;

import java.io.PrintWriter;

import org.eclipse.ui.about.ISystemSummarySection;

/**
 * Section containing all MicroEJ infos.
 *
 */
public class AboutMicroEJSection implements ISystemSummarySection {
	
	@Override
	public void write(PrintWriter writer) {
		IMicroEJWorkbench workbench = MicroEJ.getWorkbench();
		ISystemSummarySection about = workbench.getAbout();
		about.write(writer);
	}
}
