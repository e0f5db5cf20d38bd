/*
 * Reads the project's configuration XML, checks it against the XSD bundled with the plugin, and
 * turns each pack element's path attribute into a folder of the project. Problems are not thrown
 * to the caller but recorded as workspace markers. An invalid file or a missing folder is marked
 * on the config file or on the project, and the method then returns null. When the config file
 * does not exist, nothing is parsed and an empty array is returned instead.
 */
package com.fenreren.microej.workbench.pro.builder;

import com.fenreren.microej.tools.PluginToolBox;
import com.fenreren.microej.workbench.pro.Activator;
import com.fenreren.microej.workbench.pro.nature.JPFProject;
import com.fenreren.microej.workbench.pro.nature.JPFProjectMessages;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Manages MicroEJ Configuration file
 * @see JPFBuilder
 */
public class ConfigManager {

	/**
	 * MicroEJ project configuration schema file
	 */
	public static final String CONFIG_XSD = "xsd/config.xsd"; //$NON-NLS-1$
	/**
	 * Tag name matched at any depth under the root, in document order.
	 */
	private static final String Intern_Pack = "pack";
	/**
	 * Attribute whose value is taken as a folder path relative to the project.
	 */
	private static final String Intern_Path = "path";

	/**
	 * Reads a MicroEJ project configuration file.
	 * Errors are reported as markers in the workspace.
	 *
	 * @param microejProject
	 *           MicroEJ project parent of this configuration
	 * @return the different packs folders, or null if an error was reported
	 * @throws CoreException
	 */
	public IFolder[] read(JPFProject microejProject) throws CoreException {
		IProject project = microejProject.getProject();
		IFile configFile = microejProject.getConfigFile();
		Collection<IFolder> packFolders = new ArrayList<IFolder>();
		// Kept as a flag rather than returning early, so every missing folder gets its own marker
		// before null is returned.
		boolean hasError = false;
		try{
			if (configFile.exists()) {
				// Search for the schema file 
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setNamespaceAware(true);
				SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
				Schema schema = schemaFactory.newSchema( PluginToolBox.getBundleURL(Activator.getDefault(), CONFIG_XSD));
				// The schema set on the factory applies to builders it creates, so builder.parse
				// validates as it parses.
				factory.setSchema(schema);
				// turn validation errors into exceptions
				DocumentBuilder builder = factory.newDocumentBuilder();
				builder.setErrorHandler(new ErrorHandler() {
					// Warnings are dropped, so they never stop parsing or add a marker.
					public void warning(SAXParseException exception) throws SAXException {
						// NOOP
					}
					public void fatalError(SAXParseException exception) throws SAXException {
						// Rethrowing aborts parse at the first problem; the SAXParseException
						// catch below places the marker at its line and column.
						throw exception;
					}
					public void error(SAXParseException exception) throws SAXException {
						throw exception;
					}
				});
				// never resolve external entities
				builder.setEntityResolver(new EntityResolver() {
					public InputSource resolveEntity(String publicId, String systemId) {
						// An empty source is handed back for any publicId/systemId, so nothing is
						// fetched and the entity reads as empty.
						return new InputSource(new StringReader(""));
					}
				});
				// Parses the file at its filesystem location, not through the workspace stream.
				Document input = builder.parse(configFile.getLocation().toFile());
				Element rootElement = input.getDocumentElement();

				// Merges adjacent text nodes under the root.
				rootElement.normalize();
				// Get pack from the configuration file
				NodeList finds = rootElement.getElementsByTagName(Intern_Pack);
				// Starts at -1 and pre-increments, so index runs 0 to length-1: with 3 pack
				// elements it takes 0, 1, 2.
				for (int index = -1; ++index < finds.getLength();) {
					// Get an XML element
					Node aFind = finds.item(index);
					// Get its attributes
					NamedNodeMap attributes = aFind.getAttributes();
					Node path = attributes.getNamedItem(Intern_Path);
					String packFolderName = path.getNodeValue();
					// getFolder only makes a handle, which is why existence is checked next.
					IFolder packFolder = project.getFolder(packFolderName);
					if(!packFolder.exists()){
						// This marker goes on the project, not on the config file, and does not
						// end the loop.
						JPFBuilder.addMarker(project, NLS.bind(JPFProjectMessages.Message_ErrorMissingRequiredFolder, project.getName(), packFolderName), 
								IMarker.SEVERITY_ERROR, JPFProjectMessages.Message_BuildPath, "com.fenreren.microej.pro.workbench.jpfConfigurationProblem");
						hasError = true;
					}else{
						packFolders.add(packFolder);
					}
				}
			}
		} catch (ParserConfigurationException e) {
			// Parser configuration and I/O failures are logged, marked on the config file and
			// set hasError, so null is returned.
			Activator.log(e);
			JPFBuilder.addMarker(configFile, NLS.bind(JPFProjectMessages.Message_ErrorInvalidConfig, e.getMessage()), IMarker.SEVERITY_ERROR);
			hasError = true;
		} catch (IOException e) {
			Activator.log(e);
			JPFBuilder.addMarker(configFile, NLS.bind(JPFProjectMessages.Message_ErrorInvalidConfig, e.getMessage()), IMarker.SEVERITY_ERROR);
			hasError = true;
		} catch (SAXParseException e) {
			// Caught before SAXException, its supertype, so positioned errors get a line/column
			// marker.
			JPFBuilder.addLineColumnMarker(configFile, NLS.bind(JPFProjectMessages.Message_ErrorInvalidConfig, e.getMessage()), e.getLineNumber(), e.getColumnNumber(), IMarker.SEVERITY_ERROR, JPFProjectMessages.Message_BuildPath, "com.fenreren.microej.pro.workbench.jpfConfigurationProblem");
			hasError = true;
		} catch (SAXException e) {
			// Covers SAX errors without a position, such as a failure in newSchema while loading
			// the XSD.
			JPFBuilder.addMarker(configFile, NLS.bind(JPFProjectMessages.Message_ErrorInvalidConfig, e.getMessage()), IMarker.SEVERITY_ERROR);
			hasError = true;
		}
		// With two packs where one folder is missing, one marker is added and null is returned,
		// not the one good folder.
		if(hasError){
			return null;
		} else {
			return packFolders.toArray(new IFolder[packFolders.size()]);
		}
	}


}
