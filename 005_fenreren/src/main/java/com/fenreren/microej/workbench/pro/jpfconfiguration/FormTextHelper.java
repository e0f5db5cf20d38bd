package com.fenreren.microej.workbench.pro.jpfconfiguration;

import org.stringtemplate.v4.ST;

/**
 * Builds Eclipse FormText markup with StringTemplate. '$' delimiters keep the markup's angle
 * brackets literal. Arguments are inserted verbatim, so '<' or '&' in a label becomes markup.
 */
public class FormTextHelper {

	@SuppressWarnings("nls")
	private static final String FORM_CONTENT = "formContent";

	@SuppressWarnings("nls")
	private static final String FORM_TEMPLATE = "<form>$formContent$</form>";

	@SuppressWarnings("nls")
	private static final String LISTITEM = "listitem";

	@SuppressWarnings("nls")
	private static final String LIST_ITEM_TEMPLATE = "<li bindent=\"5\">$listitem$</li>";

	@SuppressWarnings("nls")
	private static final String LINK = "link";

	@SuppressWarnings("nls")
	private static final String IMAGE_LIST_ITEM_TEMPLATE = "<li style=\"image\" value=\"$link$\" bindent=\"5\">$listitem$</li>";

	@SuppressWarnings("nls")
	private static final String LINK_LABEL = "linkLabel";

	/**
	 * Example: newLink("test", "Build") gives <a href="test">Build</a>.
	 */
	@SuppressWarnings("nls")
	private static final String LINK_TEMPLATE = "<a href=\"$link$\">$linkLabel$</a>";

	@SuppressWarnings("nls")
	private static final String LABEL = "label";

	@SuppressWarnings("nls")
	private static final String TEXT = "text";

	/**
	 * Example: label <a href="test">Build</a> and text "ready" give <a href="test">Build</a>:
	 * ready.
	 */
	@SuppressWarnings("nls")
	private static final String LABEL_AND_TEXT_TEMPLATE = "$label$: $text$";

	/**
	 * <form>...</form>
	 * 
	 * @return A wrapped content into form tags.
	 */
	public static String newForm(final String content) {
		final ST stForm = new ST(FORM_TEMPLATE, '$', '$');
		stForm.add(FORM_CONTENT, content);

		return stForm.render();
	}

	/**
	 * <li style="image" value="link" bindent="5">listitem</li>
	 * 
	 * @return An item with an image and an indent to the left.
	 */
	public static String newImageListItem(final String link, final String text) {
		final ST stListItem = new ST(IMAGE_LIST_ITEM_TEMPLATE, '$', '$');
		stListItem.add(LINK, link);
		stListItem.add(LISTITEM, text);

		return stListItem.render();
	}

	/**
	 * <li bindent="5">listitem</li>
	 * 
	 * @return An list item with an indent to the left.
	 */
	public static String newListItem(final String text) {
		final ST stListItem = new ST(LIST_ITEM_TEMPLATE, '$', '$');
		stListItem.add(LISTITEM, text);

		return stListItem.render();
	}

	/**
	 * <a href="link">linkLabel</a>
	 * 
	 * @param link The link.
	 * @param linkLabel The label for the link.
	 * 
	 * @return A link with its label.
	 */
	public static String newLink(final String link, final String linkLabel) {
		final ST stLink = new ST(LINK_TEMPLATE, '$', '$');
		stLink.add(LINK_LABEL, linkLabel);
		stLink.add(LINK, link);

		return stLink.render();
	}

	/**
	 * <li bindent="5" style="image" value="link">linkLabel</li>
	 * 
	 * @param link The link.
	 * @param linkLabel The label for the link.
	 * 
	 * @return An item with an image, an indent to the left and a link.
	 */
	public static String newImageListItemWithLink(final String link, final String linkLabel) {
		// link is used twice, as the bullet's image key and as the href, so the image must be
		// registered under the href.
		return newImageListItem(link, newLink(link, linkLabel));
	}

	/**
	 * <li bindent="5">linkLabel</li>
	 * 
	 * @param link The link.
	 * @param linkLabel The label for the link.
	 * 
	 * @return An list item, with an indent to the left and a link.
	 */
	public static String newListItemWithLink(final String link, final String linkLabel) {
		return newListItem(newLink(link, linkLabel));
	}

	/**
	 * <li bindent="5" style="image" value="link">linkLabel:
	 * 'text'</li>
	 * 
	 * @param link The link.
	 * @param linkLabel The label for the link.
	 * @param text The text.
	 * 
	 * @return An item with an image, an indent to the left and a link and a text.
	 */
	public static String newImageListItemWithLinkAndText(final String link, final String linkLabel, final String text) {
		// The link and text are joined first, then wrapped in one image list item keyed by link.
		final ST stLabel = new ST(LABEL_AND_TEXT_TEMPLATE, '$', '$');
		stLabel.add(LABEL, newLink(link, linkLabel));
		stLabel.add(TEXT, text);

		return newImageListItem(link, stLabel.render());
	}

	/**
	 * <li bindent="5">linkLabel:
	 * 'text'</li>
	 * 
	 * @param link The link.
	 * @param linkLabel The label for the link.
	 * @param text The text.
	 * 
	 * @return An item with an indent to the left and a link and a text.
	 */
	public static String newListItemWithLinkAndText(final String link, final String linkLabel, final String text) {
		final ST stLabel = new ST(LABEL_AND_TEXT_TEMPLATE, '$', '$');
		stLabel.add(LABEL, newLink(link, linkLabel));
		stLabel.add(TEXT, text);

		return newListItem(stLabel.render());
	}
}
