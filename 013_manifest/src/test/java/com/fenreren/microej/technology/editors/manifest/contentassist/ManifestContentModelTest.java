/*
 * Unit tests of ManifestContentModel over a plain JFace Document and three stub entries.
 * getManifestEntryProposals is checked at an offset: proposed names must begin with the word
 * before the offset, that word must sit where an entry name goes, and names already present as
 * headers are left out. isValueFor is checked on a continuation line, which must count as part of
 * the value of the entry on the line above.
 */
package com.fenreren.microej.technology.editors.manifest.contentassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenreren.microej.technology.editors.manifest.service.IManifestEntry;
import com.fenreren.microej.technology.editors.manifest.service.IManifestModel;
import com.fenreren.microej.technology.editors.manifest.service.IManifestModel.ManifestValueAutoCompletionKind;

import java.util.Arrays;
import java.util.Collections;

import org.eclipse.jface.text.Document;
import org.junit.Test;

/**
 * The document reading the content assist rests on: which entries are proposed for a typed word,
 * and which entry a (continued) value belongs to.
 */
public class ManifestContentModelTest {

	private static final IManifestEntry ID = entry("Application-Id"); //$NON-NLS-1$
	private static final IManifestEntry ENTRY_POINT = entry("Application-EntryPoint"); //$NON-NLS-1$
	private static final IManifestEntry VERSION = entry("MicroEJ-Version"); //$NON-NLS-1$
	/**
	 * The model lists the three stubs in this order, which is the order the expected proposal
	 * lists follow.
	 */
	private static final IManifestModel MODEL = () -> Arrays.asList(ID, ENTRY_POINT, VERSION);

	@Test
	public void proposesTheEntriesStartingWithTheWordThatTheDocumentLacks() {
		String text = "Application-Id: a\nAppl"; //$NON-NLS-1$
		ManifestContentModel model = new ManifestContentModel(MODEL, new Document(text));
		// The offset is the end of the text, right after "Appl" on the second line.
		assertEquals(Arrays.asList(ENTRY_POINT), model.getManifestEntryProposals(text.length()));
		// a word of a value is no entry
		assertEquals(Collections.emptyList(), model.getManifestEntryProposals("Application-Id: a".length())); //$NON-NLS-1$
	}

	@Test
	public void anEntryNamedInAValueIsStillProposed() {
		// "Application-Id" appears only inside the value of EntryPoint, so it does not count as
		// present, while EntryPoint does; the result is ID alone.
		String text = "Application-EntryPoint: x.Application-Id\nAppl"; //$NON-NLS-1$
		ManifestContentModel model = new ManifestContentModel(MODEL, new Document(text));
		assertEquals(Arrays.asList(ID), model.getManifestEntryProposals(text.length()));
	}

	@Test
	public void aContinuationLineBelongsToTheEntryAbove() {
		// The line " c.D" starts with a space, so in manifest format it continues the EntryPoint
		// value rather than starting a new header.
		String text = "Application-EntryPoint: a.B,\n c.D\nMicroEJ-Version: 1\n"; //$NON-NLS-1$
		ManifestContentModel model = new ManifestContentModel(MODEL, new Document(text));
		int continued = text.indexOf("c.D"); //$NON-NLS-1$
		assertTrue(model.isValueFor(ENTRY_POINT, continued));
		assertFalse(model.isValueFor(VERSION, continued));
		// The offset of ": 1" lies on the version line at its colon, and the test expects that
		// position to count as the value of VERSION.
		int version = text.indexOf(": 1"); //$NON-NLS-1$
		assertTrue(model.isValueFor(VERSION, version));
		assertFalse(model.isValueFor(ENTRY_POINT, version));
	}

	/**
	 * The description repeats the name and the kind is None, since these tests read only the
	 * names.
	 */
	private static IManifestEntry entry(String name) {
		return new IManifestEntry() {
			@Override
			public String getName() {
				return name;
			}

			@Override
			public String getDescription() {
				return name;
			}

			@Override
			public ManifestValueAutoCompletionKind getAutoCompletionKind() {
				return ManifestValueAutoCompletionKind.None;
			}
		};
	}
}
