package com.fenreren.microej.workbench.pro.jpfconfiguration;

import com.fenreren.microej.workbench.std.tools.FormLayoutFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.stringtemplate.v4.ST;

/**
 * Section where text can be displayed using a {@link Browser}, using HTML formatting.
 */
public abstract class BrowserSection extends SectionPart 
{
	private static final String HTML_HEADER = "<html>\n"; //$NON-NLS-1$
	private static final String HTML_FOOTER = "\n</html>"; //$NON-NLS-1$
	private static final String HTML_RAWTEXT_HEADER = "\t<div>\n"; //$NON-NLS-1$
	private static final String HTML_RAWTEXT_FOOTER = "\n\t</div>"; //$NON-NLS-1$
	/**
	 * Placeholders are filled by getStyle(); h1 and h2 differ from body only by weight and style,
	 * not size.
	 */
	private static final String STYLE_TEMPLATE = "\t<style>" + //$NON-NLS-1$
			"body{font-family:\"$family$\"; font-size:$bodysize$pt; background-color:#$bodybgcolor$; color:#$bodytextcolor$;}" + //$NON-NLS-1$
			"h1{font-family:\"$family$\"; font-size:$h1size$pt; font-weight:bold; margin-bottom:0px;}" + //$NON-NLS-1$
			"h2{font-family:\"$family$\"; font-size:$h2size$pt; font-style:italic; margin-bottom:0px;}" + //$NON-NLS-1$
			"p{margin-top:0px; margin-bottom:0px;}" + //$NON-NLS-1$
			"ul{margin-top:0px; margin-bottom:0px;}" + //$NON-NLS-1$
			"li{margin-top:0px; margin-bottom:0px;}" + //$NON-NLS-1$
			"</style>\n"; //$NON-NLS-1$
	
	/** The wrapping {@link Section}. */
	protected Section section;
	/** The {@link Browser} used to display text of this section. */
	private Browser browser;

	/**
	 * Creates a new section.
	 * 
	 * @param parent the parent composite
	 * @param toolkit the toolkit to create the section
	 * @param style the SWT style to create this section
	 */
	public BrowserSection(Composite parent, FormToolkit toolkit, int style) 
	{
		super(parent, toolkit, style);
		// Called from the constructor, before subclass fields are initialized, so overrides must
		// not depend on their own instance fields.
		this.createSection(getSection(), toolkit);
	}

	/**
	 * Returns the title of this section.
	 * 
	 * @return the title
	 */
	protected abstract String getTitle();
	
	/**
	 * Returns the description of this section.
	 * 
	 * @return the description
	 */
	protected abstract String getDescription();
	
	/**
	 * Creates the section according to the given toolkit.
	 * 
	 * @param section the section to fill
	 * @param toolkit the toolkit to use
	 */
	protected void createSection(Section section, FormToolkit toolkit) 
	{
		this.section = section;
		section.setText(getTitle());
		section.setLayout(FormLayoutFactory.createClearTableWrapLayout(true, 2));
		TableWrapData data = new TableWrapData(256);
		section.setLayoutData(data);
		Composite client = toolkit.createComposite(section);
		client.setLayout(FormLayoutFactory.createSectionClientTableWrapLayout(false, 1));
		section.setClient(client);
		toolkit.paintBordersFor(client);
		browser = new Browser(client, SWT.NONE);
		TableWrapData browserData = new TableWrapData(256);
		// Fixed preferred height, in pixels, for the browser.
		browserData.heightHint = 180;
		browser.setLayoutData(browserData);
	}
	
	/**
	 * Sets some given text in the {@link Browser} component.
	 * 
	 * @param message the text to display
	 */
	protected void setText(String message) 
	{
		// Replaces the whole document on every call.
		browser.setText(format(message));
	}
	
	/**
	 * Formats the given text to contain the HTML header with inner stylesheet.
	 * 
	 * @param message the text to format
	 * @return the formatted text
	 */
	private String format(String message) 
	{
		// The message is inserted without escaping, so callers pass HTML. Order: html, style, div
		// around the message, then the closing tags.
		return new StringBuilder(HTML_HEADER).append(getStyle()).append(HTML_RAWTEXT_HEADER).append(message).append(HTML_RAWTEXT_FOOTER).append(HTML_FOOTER).toString();
	}
	
	/**
	 * Returns the HTML stylesheet which define the styles of the different HTML tags.
	 * 
	 * @return the style
	 */
	private String getStyle() 
	{
		Font font = section.getFont();
		FontData[] fontDatas = font.getFontData();
		// Only the first font data entry is used; the font must report at least one.
		FontData fontData = fontDatas[0];
		// '$' delimiters keep the default '<' and '>' from clashing with the HTML tags in the
		// template.
		ST st = new ST(STYLE_TEMPLATE, '$', '$');
		st.add("family", fontData.getName()); //$NON-NLS-1$
		// Font height is in points, matching the pt unit in the stylesheet.
		st.add("bodysize", fontData.getHeight()); //$NON-NLS-1$
		st.add("bodybgcolor", getHexColor(section.getBackground())); //$NON-NLS-1$
		st.add("bodytextcolor", getHexColor(section.getForeground())); //$NON-NLS-1$
		st.add("h1size", fontData.getHeight()+0); //$NON-NLS-1$
		st.add("h2size", fontData.getHeight()+0); //$NON-NLS-1$
		return st.render();
	}

	/**
	 * Returns the given {@link Color} in its six-digit hexadecimal representation.
	 * 
	 * @param color the {@link Color} to convert
	 * @return the hexadecimal representation
	 */
	private String getHexColor(Color color) 
	{
		RGB rgb = color.getRGB();
		// Packs the channels into one number and pads to six digits, e.g. red 255, green 128, blue
		// 0 gives "ff8000", and blue 255 alone gives "0000ff".
		return String.format("%06x", (rgb.red << 16) + (rgb.green << 8) + rgb.blue); //$NON-NLS-1$
	}
}
