/*
 * Builds the CLDC category page under the libraries page, holding one output-stream group with a
 * single check box that writes the disable-UART property. Each build of the group also stores that
 * check box in a static field, so other code can reach the most recently built option through the
 * static getter.
 */
package com.fenreren.microej.workbench.ext.pages.lib;

import com.fenreren.microej.workbench.ext.Page2;
import com.fenreren.microej.workbench.ext.pages.LibPage;
import com.fenreren.microej.workbench.std.launch.ext.CheckBoxOption;
import com.fenreren.microej.workbench.std.launch.ext.Group;
import com.fenreren.microej.workbench.std.launch.ext.LabelGroup;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.StringLabel;
import com.fenreren.microej.workbench.std.launch.ext.XHTMLDescription;

/**
 * CLDC library page: the standard output stream settings.
 */
public class CLDCPage extends Page2 {

	/**
	 * The disable UART option of the last group built, null before.
	 */
	private static CheckBoxOption DisableUART;

	public CLDCPage() {
		super(LibPage.class);
	}

	public static CheckBoxOption getDisableUART() {
		return DisableUART;
	}

	@Override
	protected String getCategoryPageName() {
		return JSREMessages.CategoryCLDC;
	}

	@Override
	protected Group getCategoryPageGroup() {
		CheckBoxOption disableUART = new CheckBoxOption(new StringLabel(JSREMessages.LabelOutputStreamDisableUart), PROPERTY_CLDC_DISABLE_UART);
		disableUART.setDescription(new XHTMLDescription(JSREMessages.DocumentDescriptionOutputStreamDisableUart));
		// Stored only after the description is set, so the check box seen through the getter is
		// complete; a later build replaces the one held here.
		DisableUART = disableUART;
		return new LabelGroup(JSREMessages.GroupOutputStream, new PageContent[] { disableUART }, 1);
	}
}
