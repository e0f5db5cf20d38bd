package com.fenreren.microej;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reader of zipped data archives.
 */
public class DataFileReader {
	
	private Document document;
	private ZipFile input;
	
	/**
	 * Creates a reader for the given ZIP archive, optionally indicating an entry
	 * containing an XML document.
	 * 
	 * @param file Path to the ZIP archive.
	 * @param headerFile Name of an entry containing an XML document, or null.
	 * @param progress A report to be filled with the progress of the task.
	 * @throws IOException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 */
	public DataFileReader(File file, String headerFile, ProgressReport progress) throws IOException, SAXException, ParserConfigurationException {
		
		// Two units of work: one for opening the archive and one for the header, counted even when
		// no header is parsed.
		progress.beginTask(CoreMessages.loadingFile, 2);
		
		// Open the archive
		input = new ZipFile(file);
		progress.worked(1);
		
		// Read the relevant data from a subfile
		if (headerFile != null) {
			boolean parsed = false;
			try {
				ZipEntry zipEntry = input.getEntry(headerFile);
				if (zipEntry == null)
					throw new IOException("Entry not found in archive: " + headerFile);
				InputStream inputStream = input.getInputStream(zipEntry);
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// The archive may come from anywhere: do not resolve external entities
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				DocumentBuilder builder = factory.newDocumentBuilder();
				document = builder.parse(inputStream);
				parsed = true;
			} finally {
				if (!parsed)
					input.close();
			}
		}
		
		progress.worked(1);
		progress.endTask(true);
		
	}

	/**
	 * Returns the contents of a file in the archive, as an input stream.
	 * 
	 * @param index The name of the file in the archive.
	 * @return An input stream or null.
	 */
	public InputStream getFile(String index) throws IOException {
		// The returned stream reads from the open archive, so read it before close().
		ZipEntry zipEntry = input.getEntry(index);
		if (zipEntry == null)
			return null;
		return input.getInputStream(zipEntry);
	}

	/**
	 * Returns the elements in the XML file matching the specified tag name.
	 */
	public NodeList getElementsByTagName(String tag) {
		// Needs a header to have been parsed; with a null headerFile the document stays null.
		return document.getElementsByTagName(tag);
	}
	
	/**
	 * Close the reader.
	 */
	public void close() throws IOException {
		// Streams obtained from getFile cannot be read after this.
		input.close();
	}

}
