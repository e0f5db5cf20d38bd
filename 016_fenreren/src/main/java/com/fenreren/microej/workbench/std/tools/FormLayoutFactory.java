/*
 * Offers four static factories, each of which calls the PDE editor method of the same name with
 * the same arguments and returns its TableWrapLayout. Callers therefore depend on this class
 * rather than on PDE's internal package.
 */
package com.fenreren.microej.workbench.std.tools;

import org.eclipse.ui.forms.widgets.TableWrapLayout;

/**
 * The form layouts of PDE's editors (org.eclipse.pde.internal.ui.editor.FormLayoutFactory), under
 * the name std's and pro's form sections use.
 */
@SuppressWarnings("restriction")
public class FormLayoutFactory {

	/**
	 * Private constructor: the class holds only static methods and cannot be instantiated from
	 * outside.
	 */
	private FormLayoutFactory() {
	}

	/**
	 * The first argument asks for columns of equal width and the second sets the number of
	 * columns.
	 */
	public static TableWrapLayout createFormTableWrapLayout(boolean makeColumnsEqualWidth, int numColumns) {
		return org.eclipse.pde.internal.ui.editor.FormLayoutFactory.createFormTableWrapLayout(makeColumnsEqualWidth, numColumns);
	}

	public static TableWrapLayout createFormPaneTableWrapLayout(boolean makeColumnsEqualWidth, int numColumns) {
		return org.eclipse.pde.internal.ui.editor.FormLayoutFactory.createFormPaneTableWrapLayout(makeColumnsEqualWidth, numColumns);
	}

	public static TableWrapLayout createClearTableWrapLayout(boolean makeColumnsEqualWidth, int numColumns) {
		return org.eclipse.pde.internal.ui.editor.FormLayoutFactory.createClearTableWrapLayout(makeColumnsEqualWidth, numColumns);
	}

	public static TableWrapLayout createSectionClientTableWrapLayout(boolean makeColumnsEqualWidth, int numColumns) {
		return org.eclipse.pde.internal.ui.editor.FormLayoutFactory.createSectionClientTableWrapLayout(makeColumnsEqualWidth, numColumns);
	}
}
