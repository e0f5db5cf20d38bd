package com.fenreren.microej.storyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fenreren.microej.storyboard.editor.views.PageCanvas;
import com.fenreren.microej.storyboard.models.Action;
import com.fenreren.microej.storyboard.models.ActionKind;
import com.fenreren.microej.storyboard.models.FileIO;
import com.fenreren.microej.storyboard.models.Point;
import com.fenreren.microej.storyboard.models.Screen;
import com.fenreren.microej.storyboard.models.StoryModel;
import com.fenreren.microej.storyboard.models.Zone;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * In-host test (run by eclipse-host's test runner in the workbench's UI thread): a storyboard edited
 * in the editor, saved, closed and opened again.
 */
public class ControllerIT {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static File png(File file) {
		Image image = new Image(Display.getCurrent(), 32, 24);
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { image.getImageData() };
		image.dispose();
		loader.save(file.getPath(), SWT.IMAGE_PNG);
		return file;
	}

	private static Controller open(IWorkbenchPage page, IFile file) throws Exception {
		return (Controller) IDE.openEditor(page, file, "com.fenreren.microej.storyboard.editor"); //$NON-NLS-1$
	}

	@Test
	public void editedStoryboardIsSavedAndReopened() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("controller-it"); //$NON-NLS-1$
		project.create(null);
		project.open(null);
		IFile file = project.getFile("demo.story"); //$NON-NLS-1$
		assertNull(FileIO.save(new StoryModel(new Point(320, 240)), file.getLocation().toFile()));
		file.refreshLocal(0, null);
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

		Controller editor = open(page, file);
		assertFalse(editor.isDirty());
		editor.importImages(new File[] { png(tmp.newFile("home.png")), png(tmp.newFile("menu.png")) });
		StoryModel model = editor.model;
		assertEquals(2, model.getPageCount());
		assertTrue(editor.isDirty());
		Screen home = model.getPageAt(0);
		Screen menu = model.getPageAt(1);
		assertSame(menu, model.getCurrentPage());

		model.setCurrentPage(home);
		assertEquals("home", editor.view.editorTitle.getText()); //$NON-NLS-1$
		editor.view.notes.setText("start here"); //$NON-NLS-1$
		assertEquals("start here", home.note); //$NON-NLS-1$

		// a zone drawn on the page (zoom 1 for 320x240), going to the menu page with a transition
		Zone zone = editor.addZoneToCurrentPage(PageCanvas.marginLeft + 10, PageCanvas.marginTop + 20, 100, 50);
		assertNull(editor.addZoneToCurrentPage(PageCanvas.marginLeft + 400, PageCanvas.marginTop, 10, 10));
		editor.zonesChanged(true);
		editor.changeZone(0);
		assertSame(zone, editor.view.canvas.getActiveZone());
		editor.view.setActionKind(ActionKind.GOTO);
		editor.view.setTarget(1, 0);
		editor.view.transitionList.select(1);
		editor.editAction();
		// the button of command code 1 (back): after the zone (index 0) and the "Buttons" header (1)
		editor.changeZone(1 + 1 + 1);
		assertNull(editor.view.canvas.getActiveZone());
		editor.view.setActionKind(ActionKind.EXIT);
		editor.editAction();

		editor.doSave(null);
		assertFalse(editor.isDirty());
		// the workbench is told when an edit makes the editor dirty (its save button follows)
		int[] dirtyEvents = new int[1];
		editor.addPropertyListener((source, property) -> dirtyEvents[0] += property == IEditorPart.PROP_DIRTY ? 1 : 0);
		model.renamePage(home, "start"); //$NON-NLS-1$
		assertTrue(editor.isDirty());
		assertEquals(1, dirtyEvents[0]);
		editor.doSave(null);
		assertTrue(page.closeEditor(editor, false));

		editor = open(page, file);
		model = editor.model;
		assertFalse(editor.isDirty());
		assertEquals(2, model.getPageCount());
		home = model.getPageAt(0);
		assertEquals("start", home.getName()); //$NON-NLS-1$
		assertEquals("start here", home.note); //$NON-NLS-1$
		assertSame(home, model.getCurrentPage());
		Zone zone2 = home.zones.get(0);
		assertEquals(new com.fenreren.microej.storyboard.models.Rectangle(10, 20, 100, 50), zone2);
		Action go = home.actionForZone(zone2, 0);
		assertEquals(ActionKind.GOTO, go.getKind());
		assertSame(model.getPageAt(1), go.getTarget());
		assertEquals("slide left", go.transitionAsString()); //$NON-NLS-1$
		assertEquals(ActionKind.EXIT, home.actionForButton(1).getKind());

		// the preview of the zone's target goes to that page; the outline lists the pages
		editor.changeZone(0);
		editor.moveToTarget();
		assertSame(model.getPageAt(1), model.getCurrentPage());
		assertTrue(editor.getAdapter(IContentOutlinePage.class) != null);

		// a new picture for the page is painted in the page bar
		Display display = Display.getCurrent();
		while (display.readAndDispatch()) {
			// the paints pending so far
		}
		boolean[] painted = new boolean[1];
		editor.view.pageList.get(1).addPaintListener(e -> painted[0] = true);
		model.setPictureForCurrentPage(png(tmp.newFile("new.png"))); //$NON-NLS-1$
		long end = System.currentTimeMillis() + 3000;
		while (!painted[0] && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				Thread.sleep(20);
			}
		}
		page.closeEditor(editor, false);
		assertTrue("page bar item painted again", painted[0]); //$NON-NLS-1$
	}
}
