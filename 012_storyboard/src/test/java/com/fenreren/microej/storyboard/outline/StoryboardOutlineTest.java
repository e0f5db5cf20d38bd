/*
 * Checks that the outline's page bar builds one item per model page and keeps those items in step
 * with the model. The test builds a three-page model, creates the outline inside a shell and gets
 * the PageBar out of its ScrolledComposite. It then checks the item count and width, and that an
 * added page creates an item. It also checks that a move reorders the existing item widgets and
 * that a deletion disposes the removed page's widget.
 */
package com.fenreren.microej.storyboard.outline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fenreren.microej.storyboard.editor.views.PageBar;
import com.fenreren.microej.storyboard.models.Point;
import com.fenreren.microej.storyboard.models.StoryModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

/**
 * The outline page lists the storyboard's pages in the model's order and follows its changes
 * (needs a display: run under Xvfb).
 */
public class StoryboardOutlineTest {

	/**
	 * JUnit makes a new instance per test, so each test gets its own shell, which close() disposes
	 * along with every widget in it.
	 */
	private final Display display = Display.getDefault();
	private final Shell shell = new Shell(display);

	@After
	public void close() {
		shell.dispose();
	}

	/**
	 * Encodes a blank 32x24 image as PNG bytes in memory; the Image is disposed once its pixel
	 * data has been copied out.
	 */
	static ByteArrayInputStream png(Display display) {
		Image image = new Image(display, 32, 24);
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { image.getImageData() };
		image.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		loader.save(out, SWT.IMAGE_PNG);
		return new ByteArrayInputStream(out.toByteArray());
	}

	@Test
	public void listsThePagesAndFollowsAdditionsMovesAndRemovals() throws Exception {
		StoryModel model = new StoryModel(new Point(320, 240));
		model.addPage("a.png", "a", png(display));
		model.addPage("b.png", "b", png(display));
		model.addPage("c.png", "c", png(display));

		StoryboardOutline outline = new StoryboardOutline(model, null);
		shell.setLayout(new FormLayout());
		outline.createControl(shell);
		PageBar bar = (PageBar) ((ScrolledComposite) outline.getControl()).getContent();
		Control[] items = bar.getChildren();
		assertEquals(3, items.length);
		// Thumbnail width is pictureHeight * 320 / 240, and resize() takes the bar's width from
		// computeSize over the three items.
		assertTrue(bar.getSize().x >= 3 * bar.getPageWidth());

		model.addPage("d.png", "d", png(display));
		// The bar's PageAdded listener creates the item synchronously, so no event loop has to run
		// before counting.
		assertEquals(4, bar.getChildren().length);

		// the first page is moved before the third one: b, a, c, d
		model.movePageTo(0, 2);
		// assertSame proves the bar reorders its existing item widgets instead of rebuilding them.
		assertSame(items[1], bar.get(0));
		assertSame(items[0], bar.get(1));
		assertSame(items[2], bar.get(2));

		// After the move, index 2 holds page c, which is items[2], so its deletion must dispose
		// exactly that widget.
		model.setCurrentPage(model.getPageAt(2));
		model.deleteCurrentPage();
		assertEquals(3, bar.getChildren().length);
		assertTrue(items[2].isDisposed());
	}
}
