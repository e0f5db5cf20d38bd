/*
 * Empties the repository, writes the StandInVD archive, then drives ImportVDsWizard without
 * blocking, reaching its ImportPlatformsPage's private fields through reflection. It checks that
 * the listed device cannot be finished before its licence is accepted, that selecting it shows the
 * archive's licence text, and that finishing after acceptance installs exactly that device. The
 * @After method restores the usual repository.
 */
package com.fenreren.microej.workbench.std.import_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.InHost;
import com.fenreren.microej.workbench.std.StandInVD;
import com.fenreren.microej.workbench.std.filesystem.nodes.VD;
import com.fenreren.microej.workbench.std.records.AbstractRecord;
import com.fenreren.microej.workbench.std.records.PlatformsViewer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collection;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * In the host: File > Import > MicroEJ > Virtual Devices on a .vde archive shows the archive's licence
 * agreement, finishes only once it is accepted, and adds the virtual device to the repository.
 */
public class ImportVDsWizardIT {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void standInRepository() {
		InHost.startedArchitecture();
	}

	@Test
	public void importAddsTheVirtualDeviceOnceItsLicenceIsAccepted() throws Exception {
		StandInVD.emptyRepository(tmp.getRoot());
		File vde = StandInVD.create(tmp.getRoot());
		// This value is stored before the wizard opens so that the page restores it. The test then
		// enters the archive path in archivePathField.
		Activator.getDefault().getDialogSettings().addNewSection("IMPORT_VDS_SECTION") //$NON-NLS-1$
				.put("ImportJavaPlatformsPage.STORE_ARCHIVE_SELECTED", true); //$NON-NLS-1$

		ImportVDsWizard wizard = new ImportVDsWizard();
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			ImportPlatformsPage page = (ImportPlatformsPage) dialog.getCurrentPage();
			// setText fires the field's Modify listeners. processEvents then lets the page read
			// the archive and fill its list of platforms.
			this.<Text> field(page, "archivePathField").setText(vde.getPath()); //$NON-NLS-1$
			InHost.processEvents();
			Collection<AbstractRecord> records = page.getCheckedPlatforms();
			assertEquals(1, records.size());
			// The device is checked but its licence is not yet accepted, so finishing must be
			// refused.
			assertFalse(wizard.canFinish());

			// Selecting the record in the viewer makes the page show that record's licence text.
			this.<PlatformsViewer> field(page, "platformViewer").platformsList.setSelection(new StructuredSelection(records.iterator().next())); //$NON-NLS-1$
			assertEquals("Stand-in licence agreement.", this.<Text> field(page, "licenseTerms").getText()); //$NON-NLS-1$ //$NON-NLS-2$
			Button accept = field(page, "acceptLicenseTerms"); //$NON-NLS-1$
			accept.setSelection(true);
			// SWT's setSelection sends no event, so the Selection listeners are notified by hand
			// for the page to register the acceptance.
			accept.notifyListeners(SWT.Selection, null);
			assertTrue(page.getErrorMessage(), wizard.canFinish());
			assertTrue(wizard.performFinish());
		} finally {
			dialog.close();
		}

		VD[] vds = Activator.getDefault().microEJ.getArchitecture().getCurrentRelease().getVDs();
		assertEquals(1, vds.length);
		assertEquals("StandIn", vds[0].getReleaseInfos().getName()); //$NON-NLS-1$
		assertTrue(new File(vds[0].file, "LicenseAgreement.txt").isFile()); //$NON-NLS-1$
	}

	/**
	 * Reads a private field declared on ImportPlatformsPage itself, cast unchecked to the type the
	 * caller expects. A wrong name throws NoSuchFieldException.
	 */
	@SuppressWarnings("unchecked")
	private <T> T field(Object page, String name) throws Exception {
		Field field = ImportPlatformsPage.class.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(page);
	}
}
