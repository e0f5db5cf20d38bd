/*
 * Writes a header for two native method descriptions and checks it line by line: each gets a
 * define naming its Java method, its number and a packed argument value, followed by an extern
 * declaration.
 */
package com.fenreren.soar.io;

import static org.junit.Assert.assertEquals;

import com.fenreren.soar.model.ClassInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HeaderWriterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void headerDefinesEachNativeMethodWithPackedArguments() throws Exception {
		HeaderWriter writer = new HeaderWriter(tmp.getRoot().getPath());
		writer.writeHeader(new ClassInfo[] {
				new ClassInfo("SNI_Display_flush", "Java_Display_flush", 3, new byte[] { 6, 0, 11 }),
				new ClassInfo("SNI_Led_set", "Java_Led_set", 7, new byte[] { 3, 7, 9 }) });
		// Closed so the buffered text is on disk before the file is read back.
		writer.writer.close();

		List<String> lines = Files.readAllLines(new File(tmp.getRoot(), HeaderWriter.HEADER_FILE_NAME).toPath());
		// The expected order is the reverse of the array passed in.
		assertEquals(List.of(
				"#define SNI_Led_set Java_Led_set,7,88ll",
				"extern JavaMethodRef Java_Led_set ;",
				"#define SNI_Display_flush Java_Display_flush,3,20ll",
				"extern JavaMethodRef Java_Display_flush ;"), lines);
	}
}
