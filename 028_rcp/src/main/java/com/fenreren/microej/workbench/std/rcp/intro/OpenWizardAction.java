/*
 * Opens, from an intro page, a wizard declared in the plugin registry. run takes an extension
 * point id and a wizard id, and looks for a configuration element whose id attribute matches. It
 * instantiates that element's class attribute as the wizard and shows it in a WizardDialog on the
 * intro shell.
 */
package com.fenreren.microej.workbench.std.rcp.intro;

import java.util.Properties;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.intro.IIntroSite;

/**
 * Opens a wizard from an extension point in a modal wizard dialog.
 */
public class OpenWizardAction extends AbstractIntroAction 
{
	private static final String ParamExtensionPoint = "extensionPoint";
	private static final String ParamId = "id";

	private static final String ATT_ID = "id";
	private static final String ATT_CLASS = "class";

	/**
	 * {@inheritDoc}
	 */
	public void run(IIntroSite site, Properties params) 
	{
		String extensionPoint = getExpectedParameter(ParamExtensionPoint, params);
		String id = getExpectedParameter(ParamId, params);

		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint wizardExtensionPoint =
		registry.getExtensionPoint(extensionPoint);
		if (wizardExtensionPoint == null) {
			throw newError("Unknown extension point: " + extensionPoint);
		}
		// Search the extensions and their elements from last to first
		IExtension[] extensions = wizardExtensionPoint.getExtensions();
		// Both loops count down, so later entries win: if extensions E0 and E1 each declare id x,
		// E1's element is opened.
		for (int extensionPtr = extensions.length; --extensionPtr >= 0;) {
			IConfigurationElement[] elements = extensions[extensionPtr].getConfigurationElements();
			for (int elementPtr = elements.length; --elementPtr >= 0;) {
				IConfigurationElement wizardElement = elements[elementPtr];
				String elementId = wizardElement.getAttribute(ATT_ID);
				// Elements without an id attribute are skipped.
				if ((elementId != null) && elementId.equals(id)) {
					IWizard wizard;
					try {
						// The cast sits inside the try, so a class that is not an IWizard also
						// ends up as the could-not-be-created error.
						wizard = (IWizard) wizardElement.createExecutableExtension(ATT_CLASS);
					} catch (Exception e) {
						throw newError("Wizard " + id + " could not be created", e);
					}
					if (wizard instanceof IWorkbenchWizard) {
						((IWorkbenchWizard) wizard).init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
					}
					// The dialog is modal, and the return stops the search after the first match.
					new WizardDialog(site.getShell(), wizard).open();
					return;
				}
			}
		}
		// Reached only when no element of any extension carries the requested id.
		throw newError("Unknown wizard: " + id);
	}
}
