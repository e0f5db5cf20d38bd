package com.fenreren.microej.workbench.pro.jpfconfiguration;

import com.fenreren.microej.workbench.pro.jpfconfiguration.records.FragmentRecord;
import com.fenreren.microej.workbench.pro.jpfconfiguration.records.GroupRecord;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.markdown4j.Markdown4jProcessor;

/**
 * Information on the selected fragment.
 */
 public class ElementDetailsSection extends BrowserSection implements ModulesSelectionListener 
{
	/**
	 * Creates a new section displaying the details of the selected fragment.
	 * 
	 * @param parent the parent composite
	 * @param toolkit the toolkit to use to create the section
	 * @param style the style to create the section
	 */
	public ElementDetailsSection(Composite parent, FormToolkit toolkit, int style) 
    {
        super(parent, toolkit, style);
    }

	@Override
	protected String getTitle() 
	{
		return JPFConfigurationMessages.FragmentDetailsTitle;
	}

	@Override
	protected String getDescription() 
	{
		return JPFConfigurationMessages.FragmentDetailsDescription;
	}
	
	@Override
	protected void createSection(Section section, FormToolkit folkit) 
	{
		super.createSection(section, folkit);
		
		// Starts with the prompt to select a fragment.
		this.updateText(null);
	}
	
	/**
	 * Updates the text of this section where:
	 * <ul>
	 * 	<li>if no file is given, the text explain to select a fragment</li>
	 * 	<li>if the file is not found, says there is no information available</li>
	 * 	<li>if an exception occurs while reading the file, says there is no information available</li>
	 * </ul>
	 * 
	 * @param readMe the markdown file to display
	 */
	protected void updateText(File readMe) 
	{
		// The default covers both a missing file and a failed read.
		String message = JPFConfigurationMessages.NoFragmentInformation;
		if (readMe == null)
		{
			message = JPFConfigurationMessages.NoFragmentSelected;
		}
		else if (readMe.exists()) 
		{
			try 
			{
				Markdown4jProcessor processor = new Markdown4jProcessor();
				// The Markdown is converted to HTML, and setText() then wraps it with the page
				// header and style.
				message = processor.process(readMe);
			} 
			catch (IOException e) 
			{
			}
		}
		
		this.setText(message);
	}

	@Override
	public void fragmentSelected(GroupRecord group) 
	{
		// Groups and fragments both show their README.
		this.updateText(group.getReadMe());
	}

	@Override
	public void fragmentSelected(FragmentRecord fragment) 
	{
		this.updateText(fragment.getReadMe());
	}
}
