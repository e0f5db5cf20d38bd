package com.fenreren.microej.workbench.std.launch.ext;

import com.fenreren.microej.workbench.std.launch.tabs.ExtensionTab;
import com.fenreren.microej.workbench.std.launch.tabs.IOptionValueProvider;
import com.fenreren.microej.workbench.std.tools.SWTToolBox;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Option that only displays text. It has no output property and saves nothing. As an ILabel it
 * reports itself not displayed.
 */
public class LabelOption extends InputOption implements ILabel {

	/**
	 * Label containing the label text
	 */
	public Label labelWidget;

	/**
	 * Create an label option with a label text to be used in this configuration
	 * tab.
	 *
	 * <p> This label displays only the text. And it doesn't change the standard
	 * width of the line of the component (wrapping with a Composite in SWT).
	 * </p>
	 *
	 * @param label The label to display
	 */
	public LabelOption(String label) {
		// A null output property is acceptable here because performApply writes no attribute.
		super(new StringLabel(label), null);
	}

	@Override
	public void createControl(ExtensionTab tab, Composite parent) {
		Composite comp = SWTToolBox.createComposite(parent, parent.getFont(), 1, 0, 1808);

		// WRAP with a filling, width-grabbing layout breaks long text across lines instead of
		// widening the column.
		this.labelWidget = new Label(comp, SWT.WRAP);
		this.labelWidget.setText(this.label.getText());
		this.labelWidget.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true,
				false));
	}

	@Override
	public void initializePageContent(ExtensionTab tab,
			IOptionValueProvider optionValueProvider) {
		// no content
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		// no content to save
	}

	@Override
	public void setEnableWidgets(boolean enabled) {
		// labelWidget is null until createControl has run.
		this.labelWidget.setEnabled(enabled);
	}

	@Override
	public void visitUsing(JPFExtensionTabVisitor tv) {
		tv.visitLabelOption(this);
	}

	@Override
	public String getText() {
		return this.label.getText();
	}

	@Override
	public boolean isDisplayed() {
		// A ComboOption given this label creates no label widget and uses a single column.
		return false; // Do not display the label given to the constructor
	}
}
