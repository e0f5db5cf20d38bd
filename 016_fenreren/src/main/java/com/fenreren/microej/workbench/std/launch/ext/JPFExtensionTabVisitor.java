/*
 * Double-dispatch interface: each tree node's visitUsing calls its matching method here, and a
 * Group's visitUsing does not descend into its elements, so a visitor must do so itself.
 */
package com.fenreren.microej.workbench.std.launch.ext;

/**
 * Visitor for components of {@link JPFExtensionRoot} trees.
 *
 */
public interface JPFExtensionTabVisitor {

	public void visitBrowseOption(BrowseOption co);

	public void visitCategoryPage(CategoryPage ep);

	public void visitCheckBoxOption(CheckBoxOption co);

	public void visitComboOption(ComboOption co);

	public void visitLabelGroup(LabelGroup lg);

	public void visitHiddenOption(HiddenOption co);

	public void visitGroup(Group g);

	public void visitLabelOption(LabelOption lo);

	public void visitTextFieldOption(TextFieldOption tco);

	/**
	 * Overloads the name above; the Java compiler picks by the argument's declared type.
	 */
	public void visitTextFieldOption(PasswordFieldOption tco);

	public void visitXHTMLDescription(XHTMLDescription description);

	public void visitListOption(ListOption listOption);
}
