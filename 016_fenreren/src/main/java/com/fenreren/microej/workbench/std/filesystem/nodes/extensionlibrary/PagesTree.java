package com.fenreren.microej.workbench.std.filesystem.nodes.extensionlibrary;

import com.fenreren.microej.workbench.extension.Page;
import com.fenreren.microej.workbench.extension.PagesResolver;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

public class PagesTree implements PagesResolver {

	/**
	 * Keyed by page id. Hashtable rejects null keys and values with a NullPointerException.
	 */
	private Dictionary<String, PageNode> pageTree;
	private List<PageNode> roots;

	public PagesTree() {
		this.pageTree = new Hashtable<String, PageNode>();
		this.roots = new ArrayList<PageNode>();
	}

	/**
	 * @param id the page id
	 * @param pageNode the node to register
	 */
	public void putPageNode(String id, PageNode pageNode) {
		// A second node with the same id replaces the first.
		pageTree.put(id, pageNode);

	}

	/**
	 * @param id the page id
	 * @return the registered node, or <code>null</code>
	 */
	public PageNode getPageNode(String id) {
		return pageTree.get(id);
	}

	/**
	 * @return the roots
	 */
	public List<PageNode> getRoots() {
		// The live list is returned. PageNode adds roots to it directly.
		return roots;
	}

	/**
	 * @see com.fenreren.microej.workbench.extension.PagesResolver#getPage(java.lang.String)
	 */
	@Override
	public Page getPage(String id) {
		PageNode pageNode = getPageNode(id);
		// Null for an unknown id.
		return pageNode == null ? null : pageNode.getPage();
	}

}
