/*
 * Callbacks from ExamplesViewer: selectExample on each example change, and validateExample when a
 * leaf is double-clicked.
 */
package com.fenreren.microej.workbench.std.example;

/**
 * {@link ExamplesViewer} selection listener.
 */
public interface IExampleSelectionListener {
	void selectExample(ExamplesViewer viewer);
	void validateExample(ExamplesViewer viewer);
}
