package com.fenreren.microej.workbench.std.launch.ext;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.osgi.util.NLS;

/**
 * {@link Description} is a simple XHTML text which can be inserted in {@link JPFExtensionTabNode}.
 */
public class XHTMLDescription extends Description {
	public static final String Tag_a="a";
	public static final String Tag_b="b";
	public static final String Tag_br="br";
	public static final String Tag_code="code";
	public static final String Tag_i="i";
	public static final String Tag_li="li";
	public static final String Tag_ol="ol";
	public static final String Tag_p="p";
	public static final String Tag_ul="ul";
	
	//Special attributes, not Tag_...
	
	/** Key used in Tag_a <a href="key">value</a> */
	public static final String Attr_href="href";
	public static final String Attr_href_oouserfieldPrefix = "oo_userfield=";
	
	/**
	 * Shared by all descriptions; every reference created stays mapped here.
	 */
	private static final Map<String, JPFExtensionTabNode> jpfExtensionNodeReference = new HashMap<String, JPFExtensionTabNode>();
	
	private static int NextNodeReferenceId = 0;
	
	/**
	 * Prefix for XHTML linked references with given id (e.g JPFNode argument).
	 */
	private static final String RefPrefix = "jpfNodeRef";
	
	/** XHTML text */
	public String text;

	/** 
	 * @param text : XHTML text
	 */
	public XHTMLDescription(String text) {
		this.text = text;
	}
	
	/** 
	 * @param text : XHTML text. Parameters using {num} are substituted
	 * @param references : nodes whose references replace the parameters
	 */
	public XHTMLDescription(String text,JPFExtensionTabNode[] references) {
		final int nbRefs = references.length;
		String[] refStr = new String[nbRefs];
		// Node i fills parameter {i}. Ids are taken in reverse order: with the counter at 0 and
		// two nodes, node 1 gets jpfNodeRef0 and node 0 gets jpfNodeRef1.
		for(int i= nbRefs;--i>=0;){
			refStr[i] = createReference(references[i]); 
		}
		this.text = NLS.bind(text, refStr); 
	}
	
	@Override
	public void visitUsing(JPFExtensionTabVisitor visitor) {
		visitor.visitXHTMLDescription(this);
	}
	
	/**
	 * @param aHrefAttribute the reference found in a href attribute
	 * @return The referenced JPF node, or null if not found
	 */
	public static JPFExtensionTabNode getReference(String aHrefAttribute) {
		// Expects the whole href value, such as "jpfNodeRef3"; unknown values give null.
		return jpfExtensionNodeReference.get(aHrefAttribute);
	}
	
	private static String createReference(JPFExtensionTabNode node){
		// Ids are the prefix plus a running counter: jpfNodeRef0, jpfNodeRef1, and so on.
		String refStr = RefPrefix+(NextNodeReferenceId++);
		jpfExtensionNodeReference.put(refStr, node);
		return refStr;
	}
	
}
