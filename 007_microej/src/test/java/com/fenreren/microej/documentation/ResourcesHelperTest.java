/*
 * Each test writes files into a temporary folder and asks ResourcesHelper for their documentation.
 * A same-named .properties file with both printableName and category supplies those values, also
 * when the document is given by URL. A properties file missing a key is not used, so
 * getDocumentationWithMeta returns null and a TLT-TAG-Name file is named from its tag and words in
 * the default category. Failing both, the file's base name is used.
 */
package com.fenreren.microej.documentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Documentation lookup: the sibling .properties first, then the TLT naming convention, then the plain file.
 */
public class ResourcesHelperTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File file(String name, String content) throws IOException {
		File file = folder.newFile(name);
		// Written as ISO-8859-1 bytes, which for this ASCII content is one byte per character.
		Files.write(file.toPath(), content.getBytes("ISO-8859-1"));
		return file;
	}

	@Test
	public void siblingPropertiesGiveNameAndCategory() throws IOException {
		File doc = file("helloworld.pdf", "%PDF");
		file("helloworld.properties", "printableName=Hello World Guide\ncategory=Examples/Hello\n");

		IDocumentation documentation = ResourcesHelper.getDocumentation(doc);
		assertEquals("Hello World Guide", documentation.getPrintableName());
		assertEquals("Examples/Hello", documentation.getCategory());
		assertEquals(doc.toURI().toURL(), documentation.getURL());
		assertEquals("Hello World Guide", ResourcesHelper.getDocumentation(doc.toURI().toURL()).getPrintableName());
	}

	@Test
	public void tltNameWhenPropertiesLackAKey() throws IOException {
		// Worked example: tag USERMANUAL becomes "User Manual" after the dash-separated words
		// "Widget Lib".
		File doc = file("TLT-USERMANUAL-Widget-Lib.pdf", "%PDF");
		file("TLT-USERMANUAL-Widget-Lib.properties", "printableName=only a name\n");

		IDocumentation documentation = ResourcesHelper.getDocumentation(doc);
		assertEquals(null, ResourcesHelper.getDocumentationWithMeta(doc));
		assertTrue(documentation instanceof TLTDocumentation);
		assertEquals("Widget Lib User Manual", documentation.getPrintableName());
		assertEquals(IDocumentation.DEFAULT_CATEGORY, documentation.getCategory());
	}

	@Test
	public void plainFileWhenNoConventionMatches() throws IOException {
		// TLT prefix with a tag that is not a known one, and a name without any separator
		IDocumentation unknownTag = ResourcesHelper.getDocumentation(file("TLT-NOTATAG-Foo.html", "<html/>"));
		IDocumentation plain = ResourcesHelper.getDocumentation(file("readme.txt", "read me"));

		assertTrue(unknownTag instanceof SimpleDocumentation);
		// An unknown tag falls back to the whole base name, prefix included.
		assertEquals("TLT-NOTATAG-Foo", unknownTag.getPrintableName());
		assertEquals("readme", plain.getPrintableName());
		assertEquals(IDocumentation.DEFAULT_CATEGORY, plain.getCategory());
	}
}
