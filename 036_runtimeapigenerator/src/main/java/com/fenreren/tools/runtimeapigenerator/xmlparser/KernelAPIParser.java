/*
 * Reads one or more kernel API XML files into three lists of required types, methods and fields,
 * which the shrinker then queries with contains. A single DOM builder parses the files in the
 * given order; each root must be the expected element, and each child element's name attribute
 * becomes a Type, Method or Field by the element's tag. Elements with other tags are ignored, and
 * a declaration already present, by the model's equals, is not added again, so each list keeps
 * first-seen order without duplicates.
 */
package com.fenreren.tools.runtimeapigenerator.xmlparser;

import com.fenreren.tools.runtimeapigenerator.Constants;
import com.fenreren.tools.runtimeapigenerator.xmlparser.model.Field;
import com.fenreren.tools.runtimeapigenerator.xmlparser.model.Method;
import com.fenreren.tools.runtimeapigenerator.xmlparser.model.Type;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads kernel API files:
 * <pre>
 * &lt;require&gt;
 *   &lt;type name="java.lang.Thread"/&gt;
 *   &lt;method name="java.lang.Thread.join(long)void"/&gt;
 *   &lt;field name="java.lang.Thread.MAX_PRIORITY"/&gt;
 * &lt;/require&gt;
 * </pre>
 * Methods are kept in lists (not hash sets) because Method equality compares simple type names
 * while its hash code rests on the fully qualified ones.
 */
public class KernelAPIParser {

	/**
	 * These lists are filled only by the constructor and are never cleared, so the parser's
	 * content is fixed once it is built.
	 */
	private final List<Type> types = new ArrayList<Type>();
	private final List<Method> methods = new ArrayList<Method>();
	private final List<Field> fields = new ArrayList<Field>();

	public KernelAPIParser(List<File> kernelAPIFiles) throws ParserConfigurationException, SAXException, IOException {
		// The same builder is reused for every file; malformed XML stops the whole read with a
		// SAXException.
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		for (File kernelAPIFile : kernelAPIFiles) {
			Element root = builder.parse(kernelAPIFile).getDocumentElement();
			// A wrong root makes the constructor throw, so no parser exists for a partly read set
			// of files.
			if (!Constants.ROOT_NODE_NAME.equals(root.getNodeName())) {
				throw new IllegalArgumentException(String.format("'%s' is not a kernel API file (no '%s' root element).",
						kernelAPIFile.getAbsolutePath(), Constants.ROOT_NODE_NAME));
			}
			NodeList children = root.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				// Text, comment and whitespace nodes between elements are skipped.
				if (child.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				String declaration = ((Element) child).getAttribute(Constants.NODE_NAME_ATTRIBUTE_NAME);
				String nodeName = child.getNodeName();
				if (Constants.TYPE_NODE_NAME.equals(nodeName)) {
					add(types, new Type(declaration));
				} else if (Constants.METHOD_NODE_NAME.equals(nodeName)) {
					add(methods, new Method(declaration));
				} else if (Constants.FIELD_NODE_NAME.equals(nodeName)) {
					add(fields, new Field(declaration));
				}
			}
		}
	}

	/**
	 * The lookup is a linear scan using the element's equals, so each addition costs time
	 * proportional to the list's size.
	 */
	private static <T> void add(List<T> list, T element) {
		if (!list.contains(element)) {
			list.add(element);
		}
	}

	/**
	 * The live list is returned, not a copy, so callers see and could change the parser's content.
	 */
	public List<Type> getTypes() {
		return types;
	}

	public List<Method> getMethods() {
		return methods;
	}

	public List<Field> getFields() {
		return fields;
	}
}
