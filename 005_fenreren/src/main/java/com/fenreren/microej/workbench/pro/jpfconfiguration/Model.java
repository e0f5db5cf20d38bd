package com.fenreren.microej.workbench.pro.jpfconfiguration;

import com.fenreren.microej.tools.PluginToolBox;
import com.fenreren.microej.workbench.pro.Activator;
import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitecture;
import com.fenreren.microej.workbench.pro.filesystem.nodes.XPF;
import com.fenreren.microej.workbench.pro.jpfconfiguration.platformmodel.Environment;
import com.fenreren.microej.workbench.pro.jpfconfiguration.platformmodel.Group;
import com.fenreren.microej.workbench.pro.jpfconfiguration.platformmodel.ObjectFactory;
import com.fenreren.microej.workbench.pro.jpfconfiguration.platformmodel.Platform;
import com.fenreren.microej.workbench.pro.jpfconfiguration.xmlutils.CleanableValidationEventHandler;
import com.fenreren.microej.workbench.pro.nature.PartialPlatformInfos;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.InvalidVersionException;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;

import java.io.Reader;
import java.io.StringWriter;
import java.util.List;
import java.util.Observable;
import java.util.Properties;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.helpers.ParseConversionEventImpl;
import javax.xml.bind.helpers.ValidationEventLocatorImpl;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Model wrapping the {@link Platform} object, a JAXB generated class holder
 * representing a JPF descriptor file.<br>
 * The {@link Model} holds the JPF descriptor file as a JAXB generated POJO
 * (Plain Old Java Object) and provide methods to parse, manipulate and dump the
 * JPF.
 */
public class Model extends Observable {

	/**
	 * The XSD used to validate the JPF descriptor
	 */
	private static final String MICROEJ_SCHEMA = "xsd/platform.xsd";

	/**
	 * The XSD representation as a richer
	 * {@link javax.xml.validation.Schema Schema} object
	 */
	private static Schema schema;

	static {
		// The schema is loaded once for all models. If loading fails, the error is logged and the
		// schema stays null.
		SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
		try {
			schema = factory.newSchema(PluginToolBox.getBundleURL(Activator.getDefault(), MICROEJ_SCHEMA));
		}
		catch (SAXException e) {
			Activator.log(e);
		}
	}

	/**
	 * Event handler in charge of handling all validation errors occurring
	 * during unmarshalling.
	 */
	private CleanableValidationEventHandler eventHandler;

	/**
	 * JAXB unmarhsaller in charge of deserializing any file (underlying
	 * resource {@link Reader}) into POJO representation.
	 */
	private Unmarshaller unmarshaller;

	/**
	 * Marshaller instance in charge of serializing on demand the POJO
	 * representation of the JPF descriptor file.
	 */
	private Marshaller marshaller;

	/**
	 * The entry point of the JAXB generated code. It represents the content of
	 * Platform Descriptor File as a single POJO. It must be updated when the
	 * UI changes.
	 */
	private Platform root;

	/**
	 * Default constructor.
	 */
	public Model() {
		try {
			// The generated package is resolved with ObjectFactory's own class loader so JAXB
			// finds those classes inside the plug-in.
			JAXBContext context = JAXBContext.newInstance(ObjectFactory.class.getPackage().getName(),
					ObjectFactory.class.getClassLoader());
			this.unmarshaller = context.createUnmarshaller();
			// A null schema turns JAXB validation off, so unmarshalling then proceeds without XSD
			// checks.
			this.unmarshaller.setSchema(schema);

			this.marshaller = context.createMarshaller();
			//Formatted output, pretty print
			this.marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		}
		catch (PropertyException e) {
			Activator.log(e);
		}
		catch (JAXBException e) {
			Activator.log(e);
		}
	}

	/**
	 * Defines the validation event handler. Performing an unmarshall
	 * operation, any error detected will be reported to the given handler
	 * allowing features such as underlining lookup of errors depending on the
	 * location relative to the parsed file. 
	 * @param eventHandler
	 */
	public void setValidationEventHandler(CleanableValidationEventHandler eventHandler) {
		this.eventHandler = eventHandler;
		try {
			this.unmarshaller.setEventHandler(eventHandler);
		}
		catch (JAXBException e) {
			Activator.log(e);
		}
	}

	/**
	 * Update the POJO representation, as a {@link Platform} object, according to
	 * the new JPF descriptor file content. This will result in a brand new
	 * {@link Platform} instance being created, replacing the old one.
	 * @param reader a {@link Reader} accessing the JPF content.
	 */
	public void load(Reader reader) {
		// Errors from a previous load are cleared first, so the handler only reports the current
		// content.
		if (this.eventHandler != null) {
			this.eventHandler.clean();
		}

		try {
			@SuppressWarnings("unchecked")
			JAXBElement<Platform> microejElement = (JAXBElement<Platform>) this.unmarshaller.unmarshal(createSource(reader));
			// The cast relies on the root element being unmarshalled as a JAXBElement wrapper
			// around Platform.
			this.root = microejElement.getValue();
		}
		catch (JAXBException e) {
			// Parsing failed: drop the model and report the error
			this.root = null;
			Throwable linkedException = e.getLinkedException();
			ValidationEvent event;
			if (linkedException instanceof SAXParseException) {
				SAXParseException exception = (SAXParseException) linkedException;
				// The parse exception's line and column are carried into the event so the handler
				// can locate the error in the file.
				event = new ParseConversionEventImpl(ValidationEvent.ERROR, exception.getMessage(), new ValidationEventLocatorImpl(exception), e.getCause());
			}
			else {
				// This kind of error does not contain the needed location such
				// that we create a default one.
				event = new ParseConversionEventImpl(ValidationEvent.ERROR, e.getMessage(), new ValidationEventLocatorImpl(new Locator() {
					@Override
					public String getSystemId() {
						return null;
					}

					@Override
					public String getPublicId() {
						return null;
					}

					@Override
					public int getLineNumber() {
						// Zero line and column are reported because this failure has no position
						// in the file.
						return 0;
					}

					@Override
					public int getColumnNumber() {
						return 0;
					}

				}), e.getCause());
			}
			// The handler is optional. Without one, a failed load only leaves the root null.
			if (this.eventHandler != null) {
				this.eventHandler.handleEvent(event);
			}
		}
	}

	/**
	 * Wraps the reader into a source whose parser does not resolve external
	 * entities nor load external DTDs.
	 */
	private static Source createSource(Reader reader) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			// External general and parameter entities are not expanded, and external DTDs are not
			// loaded.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return new SAXSource(factory.newSAXParser().getXMLReader(), new InputSource(reader));
		}
		catch (ParserConfigurationException e) {
			Activator.log(e);
		}
		catch (SAXException e) {
			Activator.log(e);
		}
		// If the parser cannot be configured, the error is logged and a plain StreamSource is
		// used. That source uses the unmarshaller's default parsing instead of the settings above.
		return new StreamSource(reader);
	}

	/**
	 * Serializes the POJO representation into plain JPF file, according to the
	 * used XSD schema.<br>
	 * Note that the resulting file is not an identical copy of the previously
	 * parsed one, but an equivalent one.
	 * @return a {@link StringWriter} containing the resulting JPF file
	 */
	public StringWriter dump() {
		ObjectFactory objectFactory = new ObjectFactory();
		JAXBElement<Platform> displayE = objectFactory.createPlatform(this.root);

		try {
			StringWriter writer = new StringWriter();
			this.marshaller.marshal(displayE, writer);
			return writer;
		}
		catch (JAXBException e) {
			Activator.log(e);
		}
		// Callers get null when marshalling fails. The error is only logged.
		return null;
	}

	public Platform getRoot() {
		return root;
	}

	public void setRoot(Platform root) {
		this.root = root;
	}

	/**
	 * Obtain the current {@link Platform} Java instance being representing the
	 * JPF content in the POJO.
	 * @return a non <code>null</code> {@link Platform} instance
	 */
	public Platform getPlatform() {
		// A missing root, for example after a failed load, is replaced by an empty Platform, so
		// this never returns null.
		if (this.root == null) {
			this.root = new Platform();
			this.setRoot(this.root);
		}
		return this.root;
	}

	/**
	 * Builds {@link PartialPlatformInfos} according to current content of the
	 * POJO representation.
	 * @return a non-null {@link PartialPlatformInfos}
	 * @throws NullPointerException
	 * @throws InvalidVersionException
	 */
	public PartialPlatformInfos getPlatformInfos() throws NullPointerException, InvalidVersionException {
		Platform platform = getPlatform();
		Properties properties = new Properties();
		// Properties rejects null values, so any unset required platform field makes this throw
		// NullPointerException. The optional vendorUrl and workbenchMinVersion are put only when set.
		properties.put("hardwarePartNumber", platform.getHardwarePartNumber());
		properties.put("name", platform.getName());
		properties.put("version", platform.getVersion());
		properties.put("provider", platform.getProvider());
		if (platform.getVendorUrl() != null) {
			properties.put("vendorUrl", platform.getVendorUrl());
		}
		// The workbench minimum version is stored under the key sdkMinVersion, and
		// setPlatformInfos reads it back through getSDKMinVersion.
		if (platform.getWorkbenchMinVersion() != null) {
			properties.put("sdkMinVersion", platform.getWorkbenchMinVersion());
		}
		return new PartialPlatformInfos(properties);
	}

	/**
	 * Replace or set {@link PartialPlatformInfos} to the POJO representation. 
	 * @param infos
	 */
	public void setPlatformInfos(PartialPlatformInfos infos) {
		Platform platform = getPlatform();
		platform.setHardwarePartNumber(infos.getHardwarePartNumber());
		platform.setName(infos.getName());
		platform.setProvider(infos.getProvider());
		platform.setVendorUrl(infos.getVendorUrl());
		platform.setVersion(infos.getVersion().toString());
		platform.setWorkbenchMinVersion(infos.getSDKMinVersion().toString());
		// Observable only notifies observers after setChanged(), so dropping this line silences
		// the notification.
		setChanged();
		notifyObservers();
	}

	/**
	 * Builds {@link PlatformInfos} according to current content of the POJO
	 * representation.
	 * @param architecture One of the currently defined {@link MicroEJProArchitecture}
	 * @return a non-null {@link PlatformInfos}
	 * @throws NullPointerException
	 * @throws InvalidVersionException
	 */
	public PlatformInfos getJPFInfos(MicroEJProArchitecture architecture) throws NullPointerException, InvalidVersionException {
		// The partial platform data is completed with the release infos of the XPF matched from
		// the environment section.
		return getPlatformInfos().createCompleteInfos(getXPF(architecture).getReleaseInfos());
	}

	/**
	 * Obtain the {@link Environment} being represented in the
	 * POJO representation.
	 * @return the non-null POJO representation.
	 */
	public Environment getEnvironment() {
		Platform platform = getPlatform();

		Environment environment = platform.getEnvironment();
		if (environment == null) {
			environment = new Environment();
			platform.setEnvironment(environment);
		}
		return environment;
	}

	/**
	 * Replace {@link Environment} values in POJO representation with new values
	 * provided as {@link PlatformInfos}
	 */
	public void setEnvironmentInfos(PlatformInfos infos) {
		Environment environment = getEnvironment();
		environment.setArchitecture(infos.getArchitecture());
		environment.setBaseline(infos.getBaseline());
		environment.setHardwarePartNumber(infos.getHardwarePartNumber());
		environment.setToolchain(infos.getToolchain());
		environment.setName(infos.getName());
		environment.setTechVersion(infos.getTechVersion().toString());
		environment.setVersion(infos.getVersion().toString());
		environment.setLevel(infos.getLevel());
		environment.setProvider(infos.getProvider());
		environment.setLicenseTag(infos.getLicenseTag());
		setChanged();
		notifyObservers();
	}

	/**
	 * Builds the {@link XPF} matching the current content of POJO representation
	 * @param architecture One of the currently defined {@link MicroEJProArchitecture}
	 * @return a non-null {@link XPF}
	 * @throws NullPointerException
	 * @throws InvalidVersionException
	 */
	public XPF getXPF(MicroEJProArchitecture architecture) throws NullPointerException, InvalidVersionException {
		PlatformInfos platformInfos = getXPFInfos();
		// If there is no exact match, the newest compatible XPF is returned.
		return architecture.getXPFOrNewestCompatible(platformInfos);
	}

	/**
	 * Builds XPF {@link PlatformInfos} accroding to current content of the POJO
	 * @return a non-null {@link PlatformInfos}
	 * @throws InvalidVersionException
	 */
	public PlatformInfos getXPFInfos() throws InvalidVersionException {
		Environment environment = getEnvironment();
		Properties properties = new Properties();
		// As in getPlatformInfos, an unset environment field is a null value and makes Properties
		// throw NullPointerException.
		properties.put("architecture", environment.getArchitecture());
		properties.put("baseline", environment.getBaseline());
		properties.put("hardwarePartNumber", environment.getHardwarePartNumber());
		properties.put("toolchain", environment.getToolchain());
		properties.put("name", environment.getName());
		properties.put("techVersion", environment.getTechVersion());
		properties.put("version", environment.getVersion());
		properties.put("level", environment.getLevel());
		properties.put("provider", environment.getProvider());
		properties.put("licenseTag", environment.getLicenseTag());
		// The edition is always PRO, whatever the file contains.
		properties.put("edition", "PRO");
		PlatformInfos platformInfos = new PlatformInfos(properties);
		return platformInfos;
	}

	/**
	 * Return the list of {@link Group} representing features/bundle/packages content
	 * @return
	 */
	public List<Group> getGroups() {
		Platform platform = getPlatform();
		return platform.getGroup();
	}

	public void setGroups(List<Group> groups) {
		// This is the list held by Platform, so it is edited in place rather than replaced. If the
		// argument is that same list, clear() empties it first and the groups end up empty.
		List<Group> groupsHolder = getGroups();
		groupsHolder.clear();
		groupsHolder.addAll(groups);
		setChanged();
		notifyObservers();
	}

}
