/*
 * Checks the storyboard file format from outside: a model with pages, zones, actions and a screen
 * size is saved and read back, an archive without a header entry is refused, a failed save reports
 * its exception and leaves the model dirty, and DataFileWriter copies a stream that reports no
 * available bytes.
 */
package com.fenreren.microej.storyboard.models;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.fenreren.microej.DataFileWriter;
import com.fenreren.microej.ProgressReport;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileIOTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Progress listener that ignores every call, for loads whose progress these tests do not
	 * check.
	 */
	private static final ProgressReport NO_PROGRESS = new ProgressReport() {
		public void beginTask(String taskName, int totalWork) {}
		public void worked(int worked) {}
		public void endTask(boolean finished) {}
	};

	@Test
	public void savedStoryboardReadsBackWithPagesZonesActionsAndScreenSize() throws Exception {
		StoryModel model = new StoryModel(new Point(480, 272));
		Screen home = model.addPage("home.png", "home", new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
		Screen menu = model.addPage("menu.png", "menu", new ByteArrayInputStream(new byte[] { 4, 5 }));
		home.note = "start here";
		menu.note = "";
		menu.groupStart = false;
		Zone zone = home.addZone(10, 20, 100, 50, model.screenSize);
		zone.name = "ok";
		Action go = home.addAction(zone, 0);
		go.setGesture("pan left");
		go.setTransition("slide up");
		go.setTarget(menu, ActionKind.GOTO);
		// Button actions have no zone; BACK is saved with no target and CLEAR with one, and both
		// are checked after the load.
		menu.addAction(null, 3).setTarget(null, ActionKind.BACK);
		menu.addAction(null, 4).setTarget(home, ActionKind.CLEAR);
		File file = new File(tmp.getRoot(), "demo.story");

		// A successful save returns null instead of an exception and clears the dirty flag.
		assertNull(FileIO.save(model, file));
		assertFalse(model.isDirty());
		StoryModel loaded = FileIO.LoadModelFromFile(file, NO_PROGRESS);

		assertEquals(480, loaded.screenSize.x);
		assertEquals(272, loaded.screenSize.y);
		// The loaded name comes from the file name, demo.story giving demo.
		assertEquals("demo", loaded.getName());
		List<Screen> pages = loaded.getPages();
		assertEquals(2, pages.size());
		Screen home2 = pages.get(0);
		Screen menu2 = pages.get(1);
		assertEquals("home", home2.getName());
		assertEquals("start here", home2.note);
		assertEquals(false, menu2.groupStart);
		assertArrayEquals(new byte[] { 4, 5 }, menu2.getImageData().readAllBytes());

		assertEquals(1, home2.zones.size());
		Zone zone2 = home2.zones.get(0);
		assertEquals("ok", zone2.name);
		// Compares a Zone with a Rectangle, so this passes only if equals accepts a Rectangle of
		// the same bounds.
		assertEquals(new Rectangle(10, 20, 100, 50), zone2);
		Action go2 = home2.actionForZone(zone2, 5);
		// assertSame proves the target is the loaded menu Screen object itself, not an equal copy.
		assertSame(menu2, go2.getTarget());
		assertEquals(ActionKind.GOTO, go2.getKind());
		assertEquals("slide up", go2.transitionAsString());
		assertEquals(ActionKind.BACK, menu2.actionForButton(3).getKind());
		Action clear = menu2.actionForButton(4);
		assertEquals(ActionKind.CLEAR, clear.getKind());
		assertSame(home2, clear.getTarget());
	}

	@Test(expected = IOException.class)
	public void archiveWithoutHeaderIsRefused() throws Exception {
		File file = new File(tmp.getRoot(), "nohdr.story");
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(file))) {
			// The archive holds a single entry and no header, which loading must reject with an
			// IOException.
			z.putNextEntry(new ZipEntry("0"));
			z.write(1);
		}
		FileIO.LoadModelFromFile(file, NO_PROGRESS);
	}

	@Test
	public void saveThatCannotWriteReturnsTheFailureAndKeepsTheModelDirty() {
		StoryModel model = new StoryModel(new Point(320, 240));
		model.setDirty(true);
		// A missing parent directory makes save return a FileNotFoundException rather than throw
		// it.
		assertTrue(FileIO.save(model, new File(tmp.getRoot(), "missing/demo.story")) instanceof FileNotFoundException);
		// The rest runs only where /dev/full exists; writes to that device fail for lack of space.
		assumeTrue(new File("/dev/full").exists());
		assertNotNull(FileIO.save(model, new File("/dev/full")));
		assertTrue(model.isDirty());
	}

	/**
	 * The timeout turns a copy loop that never ends into a failure rather than a hung build.
	 */
	@Test(timeout = 10000)
	public void streamThatDoesNotReportItsLengthIsCopiedWhole() throws Exception {
		File file = new File(tmp.getRoot(), "data.zip");
		DataFileWriter writer = new DataFileWriter(file, null);
		writer.putFile("1", new FilterInputStream(new ByteArrayInputStream(new byte[] { 1, 2 })) {
			@Override
			public int available() {
				return 0;
			}
		});
		assertNull(writer.close());
		try (ZipFile zip = new ZipFile(file)) {
			assertArrayEquals(new byte[] { 1, 2 }, zip.getInputStream(zip.getEntry("1")).readAllBytes());
		}
	}
}
