/*
 * Simulator category page under the main page, shown only when the onS3 expression holds, with one
 * group holding a single checkbox for board compliance. Each build of the group creates a new
 * checkbox and stores it in a static field, so getBoardCompliant returns the one from the most
 * recent build.
 */
package com.fenreren.microej.workbench.ext.pages;

import com.fenreren.microej.workbench.ext.MainPage;
import com.fenreren.microej.workbench.ext.Page2;
import com.fenreren.microej.workbench.ext.pages.sim.SimMessages;
import com.fenreren.microej.workbench.std.launch.ext.CheckBoxOption;
import com.fenreren.microej.workbench.std.launch.ext.Group;
import com.fenreren.microej.workbench.std.launch.ext.LabelGroup;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.StringLabel;
import com.fenreren.microej.workbench.std.launch.ext.XHTMLDescription;
import com.fenreren.microej.workbench.std.launch.ext.expr.Expression;

/**
 * Simulator category, shown on the simulator only: the super page of the simulator pages.
 */
public class S3Page extends Page2 {

	/**
	 * The board compliant option of the last group built, null before.
	 */
	private static CheckBoxOption BoardCompliant;

	public S3Page() {
		super(MainPage.class);
	}

	public static CheckBoxOption getBoardCompliant() {
		return BoardCompliant;
	}

	@Override
	protected String getCategoryPageName() {
		return SimMessages.CategoryS3;
	}

	@Override
	protected Expression getCategoryPageVisibilityExpression() {
		// Replaces the default visibility with onS3, taken from a supertype.
		return onS3;
	}

	@Override
	protected Group getCategoryPageGroup() {
		// The checkbox value is kept under the s3.board.compliant property.
		CheckBoxOption boardCompliant = new CheckBoxOption(new StringLabel(SimMessages.LabelS3BoardCompliant), PROPERTY_S3_BOARD_COMPLIANT);
		boardCompliant.setDescription(new XHTMLDescription(SimMessages.DocumentDescriptionS3BoardCompliant));
		BoardCompliant = boardCompliant;
		Group grp = new LabelGroup(SimMessages.GroupS3Options, new PageContent[] { boardCompliant }, 1);
		// The option and its group each carry their own XHTML description.
		grp.setDescription(new XHTMLDescription(SimMessages.DocumentDescriptionS3Group));
		return grp;
	}
}
