/*
 * Runs inside a workbench where the test bundle's SampleResourcesProvider is registered. The first
 * test asks ShowAction for "Test Docs/Guides" and pumps the event loop. It then finds the "Test
 * Docs" root in any tree under the workbench shell and checks that both levels are expanded down
 * to the "Test Guide" leaf. Finally it fires a default selection on that leaf and expects the
 * provider's open counter to rise by one. The second test checks that a path with no matching
 * category still opens the view.
 */
package com.fenreren.microej.documentation.view;

import com.fenreren.microej.Activator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * In the host: ShowAction opens the Documentation view on a category path; the view shows the registered
 * provider's category tree, and opening a resource node opens the resource.
 */
public class DocumentationViewIT {

	@Test
	public void showActionOpensTheViewOnTheProvidersCategory() {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		Properties params = new Properties();
		params.put(ShowAction.CATEGORY, "Test Docs/Guides");
		// Passes no first argument, so the category path reaches the action only through the
		// parameters.
		new ShowAction().run(null, params);
		processEvents();

		assertNotNull(page.findView(DocumentationView.ID));
		assertNotNull(Activator.getDefault());
		TreeItem docs = find(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Test Docs");
		assertNotNull(docs);
		assertTrue(docs.getExpanded());
		TreeItem guides = docs.getItem(0);
		assertEquals("Guides", guides.getText());
		assertTrue(guides.getExpanded());
		TreeItem guide = guides.getItem(0);
		assertEquals("Test Guide", guide.getText());

		// Read before opening because the counter is static and shared by every run in the same
		// JVM, so the check compares with this value instead of zero.
		int opened = SampleResourcesProvider.opened;
		Tree tree = guide.getParent();
		tree.setSelection(guide);
		Event event = new Event();
		event.item = guide;
		// A default selection is the double-click or Enter event, and setting event.item tells
		// listeners which node it concerns.
		tree.notifyListeners(SWT.DefaultSelection, event);
		processEvents();
		assertEquals(opened + 1, SampleResourcesProvider.opened);
	}

	@Test
	public void showActionOnAMissingCategoryOpensTheViewAlone() {
		Properties params = new Properties();
		params.put(ShowAction.CATEGORY, "Test Docs/Missing");
		new ShowAction().run(null, params);
		processEvents();

		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		assertNotNull(page.findView(DocumentationView.ID));
	}

	private static void processEvents() {
		Display display = Display.getCurrent();
		// Twenty rounds let refreshes posted while another event is being dispatched run as well,
		// and each inner loop ends once readAndDispatch finds the queue empty.
		for (int i = 0; i < 20; i++) {
			while (display.readAndDispatch()) {
				// run the pending refreshes
			}
		}
	}

	/** The root item of that text in any tree under the control. */
	private static TreeItem find(Control control, String text) {
		// Only root items are compared, and deeper items are reached by the caller through
		// getItem.
		if (control instanceof Tree) {
			for (TreeItem item : ((Tree) control).getItems()) {
				if (text.equals(item.getText())) {
					return item;
				}
			}
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				TreeItem item = find(child, text);
				if (item != null) {
					return item;
				}
			}
		}
		return null;
	}
}
