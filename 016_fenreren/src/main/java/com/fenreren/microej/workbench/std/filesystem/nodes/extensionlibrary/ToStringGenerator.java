/*
 * Produces a flat text label for one launch-tab node by appending to a shared buffer, and never
 * walks into child nodes. All the input option kinds go through visitInputOption, which appends
 * the text of the node's label. Category pages append their name, label groups their label, groups
 * a fixed placeholder, and descriptions their text with tags stripped. Text builds up across
 * visits until reset swaps in a new buffer, so callers reset before each node and read the result
 * with toString.
 */
package com.fenreren.microej.workbench.std.filesystem.nodes.extensionlibrary;

import com.fenreren.microej.workbench.std.launch.ext.BrowseOption;
import com.fenreren.microej.workbench.std.launch.ext.CategoryPage;
import com.fenreren.microej.workbench.std.launch.ext.CheckBoxOption;
import com.fenreren.microej.workbench.std.launch.ext.ComboOption;
import com.fenreren.microej.workbench.std.launch.ext.Group;
import com.fenreren.microej.workbench.std.launch.ext.HiddenOption;
import com.fenreren.microej.workbench.std.launch.ext.InputOption;
import com.fenreren.microej.workbench.std.launch.ext.JPFExtensionTabVisitor;
import com.fenreren.microej.workbench.std.launch.ext.LabelGroup;
import com.fenreren.microej.workbench.std.launch.ext.LabelOption;
import com.fenreren.microej.workbench.std.launch.ext.ListOption;
import com.fenreren.microej.workbench.std.launch.ext.PasswordFieldOption;
import com.fenreren.microej.workbench.std.launch.ext.TextFieldOption;
import com.fenreren.microej.workbench.std.launch.ext.XHTMLDescription;

/**
 * This visitors implements an easy 'toString' method without any regard to nested nodes, it simply prints the node
 * label or name.
 */
public class ToStringGenerator implements JPFExtensionTabVisitor {

	/**
	 * This makes a new buffer rather than clearing the old one, so a caller still holding the old
	 * sb keeps its earlier text.
	 */
	public void reset() {
		this.sb = new StringBuffer();
	}

	@Override
	public String toString() {
		return this.sb.toString();
	}

	private void visitInputOption(InputOption node) {
		this.sb.append(node.label.getText());
	}

	/**
	 * This field is public, so outside code can append to it or replace it between visits.
	 */
	public StringBuffer sb;

	public ToStringGenerator() {
		// Calling reset here keeps sb non-null before the first visit.
		reset();
	}

	@Override
	public void visitBrowseOption(BrowseOption node) {
		visitInputOption(node);
	}

	@Override
	public void visitCategoryPage(CategoryPage node) {
		this.sb.append(node.name );

	}

	@Override
	public void visitCheckBoxOption(CheckBoxOption node) {
		visitInputOption(node);
	}

	@Override
	public void visitComboOption(ComboOption node) {
		visitInputOption(node);
	}

	@Override
	public void visitGroup(Group node) {
		this.sb.append("ANONYMOUS GROUP");

	}

	@Override
	public void visitHiddenOption(HiddenOption node) {
		visitInputOption(node);
	}

	@Override
	public void visitLabelGroup(LabelGroup node) {
		this.sb.append(node.label);
	}

	@Override
	public void visitLabelOption(LabelOption node) {
		visitInputOption(node);
	}

	@Override
	public void visitTextFieldOption(TextFieldOption node) {
		visitInputOption(node);
	}

	@Override
	public void visitListOption(ListOption node) {
		visitInputOption(node);
	}

	@Override
	public void visitXHTMLDescription(XHTMLDescription node) {
		// Anything from '<' up to the next '>' is removed, so "<b>Heap</b> size" becomes "Heap
		// size".
		String value = node.text.replaceAll("<[^>]*>", ""); //$NON-NLS-1$ $NON-NLS-2$
		this.sb.append(value) ;

	}

	/**
	 * This overload takes a PasswordFieldOption, and the call picks it by the argument's static
	 * type.
	 */
	@Override
	public void visitTextFieldOption(PasswordFieldOption node) {
		visitInputOption(node);
	}

}
