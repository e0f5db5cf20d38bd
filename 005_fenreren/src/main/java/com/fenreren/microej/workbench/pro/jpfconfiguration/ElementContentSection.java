package com.fenreren.microej.workbench.pro.jpfconfiguration;

import com.fenreren.microej.workbench.pro.filesystem.nodes.Fragment;
import com.fenreren.microej.workbench.pro.filesystem.nodes.FragmentContent;
import com.fenreren.microej.workbench.pro.jpfconfiguration.records.FragmentRecord;
import com.fenreren.microej.workbench.pro.jpfconfiguration.records.GroupRecord;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.stringtemplate.v4.ST;

/**
 * Information on the content of the selected fragment.
 */
 public class ElementContentSection extends BrowserSection implements ModulesSelectionListener 
{
	/**
	 * Each block is emitted only when its list still has elements after strip() drops nulls; if
	 * all four are empty the result is "", which updateText() replaces with NoFragmentInformation.
	 */
	private static final String CONTENT_TEMPLATE =
			"$if(strip(javaapis))$" + //$NON-NLS-1$
				"\t<h1>Java APIs:</h1>\n" + //$NON-NLS-1$
				"<ul>" + //$NON-NLS-1$
					"$javaapis:{s|\t\t<li>$s$</li>\n}$" + //$NON-NLS-1$
				"</ul>" + //$NON-NLS-1$
			"$endif$" + //$NON-NLS-1$
			"$if(strip(javaimpls))$" + //$NON-NLS-1$
				"\t<h1>Java Implementations:</h1>\n" + //$NON-NLS-1$
				"<ul>" + //$NON-NLS-1$
					"$javaimpls:{s|\t\t<li>$s$</li>\n}$" + //$NON-NLS-1$
				"</ul>" + //$NON-NLS-1$
			"$endif$" + //$NON-NLS-1$
			"$if(strip(docs))$" + //$NON-NLS-1$
				"\t<h1>Documentations:</h1>\n" + //$NON-NLS-1$
				"<ul>" + //$NON-NLS-1$
					"$docs:{s|\t\t<li>$s$</li>\n}$" + //$NON-NLS-1$
				"</ul>" + //$NON-NLS-1$
			"$endif$" + //$NON-NLS-1$
			"$if(strip(plugins))$" + //$NON-NLS-1$
				"\t<h1>Eclipse Plugins:</h1>\n" + //$NON-NLS-1$
				"<ul>" + //$NON-NLS-1$
					"$plugins:{s|\t\t<li>$s$</li>\n}$" + //$NON-NLS-1$
				"</ul>" + //$NON-NLS-1$
			"$endif$" + //$NON-NLS-1$
			""; //$NON-NLS-1$
	
	/**
	 * Creates a new section displaying the content of the selected fragment.
	 * 
	 * @param parent the parent composite
	 * @param toolkit the toolkit to use to create the section
	 * @param style the style to create the section
	 */
	public ElementContentSection(Composite parent, FormToolkit toolkit, int style) 
    {
        super(parent, toolkit, style);
    }

	@Override
	protected String getTitle() 
	{
		return JPFConfigurationMessages.FragmentContentTitle;
	}

	@Override
	protected String getDescription() 
	{
		return JPFConfigurationMessages.FragmentContentDescription;
	}
	
	@Override
	protected void createSection(Section section, FormToolkit folkit) 
	{
		super.createSection(section, folkit);
		
		// The section stays hidden until a fragment with content is selected.
		this.updateText(null);
	}
	
	/**
	 * Updates the text of this section:
	 * <ul>
	 * 	<li>if the text is null, hide the section</li>
	 * 	<li>if the text is empty, say no information is available</li>
	 * </ul>
	 * 
	 * @param message the text to display
	 */
	private void updateText(String message) 
	{
		// null hides the section; an empty string shows it with a "no information" message.
		if (message == null)
		{
			section.setVisible(false);
		}
		else
		{
			section.setVisible(true);
			if (message.length() == 0)
			{
				message = JPFConfigurationMessages.NoFragmentInformation;
			}
			this.setText(message);
		}
	}

	@Override
	public void fragmentSelected(GroupRecord group) 
	{
		// Don't handle group selection
		updateText(null);
	}

	@Override
	public void fragmentSelected(FragmentRecord fragment) 
	{
		Fragment fragmentNode = fragment.getFragment();
		// Stays null when there is no fragment node or no content, which hides the section instead
		// of showing an empty listing.
		String message = null;
		if (fragmentNode != null)
		{
			FragmentContent content = fragmentNode.getContent();
			if (content != null)
			{
				// '$' delimiters so the HTML tags in the template are not read as expressions.
				ST st = new ST(CONTENT_TEMPLATE, '$', '$');
				st.add("javaapis", content.getJavaAPIs()); //$NON-NLS-1$
				st.add("javaimpls", content.getJavaImpls()); //$NON-NLS-1$
				st.add("docs", content.getDocuments()); //$NON-NLS-1$
				st.add("plugins", content.getPlugins()); //$NON-NLS-1$
				message = st.render();
			}
		}
		
		updateText(message);
	}
}
