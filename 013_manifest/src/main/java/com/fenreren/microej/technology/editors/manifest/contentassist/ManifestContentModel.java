package com.fenreren.microej.technology.editors.manifest.contentassist;

import com.fenreren.microej.technology.editors.manifest.service.IManifestEntry;
import com.fenreren.microej.technology.editors.manifest.service.IManifestModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

/**
 * This class allows to create proposals for the Manifest editor.
 * <p>
 * This is a convenience class allowing the helper {@link ManifestContentAssist} to create
 * proposals. It contains higher level methods on decoding the document and performing operations
 * on the {@link IManifestModel}.
 */
public class ManifestContentModel {

	/**
	 * The string used to separate the parts of a multiline value.
	 */
	private static final String MANIFEST_VALUE_MULTILINE_SEPARATOR = " ";

	/**
	 * The character used to separate the values.
	 */
	private static final char MANIFEST_VALUE_SEPARATOR = ',';
	
	/**
	 * The character used to separate the values, as a string.
	 */
	private static final String MANIFEST_VALUE_SEPARATOR_AS_STRING = Character.toString(MANIFEST_VALUE_SEPARATOR);
	
	/**
	 * A space character.
	 */
	private static final char SPACE_CHAR = ' ';

	/**
	 * The model used for the definition of the entries, types, etc.
	 */
	private final IManifestModel model;
	
	/**
	 * The document being edited, as a text.
	 */
	private final IDocument document;

	/**
	 * Create a new manifest model.
	 * 
	 * @param model
	 *            the model to obtain a representation of the manifest contents
	 * @param document
	 *            the document being edited
	 */
	public ManifestContentModel(IManifestModel model, IDocument document) {
		this.model = model;
		this.document = document;
	}

	/**
	 * Tests whether the word at the given position could be a partially typed manifest entry. The
	 * test is basically whether the current word refers to an entry of the manifest model.
	 * 
	 * @param offset
	 *            the offset at which a manifest entry could be defined
	 * @return <code>true</code> if the word at the given offset could be a partial entry
	 */
	public boolean isPotentialManifestEntry(int offset) {

		// May be null; every path then ends in false.
		String currentWord = getCurrentWord(offset);

		try {

			int lineNumber = document.getLineOfOffset(offset);

			// At the beginning of the document, everything is a potential manifest entry
			if (lineNumber == 0) {
				return true;
			}

			// A word qualifies only if the character before it is a line terminator, since "."
			// matches anything else; an empty word must also sit at its line start. Example: " Ma"
			// on a continuation line fails because a space precedes it.
			if (currentWord == null || (currentWord.length() == 0 && document.getLineOffset(lineNumber) != offset)
					|| String.valueOf(document.getChar(offset - 1 - currentWord.length())).matches(".")) {
				// The word is not preceded by a line terminator
				return false;
			}
			for (IManifestEntry entryModel : this.model.getEntries()) {
				// Prefix match; an empty word matches every entry.
				if (entryModel.getName().startsWith(currentWord)) {
					return true;
				}
			}
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Gets a list of proposed entries for the word at the given offset. The list contains the
	 * entries starting with this word that are not already in the document.
	 * 
	 * @param offset
	 *            an offset in the document, at which an entry can be edited
	 * @return a list of proposed entries
	 */
	public List<IManifestEntry> getManifestEntryProposals(int offset) {
		List<IManifestEntry> proposals = new ArrayList<IManifestEntry>();
		if (isPotentialManifestEntry(offset)) {
			String currentWord = getCurrentWord(offset);
			String documentContent = document.get();
			for (IManifestEntry entryModel : model.getEntries()) {
				String entryModelName = entryModel.getName();
				// An entry already present as a key at a line start is not proposed, so each entry
				// is offered at most once.
				if (entryModelName.startsWith(currentWord) && !hasEntry(documentContent, entryModelName)) {
					proposals.add(entryModel);
				}
			}
		}
		return proposals;
	}

	/**
	 * Gets the word at the given offset, works only if the offset is within a word of the document.
	 * 
	 * @param offset
	 *            the offset in the document to get the word from
	 * @return the word at the given position
	 */
	public String getCurrentWord(int offset) {
		try {
			// Offset 0 has nothing before it, so the word is empty.
			if (offset == 0) {
				return "";
			}

			// Search for the previous whitespace or value separator
			int n = offset - 1;
			while (n >= 0) {
				char c = document.getChar(n);
				if (Character.isWhitespace(c) || c == MANIFEST_VALUE_SEPARATOR) {
					// The word runs from just after the last whitespace or comma up to offset.
					// Example: "x,foo" with offset after the last "o" returns "foo"; whitespace
					// right before offset returns "".
					return document.get(n + 1, offset - n - 1);
				}
				if (n == 0) {
					return document.get(0, offset);
				}
				n--;
			}
			// Reached only for a negative offset.
			return null;
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Gets the word previous to the one at the given offset.
	 * 
	 * @param offset
	 *            the offset in the document to get the word from
	 * @return the word previous to the word at the given position
	 */
	public String getPreviousWord(int offset) {
		try {

			// Skip any spaces and value separators between offset and previous word
			char w = document.getChar(offset);

			// Only spaces and commas are skipped: a line terminator stops the scan and the result
			// is "". Running past the document start throws, which returns null.
			while ((w == SPACE_CHAR || w == MANIFEST_VALUE_SEPARATOR) && offset >= 0) {
				offset--;
				w = document.getChar(offset);
			}

			// Moves just past the last character of the previous word, where getCurrentWord reads
			// it back. Example: in "a.B, " starting on the space returns "a.B".
			offset++;

			return getCurrentWord(offset);

		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Tests whether the given offset is in the value of the given entry.
	 * 
	 * @param offset
	 *            an offset in the document
	 * @return <code>true</code> if the line, or the first line of a multi-line value, starts with the entry.
	 */
	public boolean isValueFor(IManifestEntry entry, int offset) {
		boolean isEntryFor = false;
		try {
			// Check the line access
			String lineContent = getLineContent(offset);
			isEntryFor = lineContent.startsWith(entry.getName());
			if (!isEntryFor && lineContent.startsWith(MANIFEST_VALUE_MULTILINE_SEPARATOR)) {
				// Check the previous lines in order to deal with multi-lines entries
				int tmpOffset = offset;
				// Continuation lines start with a space; walk up until a line that does not, and
				// test that line's key. A first line starting with a space makes line -1 throw,
				// giving false.
				while (lineContent.startsWith(MANIFEST_VALUE_MULTILINE_SEPARATOR)) {
					int lineNumber = document.getLineOfOffset(tmpOffset);
					tmpOffset = document.getLineOffset(lineNumber - 1);
					lineContent = getLineContent(tmpOffset);
				}
				isEntryFor = lineContent.startsWith(entry.getName());
			}
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		return isEntryFor;
	}

	/**
	 * Tests whether the given position is at the beginning of a line.
	 * 
	 * @param offset
	 *            an offset in the document
	 * @return <code>true</code> if the offset is the offset of its line
	 */
	public boolean isLineStart(int offset) {
		try {
			int lineNumber = document.getLineOfOffset(offset);
			int lineOffset = document.getLineOffset(lineNumber);
			// Offset 0 is always a line start; an out-of-range offset gives false.
			if (offset == lineOffset) {
				return true;
			}
			return false;
		} catch (BadLocationException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Tests whether the given position is at the end of a line, that is right after the last
	 * character of the line including its delimiter.
	 * 
	 * @param offset
	 *            an offset in the document
	 * @return <code>true</code> if the position is at the end of a line.
	 */
	public boolean isLineEnd(int offset) {
		try {
			int lineNumber = document.getLineOfOffset(offset);
			int lineOffset = document.getLineOffset(lineNumber);
			int lineLength = document.getLineLength(lineNumber);
			if (offset == lineOffset + lineLength || (offset == lineOffset && lineNumber > 0)) {
				return true;
			}
			return false;
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Tests if a previous value is being edited. A preceding implies that a value separator or an entry is present as in " toto,tata" or " toto:tata"
	 * 
	 * @param offset
	 *            an offset in the document, with whitespaces
	 * @return <code>true</code> if the position is preceded by a value separator, <code>false</code> in the other cases
	 */
	public boolean isPrecededByValueSeparatorOrEntry(int offset) {
		try {
			boolean isBlank = true;
			char c;
			// The first non-blank character is still tested before the scan stops; spaces, CR and
			// LF are skipped.
			while (offset >= 0 && isBlank) {
				c = document.getChar(offset);
				if (c == MANIFEST_VALUE_SEPARATOR || isPotentialManifestEntry(offset)) {
					return true;
				}
				isBlank = c == SPACE_CHAR || c == '\r' || c == '\n'; 
				offset--;
			}
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Get the position of the last valueSeparator/entryName, starting from the offset provided. Returns -1 if not found
	 * 
	 * @param offset
	 *            an offset in the document, with whitespaces
	 * @return an offset in the document, after a value separator/entry position or -1 if the position is not found
	 */
	public int getLastValueSeparatorOrEntryOffset(int offset) {
		try {
			boolean isBlank = true;
			char c;
			while (offset >= 0 && isBlank) {
				c = document.getChar(offset);
				if (c == MANIFEST_VALUE_SEPARATOR || isPotentialManifestEntry(offset)) {
					// Position just after the found comma or entry character; -1 when the scan
					// ends without a match.
					return offset + 1;
				}
				isBlank = c == SPACE_CHAR || c == '\r' || c == '\n'; 

				offset--;
			}
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		return -1;
	}

	private static boolean hasEntry(String content, String name) {
		String key = name + ":";
		return content.startsWith(key) || content.contains("\n" + key) || content.contains("\r" + key);
	}

	/**
	 * Gets the text of the line at the given offset.
	 * 
	 * @param offset
	 *            the offset within the line
	 * @return the content of the line at the given offset
	 * @throws BadLocationException
	 */
	private String getLineContent(int offset) throws BadLocationException {
		int lineNumber = document.getLineOfOffset(offset);
		int lineOffset = document.getLineOffset(lineNumber);
		int lineLength = document.getLineLength(lineNumber);
		// Includes the line delimiter.
		return document.get(lineOffset, lineLength);
	}
}
