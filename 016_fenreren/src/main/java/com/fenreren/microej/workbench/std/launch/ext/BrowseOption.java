package com.fenreren.microej.workbench.std.launch.ext;

import com.fenreren.microej.tools.VariablesSubstitution;
import com.fenreren.microej.workbench.std.launch.LauncherProperties;
import com.fenreren.microej.workbench.std.launch.WorkbenchExtensionMessages;
import com.fenreren.microej.workbench.std.launch.tabs.ExtensionTab;
import com.fenreren.microej.workbench.std.launch.tabs.IOptionValueProvider;
import com.fenreren.microej.workbench.std.tools.DialogToolBox;
import com.fenreren.microej.workbench.std.tools.SWTToolBox;

import java.io.File;
import java.util.Map;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * This option has a Label, a text field, a 'Browse...' button and opens a modal dialog to seek a file in the file
 * system.
 * <p>
 * Each browse option is going to be translated into
 * </p>
 * <ul>
 * <li>an output property : <code> &lt;property name&gt;=&lt;file path&gt;</code> (e.g. property name : <code>bootclasspath</code>),</li>
 * <li>an attribute in configuration via APIs : <code>&lt;extension id&gt;.&lt;property
 * name&gt;</code> (e.g. property name : <code>ej.tool.bootclasspath</code>).</li>
 * </ul>
 */
public class BrowseOption extends InputOption {

  /**
   * Label of the 'Browse' button.
   */
  public String browseLabel;
  /**
   * Title of the 'Browse' dialog.
   */
  public String browseDialogTitle;
  /**
   * Extensions filter.
   */
  public String[] extensions;
  /**
   * Initial value. Default value is empty.
   */
  public String initialValue;

  /**
   * Text field. will be created in {@link #createControl(ExtensionTab, Composite)}
   */
  public Text text;

  /**
   * Created only when the label is displayed, so it stays null otherwise.
   */
  private Label labelWidget;
  private Button browseFileButton;

  // default configuration
  private boolean emptyFileIsValid;
  /**
   * The constructors set both flags to require an existing, non-empty file unless changed through
   * the setters.
   */
  private boolean fileMustExist;

  private OptionToolTip optionToolTip;

  /**
   * Constructor.
   * 
   * @param label
   *          Label.
   * @param outputProperty
   *          Output property name.
   * @param validator
   *          This option validator.
   * @param browseLabel
   *          Label of the 'Browse...' button.
   * @param browseDialogTitle
   *          Title of the browse dialog.
   * @param extensions
   *          Extensions filter.
   * @param initialValue
   *          Initial value.
   * @deprecated Use {@link #BrowseOption(ILabel, String, String, String, String[])}.
   */
  @Deprecated
  public BrowseOption(String label, String outputProperty, OptionValidator validator, String browseLabel,
      String browseDialogTitle, String[] extensions, String initialValue) {
    super(label, outputProperty, validator);
    this.browseLabel = browseLabel;
    this.browseDialogTitle = browseDialogTitle;
    this.extensions = extensions;
    this.initialValue = initialValue;

    // default configuration
    this.fileMustExist = true;
    this.emptyFileIsValid = false;
  }

  /**
   * Constructor.
   * 
   * @param label
   *          {@link ILabel} instance.
   * @param outputProperty
   *          Output property name.
   * @param browseLabel
   *          Label of the 'Browse...' button.
   * @param browseDialogTitle
   *          Title of the browse dialog.
   * @param extensions
   *          Extensions filter.
   */
  public BrowseOption(ILabel label, String outputProperty, String browseLabel, String browseDialogTitle,
      String[] extensions) {
    super(label, outputProperty);
    this.browseLabel = browseLabel;
    this.browseDialogTitle = browseDialogTitle;
    this.extensions = extensions;
    this.initialValue = "";

    // default configuration
    this.fileMustExist = true;
    this.emptyFileIsValid = false;
  }

  /**
   * Sets the initial value.
   * 
   * @param initialValue
   *          Initial value.
   */
  public void setInitialValue(String initialValue) {
    this.initialValue = initialValue;
  }

  /**
   * Says wether valid file must exist. Default is true.
   * 
   * @param exist
   *          true is must exists.
   */
  public void fileMustExist(boolean exist) {
    this.fileMustExist = exist;
  }

  /**
   * Says wether empty string of file is valid. Default is false.
   * 
   * @param valid
   *          true if empty is valid.
   */
  public void emptyFileIsValid(boolean valid) {
    this.emptyFileIsValid = valid;
  }

  @Override
  public void createControl(final ExtensionTab tab, Composite parent) {
    // Three columns hold label, text field and button; two when the label is hidden.
    boolean displayLabel = label.isDisplayed();
    Composite comp = SWTToolBox.createComposite(parent, parent.getFont(),
        displayLabel ? 3 : 2, 0, GridData.FILL_BOTH);

    if (displayLabel) {
      this.labelWidget = new Label(comp, SWT.NONE);
      this.labelWidget.setText(this.label.getText() + ":");
    }

    this.text = new Text(comp, SWT.BORDER);
    this.text.setLayoutData(new GridData(SWT.FILL, 0, true, false));

    // Fires on every edit, including programmatic setText calls, so loading a value also notifies
    // listeners and refreshes the page.
    this.text.addModifyListener(new ModifyListener() {

      @Override
      public void modifyText(ModifyEvent e) {
        notifyOptionChangedListeners();
        tab.updatePageState();
      }
    });

    // Browse Button: create and configure
    this.browseFileButton = SWTToolBox.createPushButton(comp, this.browseLabel, null);
    this.browseFileButton.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(SelectionEvent evt) {

        // Open up a Browse Dialog
        String res = DialogToolBox.openBrowseDialog(tab.getControl().getShell(),
            BrowseOption.this.browseDialogTitle,
            BrowseOption.this.extensions,
            BrowseOption.this.text.getText());

        // Retrieve the result of the dialog
        if (res != null) {
          // The chosen absolute path is stored in portable form; getSelection expands it back for
          // validation.
          BrowseOption.this.text.setText(tab.getTabGroup().fullPathToPortableFile(res));
        }
      }
    });
  }

  @Override
  public void initializePageContent(ExtensionTab tab, IOptionValueProvider optionValueProvider) {
    IOptionValueProvider.IOptionValue<String> optionValue = optionValueProvider.getOptionValue(this, this.initialValue);
    // A null value leaves the text field as it was.
    if (optionValue.getValue() != null) {
      this.text.setText(VariablesSubstitution.fullPathToPortableFile(optionValue.getValue()));
    }

    super.setReadOnly(optionValue.isReadOnly());

    // The previous tooltip is deactivated so only one stays attached to the text field across
    // reinitializations.
    if (optionToolTip != null) {
      optionToolTip.deactivate();
    }
    optionToolTip = new OptionToolTip(text, optionValue);

  }

  @Override
  public void performApply(ILaunchConfigurationWorkingCopy configuration) {
    // Stores the raw field text, which may be in portable form.
    configuration.setAttribute(getConfigurationAttributeName(), this.text.getText());
  }

  @Override
  public String getErrorMessage() {
    // Disabled options skip the file checks and only get the result from super.
    if (this.enabled) {
      String filename = getSelection().trim();
      // An accepted empty value returns null at once, without consulting the checks in super.
      if (filename.length() == 0) {
        return emptyFileIsValid ? null : NLS.bind(WorkbenchExtensionMessages.JPFExtensionBrowseOptionFileIsEmpty, this.label.getText());
      }
      File file = new File(filename);
      // When a missing file is allowed, null is returned here and the checks in super are not
      // reached either; only existing files fall through.
      if (!file.exists()) {
        return fileMustExist ? NLS.bind(WorkbenchExtensionMessages.JPFExtensionBrowseOptionFileDoesNotExist, filename) : null;
      }
    }
    return super.getErrorMessage();
  }

  /**
   * Returns the text.
   * <p>
   * The text is transformed by {@link VariablesSubstitution#portableFileToFullPath(String)}.
   * </p>
   * 
   * @return the text.
   */
  public String getSelection() {
    // Expands the portable form back to a full path; the existence check runs on this expanded
    // path.
    return VariablesSubstitution.portableFileToFullPath(this.text.getText());
  }

  @Override
  public void setEnableWidgets(boolean enabled) {
    // Null when the label was hidden at creation.
    if (labelWidget != null) {
      this.labelWidget.setEnabled(enabled);
    }
    this.browseFileButton.setEnabled(enabled);
    this.text.setEnabled(enabled);
  }

  /**
   * Sets the property value from a configuration.
   * 
   * @param configAttributes
   *          Configuration to load value from.
   * @param attributeName
   *          Attribute name to load value from.
   * @param launcherProperties
   *          Properties to update.
   */
  public static void setPropertyValue(Map<String, Object> configAttributes, String attributeName,
      LauncherProperties launcherProperties) {
    // The attribute must be present: a missing key gives null and toString fails.
    String value = VariablesSubstitution.portableFileToFullPath(configAttributes.get(attributeName).toString());
    launcherProperties.put(getProperty(attributeName), value);
  }

  @Override
  public void visitUsing(JPFExtensionTabVisitor visitor) {
    visitor.visitBrowseOption(this);
  }
}
