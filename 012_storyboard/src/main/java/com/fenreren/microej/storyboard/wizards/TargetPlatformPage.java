/*
 * Builds the wizard page where the user picks the target screen size, as a labelled spinner for
 * width and one for height, each kept between 16 and 1024 and preset to 320 by 240. createControl
 * creates the spinners, so it must run before getScreenSize, which reads them. NewWizard calls
 * getScreenSize in performFinish to size the new story model.
 */
package com.fenreren.microej.storyboard.wizards;

import com.fenreren.microej.storyboard.editor.misc.UIMessages;
import com.fenreren.microej.storyboard.models.Point;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

/** Configure the screen dimension */
public class TargetPlatformPage extends WizardPage {
    
    private Spinner width;
    private Spinner height;
    
    /** Minimal screen width */
    public static final int MIN_SCREEN_WIDTH = 16;
    
    /** Maximal screen width */
    public static final int MAX_SCREEN_WIDTH = 1024;
    
    /** Minimal screen height */
    public static final int MIN_SCREEN_HEIGHT = 16;
    
    /** Maximal screen height */
    public static final int MAX_SCREEN_HEIGHT = 1024;
    
    /** Default screen width */
    public static final int DEFAULT_SCREEN_WIDTH = 320;
    
    /** Default screen height */
    public static final int DEFAULT_SCREEN_HEIGHT = 240;
    
    protected TargetPlatformPage(String pageName) {
        super(pageName);
        setTitle(UIMessages.targetScreenResolution);
    }

    @Override
    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NULL);
        setControl(container);
        
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        container.setLayout(layout);

        Composite dimensions = new Composite(container, 128);
        layout = new GridLayout();
        layout.marginWidth = 0;
        // Two columns put each label beside its spinner, so each call to
        // createScreenDimensionPicker fills one row.
        layout.numColumns = 2;
        dimensions.setLayout(layout);
        GridData gd = new GridData();
        // Shifts the width and height rows 20 pixels in from the page's left edge.
        gd.horizontalIndent = 20;
        dimensions.setLayoutData(gd);
        
        this.width = createScreenDimensionPicker(dimensions, UIMessages.width, MIN_SCREEN_WIDTH, MAX_SCREEN_WIDTH, DEFAULT_SCREEN_WIDTH);
        this.height = createScreenDimensionPicker(dimensions, UIMessages.height, MIN_SCREEN_HEIGHT, MAX_SCREEN_HEIGHT, DEFAULT_SCREEN_HEIGHT);
    }
    
    /** Create a new label with a spinner */
    public Spinner createScreenDimensionPicker(Composite parent, String text, int minValue, int maxValue, int defaultValue) {
        Label l = new Label(parent, SWT.RIGHT);
        l.setText(text);
        
        Spinner s = new Spinner(parent, SWT.BORDER);
        // Set the range before the selection, because SWT clamps the selection to the current
        // range; with the default maximum of 100, a default of 320 would be cut down to 100.
        s.setMinimum(minValue);
        s.setMaximum(maxValue);
        s.setSelection(defaultValue);
        
        return s;
    }
    
    /** Returns this page's result */
    public Point getScreenSize() {
        // The point's first value is the width and its second the height, so an untouched page
        // gives (320, 240).
        return new Point(this.width.getSelection(), this.height.getSelection());
    }

}
