package com.fenreren.microej.storyboard.editor.views;

import com.fenreren.microej.storyboard.Controller;
import com.fenreren.microej.storyboard.editor.listeners.PreviewListener;
import com.fenreren.microej.storyboard.editor.misc.UIMessages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Displays an image on a canvas that can also recieve picture drops from an
 * other window to change the image.
 * 
 */
public class PagePreview extends Canvas implements PaintListener {
    /**
     * The picture to be displayed
     */
    private Image image;

    /**
     * The mouse listener comes from PreviewListener.getInstance for this controller.
     */
    public PagePreview(Composite parent, Controller control) {
        super(parent, SWT.NONE);
        setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
        addPaintListener(this);
        addMouseListener(PreviewListener.getInstance(control));
        setToolTipText(UIMessages.doubleClickToOpen);
    }

    @Override
    public void paintControl(PaintEvent e) {
        // Paint
        GC gc = e.gc;

        // With no image, the canvas is cleared and the drop hint is written only while the control
        // is enabled.
        if (image == null) {
            // We must clear the screen
            gc.fillRectangle(getBounds());

            // And we write something if it is an active (droptarget) control
            if (getEnabled()) {
                String msg = UIMessages.dropTarget;
                Point align = gc.textExtent(msg);
                // Centered, e.g. a canvas 200 wide and text 80 wide gives x = 60.
                gc.drawText(msg, (getSize().x - align.x) / 2, (getSize().y - align.y) / 2);
            }
        } else {
            // We draw the picture
            gc.drawImage(image, 0, 0, image.getBounds().width, image.getBounds().height, 0, 0, getSize().x, getSize().y);
        }
    }

    /**
     * Sets the image to be displayed
     * 
     * @param picture
     *            the image to display, or null for none
     */
    public void setImage(Image picture) {
        // The image is neither copied nor disposed here.
        image = picture;
        redraw();
    }
}
