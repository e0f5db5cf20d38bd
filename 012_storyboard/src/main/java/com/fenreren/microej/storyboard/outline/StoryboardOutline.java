/*
 * Provides the storyboard editor's outline page: a horizontally scrolling strip that holds a
 * PageBar built over the model. The constructor only stores the model and controller;
 * createControl builds the widgets and getControl returns them, so getControl yields null until
 * createControl has run. The selection, focus and action-bar methods do nothing, and getSelection
 * returns null.
 */
package com.fenreren.microej.storyboard.outline;

import com.fenreren.microej.storyboard.Controller;
import com.fenreren.microej.storyboard.editor.views.PageBar;
import com.fenreren.microej.storyboard.models.StoryModel;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

public class StoryboardOutline implements IContentOutlinePage {

    /**
     * A reference to the current view element.
     */
    private Control       fView;

    /**
     * The model to edit
     */
    private StoryModel    fModel;
    /**
     * The editor linked to this view
     */
    private Controller fLinkedEditor;

    public StoryboardOutline(StoryModel model, Controller controller) {
        fModel = model;
        fLinkedEditor = controller;
    }

    public void createControl(Composite parent) {

        // The strip spans the full parent width (0% to 100%) and is attached at its top to the
        // parent; with no bottom attachment, its height is left to its own computed size.
        FormData listPos = new FormData();
        listPos.left = new FormAttachment(0, 0);
        listPos.top = new FormAttachment(parent, 0);
        listPos.right = new FormAttachment(100, 0);
        // Only a horizontal bar is requested, and it stays visible even when all pages fit.
        ScrolledComposite scrollArea = new ScrolledComposite(parent, SWT.H_SCROLL);
        scrollArea.setAlwaysShowScrollBars(true);
        scrollArea.setBackground(scrollArea.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        scrollArea.setLayoutData(listPos);

        PageBar pageList = new PageBar(scrollArea, fModel);
        scrollArea.setContent(pageList);
        // The PageBar is registered as a control listener on the scroll area so that it is
        // notified when the area is resized.
        scrollArea.addControlListener(pageList);
        ScrollBar scroll = scrollArea.getHorizontalBar();
        if (scroll != null) {
            scroll.setIncrement(110); // 1 scroll is 1 piece
            // 330 is three times the 110-pixel step.
            scroll.setPageIncrement(330); // 1 pgscroll is 3 pieces
        }

        // Stored last, so getControl returns the scroll area only after the whole strip has been
        // built.
        fView = scrollArea;
    }

    public void dispose() {
    }

    public Control getControl() {
        return fView;
    }

    public void setActionBars(IActionBars actionBars) {
    }

    public void setFocus() {
    }

    public void addSelectionChangedListener(ISelectionChangedListener listener) {
    }

    public ISelection getSelection() {
        return null;
    }

    public void removeSelectionChangedListener(ISelectionChangedListener listener) {
    }

    public void setSelection(ISelection selection) {
    }

}
