package com.fenreren.microej;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes a ZIP archive entry by entry; an optional XML header is built in memory and stored as the
 * last entry by close().
 */
public class DataFileWriter {

	private ZipOutputStream output;
	private Document document;
	private String headerFile;

	/**
	 * Creates a writer for the given ZIP archive.
	 * 
	 * @param fileName The path to the file to write.
	 * 
	 * @param headerFile If not null, the entry to contain the XML header file.
	 * @throws FileNotFoundException if the file cannot be created.
	 */
	public DataFileWriter(String fileName, String headerFile) throws FileNotFoundException {
		this(new File(fileName), headerFile);
	}
	
	/**
	 * Creates a writer for the given ZIP archive.
	 * 
	 * @param file The path to the file to write.
	 * 
	 * @param headerFile If not null, the entry to contain the XML header file.
	 * @throws FileNotFoundException if the file cannot be created.
	 */
	public DataFileWriter(File file, String headerFile) throws FileNotFoundException {
		DocumentBuilderFactory documentBuilderFactory;
		DocumentBuilder documentBuilder;
		try {
			output = new ZipOutputStream(new FileOutputStream(file));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			try {
				output.close();
				} catch (Exception ee) { }
			throw e;
		}
		// Without a header the document stays null, so createElement, appendChild and putComment
		// need a non-null headerFile.
		document = null;
		if (headerFile != null) {
			documentBuilder = null;
			documentBuilderFactory = null;
			try {
				documentBuilderFactory = DocumentBuilderFactory.newInstance();
				documentBuilder = documentBuilderFactory.newDocumentBuilder();
				document = documentBuilder.newDocument();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// Set only once the document exists, so close() writes a header only when there is
			// one.
			this.headerFile = headerFile;
		}
	}

	/**
	 * Adds the specified bytes into the zip at the given name.
	 * 
	 * @param index The index at which to put the file.
	 * @param data The bytes of the file.
	 * @throws IOException
	 */
	public void putFile(String index, byte[] data) throws IOException {
		// putNextEntry closes any entry still open, so entries are written one after another.
		output.putNextEntry(new ZipEntry(index));
		output.write(data);
	}
    
	/**
	 * Adds the specified bytes into the zip at the given name.
	 * 
	 * @param index The index at which to put the file.
	 * @param from The bytes of the file.
	 * @throws IOException
	 */
	public void putFile(String index, InputStream from) throws IOException {
		output.putNextEntry(new ZipEntry(index));
		int n;
		byte[] b = new byte[Math.max(from.available(), 8192)];
		while ((n = from.read(b)) >= 0) {
			output.write(b, 0, n);
		}
	}

	public Element createElement(String name){
		return document.createElement(name);
	}
	
	public void appendChild(Element e){
		document.appendChild(e);
	}
	
	public void putComment(String string){
		document.appendChild(document.createComment(string));
	}
	
	/**
	 * closes the zip file
	 * @return the exception that stopped writing the header or closing the file, or null.
	 */
	public Exception close(){
		if (headerFile != null) {
			try {
				TransformerFactory transformerFactory = TransformerFactory.newInstance();
				// Indent width of four spaces per nesting level, applied because INDENT is set to
				// yes below.
				transformerFactory.setAttribute("indent-number", new Integer(4));
				Transformer transformer = transformerFactory.newTransformer();
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				ByteArrayOutputStream linksTowrite = new ByteArrayOutputStream();
				// The XML is written as UTF-8 into memory and stored as an entry only after the
				// transform completes.
				StreamResult fileChoosen = new StreamResult(new OutputStreamWriter(linksTowrite, "UTF-8"));
				DOMSource domSource = new DOMSource(document);
				transformer.transform(domSource, fileChoosen);
				// Written last because the document is only complete once callers are done adding
				// to it.
				putFile(headerFile, linksTowrite.toByteArray());
			} catch (Exception e) {
				e.printStackTrace();
				try {
					output.close();
					} catch (Exception ee) { }
				// On failure the archive is closed without a header entry.
				return e;
			}
		}
		try {
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
			return e;
		}
		return null;
	}

}
