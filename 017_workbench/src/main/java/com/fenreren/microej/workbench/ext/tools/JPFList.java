package com.fenreren.microej.workbench.ext.tools;

import com.fenreren.microej.workbench.std.launch.ext.PageContent;

import java.util.ArrayList;

/**
 * List of page contents, turned into the elements of a group.
 */
public class JPFList extends ArrayList<PageContent> {

	private static final long serialVersionUID = 1L;

}
