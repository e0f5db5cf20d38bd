package com.fenreren.microej.workbench.ext.tools;

import com.fenreren.microej.workbench.std.launch.ext.CategoryPage;
import com.fenreren.microej.workbench.std.launch.ext.CheckBoxOption;
import com.fenreren.microej.workbench.std.launch.ext.HiddenOption;
import com.fenreren.microej.workbench.std.launch.ext.JPFExtensionRoot;
import com.fenreren.microej.workbench.std.launch.ext.OptionChangedListener;

/**
 * Helpers for building extension pages.
 */
public class Tools {

	/**
	 * Suffix of the property of the option built by {@link #buildCheckBoxExtendedOption(CheckBoxOption, String)}.
	 */
	public static final String EXTENDED_PROPERTY_SUFFIX = ".value";

	/**
	 * @return a root holding the given page as its only top-level page
	 */
	public static JPFExtensionRoot createJPFExtensionRoot(CategoryPage page) {
		return new JPFExtensionRoot(new CategoryPage(new CategoryPage[] { page }));
	}

	/**
	 * Builds the hidden option that gives <code>value</code> to the property
	 * <code>&lt;checkbox property&gt;.value</code> while the check box is selected, and an empty
	 * value otherwise.
	 */
	public static HiddenOption buildCheckBoxExtendedOption(final CheckBoxOption checkBox, final String value) {
		final HiddenOption option = new HiddenOption("", checkBox.getOutputProperty() + EXTENDED_PROPERTY_SUFFIX,
				checkBox.initialValue ? value : "");
		checkBox.addOptionChangedListener(new OptionChangedListener() {
			@Override
			public void changed() {
				option.outputValue = checkBox.getSelection() ? value : "";
			}
		});
		return option;
	}
}
