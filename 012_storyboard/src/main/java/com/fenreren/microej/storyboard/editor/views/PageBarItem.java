/*
 * Shows one storyboard page as a selectable tile in the page bar: a scaled thumbnail, the page
 * name below it, a frame whose shape shows whether the page starts a group, and a small
 * page-marker icon in the lower-left corner. Selection is not kept locally; the item registers
 * with the shared StoryModel and repaints when the model reports a change to the current page, or
 * to its own page's group flag, image or name. Clicks either make this page current in the model
 * or toggle its group marker through the parent PageBar. The drag source hands over the item's
 * index in the parent, and the dragging flag set between dragStart and dragFinished stops the
 * mouseUp that ends a drag from also selecting or marking the page.
 */
package com.fenreren.microej.storyboard.editor.views;

import com.fenreren.microej.storyboard.StoryboardException;
import com.fenreren.microej.storyboard.editor.misc.LocalImageGetter;
import com.fenreren.microej.storyboard.editor.misc.UIMessages;
import com.fenreren.microej.storyboard.models.Screen;
import com.fenreren.microej.storyboard.models.StoryModel;
import com.fenreren.microej.storyboard.models.listeners.PageListener;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Pattern;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.MessageBox;

public class PageBarItem extends Canvas implements PaintListener, MouseListener, DragSourceListener, MouseMoveListener, MouseTrackListener,
        PageListener {
    /**
     * Last non-null image passed to setPicture; while null, paintControl draws a striped
     * placeholder instead.
     */
    private Image                          picture;

    private StoryModel                     fModel;
    /**
     * Page shown by this item; every listener matches it against model pages by identity (==), not
     * equals.
     */
    private Screen                         fModelPage;

    /**
     * PageBar that is the parent of this item.
     */
    private PageBar                        parent;
    /**
     * We need to remember whether dragging is taking place or not.
     */
    private boolean                        dragging;
    /**
     * We need to keep in mind whether or not we are the feedback target of a
     * drag operation.
     */
    private boolean                        feedback;

    /**
     * Alpha level of the grouped page marker
     */
    private int                            pageMarkerAlpha;

    /**
     * These hold SWT system color constants rather than Color objects; setSelected sets them and
     * paintControl resolves them again for the text.
     */
    private int                            FGColor;
    private int                            BGColor;
    /**
     * Marker image chosen by updateIcon from the page's groupStart flag.
     */
    private Image                          icon;

    /**
     * The thumbnail is drawn at (3,4) scaled to the page width by 80 pixels, so the name text
     * starts at y = 4 + 80 + 5 = 89 and the marker at y = 87, both inside the 20x20 hot zone at
     * (0,88) used by the mouse handlers.
     */
    static final int                       pictureHeight         = 80;
    static final int                       MARGINTOP             = 4;
    static final int                       MARGINLEFT            = 3;

    static final int                       HEIGHT                = 107;

    /**
     * Registers with the model first so no page event is missed; the layout width is the page
     * width plus MARGINLEFT on each side.
     */
    public PageBarItem(PageBar parent, StoryModel model, Screen pageModel) {
        super(parent, SWT.NONE);
        this.parent = parent;
        this.fModel = model;
        this.fModelPage = pageModel;
        fModel.addPageListener(this);

        // Updating the Picture
        setPicture(new Image(getDisplay(), pageModel.getImageData()));

        // Updating the page marker.
        updateIcon();

        // Setting the layout data for the RowLayout
        RowData layoutData = new RowData();
        // For example, a page width of 100 gives a 106-pixel item with 3 pixels of margin on each
        // side of the thumbnail.
        layoutData.width = parent.getPageWidth() + 2 * MARGINLEFT;
        layoutData.height = HEIGHT;
        setLayoutData(layoutData);

        // Set Colors
        setSelected(false);

        // Adding Listeners
        addPaintListener(this);
        addMouseListener(this);
        addMouseMoveListener(this);
        addMouseTrackListener(this);

        // Updating the Layout
        parent.layout(true);

        // The transfer instance is obtained per parent PageBar, and the same instance checks the
        // data type in dragSetData.
        final Transfer[] types = new Transfer[]{ PageDragTransfer.getInstance(this.parent) };
        int operations = DND.DROP_MOVE | DND.DROP_LINK;
        DragSource source = new DragSource(this, operations);
        source.setTransfer(types);
        source.addDragListener(this);

        dragging = false;

        // Page Item Contextual Menu
        setMenu(this.parent.buildMenu(this));
    }

    /**
     * Unsubscribes from the model before disposing so the model stops calling back into a disposed
     * widget.
     */
    @Override
    public void dispose() {
        fModel.unsubscribe(this);
        super.dispose();
    }

    /**
     * Sets the item to a selected or unselected state, depending on the
     * parameter
     * 
     * @param selected
     *            the state to set
     */
    private void setSelected(boolean selected) {
        if (selected) {
            BGColor = SWT.COLOR_LIST_SELECTION;
            FGColor = SWT.COLOR_LIST_SELECTION_TEXT;
        } else {
            BGColor = SWT.COLOR_LIST_BACKGROUND;
            FGColor = SWT.COLOR_LIST_FOREGROUND;
        }

        // Both colors must be set together so that the background and the text stay readable in
        // either state.
        setBackground(getDisplay().getSystemColor(BGColor));
        setForeground(getDisplay().getSystemColor(FGColor));
    }

    /**
     * Paints in layers: frame, name, thumbnail, drop-feedback gradient, then the marker last so
     * that its alpha changes affect only the icon.
     */
    public void paintControl(PaintEvent e) {
        Point size = getSize();
        GC gc = e.gc;

        // Draw the frame lines in dark red
        gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_DARK_RED));

        // Draws the group start marker
        if (fModelPage.groupStart) {
            // If this is not the first page of the storyboard, draw the page
            // separation
            if (pageMarkerAlpha != 0) {
                // pageMarkerAlpha is 0 only on the first item, so this separator line at x=0 is
                // drawn only where a previous group exists to the left; the group frame itself
                // starts at x=10.
                gc.drawLine(0, 1, 0, getSize().y - 4);
            }
            // If the item is group start
            gc.drawLine(10, 1, 10, getSize().y - 4);
            // Double top and bottom lines; with HEIGHT 107 the bottom pair lies at y = 104 and
            // 105.
            gc.drawLine(10, 1, getSize().x, 1);
            gc.drawLine(10, 2, getSize().x, 2);
            gc.drawLine(10, getSize().y - 3, getSize().x, getSize().y - 3);
            gc.drawLine(10, getSize().y - 2, getSize().x, getSize().y - 2);
        } else {
            // Normal way
            gc.drawLine(0, 1, getSize().x, 1);
            gc.drawLine(0, 2, getSize().x, 2);
            gc.drawLine(0, getSize().y - 3, getSize().x, getSize().y - 3);
            gc.drawLine(0, getSize().y - 2, getSize().x, getSize().y - 2);
        }

        // Draw text and image fully opaque
        gc.setAlpha(255);

        // First, draw the text
        gc.setForeground(getDisplay().getSystemColor(FGColor));
        gc.setBackground(getDisplay().getSystemColor(BGColor));
        // Drawn with a transparent background at x=22 so it sits to the right of the marker
        // corner.
        gc.drawText(this.fModelPage.getName(), 22, MARGINTOP + pictureHeight + 5, true);

        // Draw the picture
        if (picture != null) {
            Rectangle r = picture.getBounds();
            // Stretches the whole source image into the thumbnail box whatever its own size.
            gc.drawImage(picture, 0, 0, r.width, r.height, MARGINLEFT, MARGINTOP, parent.getPageWidth(), pictureHeight);
        } else {
            gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
            // The stripe pattern is created for each paint and disposed right after, so no native
            // resource outlives the call.
            Pattern stripes = new Pattern(getDisplay(), LocalImageGetter.Pattern);
            gc.setBackgroundPattern(stripes);
            gc.fillRectangle(MARGINLEFT, MARGINTOP, parent.getPageWidth(), pictureHeight);
            gc.setBackgroundPattern(null);
            stripes.dispose();
        }

        // If selected for dragging feedback
        if (feedback) {
            // Draws a horizontal gradient over the left half of the item, from fully opaque black
            // to fully transparent green; a 106-pixel item is shaded from x=0 to x=53.
            Color white = getDisplay().getSystemColor(SWT.COLOR_BLACK);
            gc.setBackground(white);
            Pattern grad = new Pattern(getDisplay(), 0.0f, (float) 0.0, (float) (size.x / 2), (float) 0.0, white, 255,
                    getDisplay().getSystemColor(SWT.COLOR_GREEN), 0);
            gc.setBackgroundPattern(grad);
            gc.fillRectangle(0, 0, size.x / 2, size.y);
            gc.setBackgroundPattern(null);
            grad.dispose();
        }

        // Draw the page marker
        gc.setAlpha(pageMarkerAlpha);
        // Alpha 0 hides the marker on the first page, 128 shows the hover state over the hot zone,
        // 255 the normal state.
        gc.drawImage(icon, MARGINLEFT, MARGINTOP + pictureHeight + 3);
    }

    /**
     * True only when the model's current page is this very Screen object.
     */
    private boolean isSelected() {
        if (fModel.getCurrentPage() == fModelPage) {
            return true;
        } else {
            return false;
        }
    }

    public void mouseDoubleClick(MouseEvent e) {
    }

    public void mouseDown(MouseEvent e) {
        // A right click (button 3) first makes this page current, so the context menu built in the
        // constructor acts on this page; this is skipped during a drag.
        if (e.button == 3) {
            if (!isSelected() && !dragging) {
                // If the page is not already selected, try to set it as
                // current
                this.fModel.setCurrentPage(this.fModelPage);
                this.redraw();
            }
        }
    }

    public void mouseUp(MouseEvent e) {
        if (dragging) { // If there is a drag operation, then...
            return;
        }

        try {
            // The same bottom-left zone the mouseMove handler highlights; markPage may throw
            // StoryboardException, which is shown in an error dialog instead of being passed on.
            if ((e.x < 20 && e.y > 88)) { // If the toggle "group page" icon was clicked...
                this.parent.markPage(this);
            } else if (!isSelected()) { // else
                this.fModel.setCurrentPage(this.fModelPage);
                this.redraw();
            }
        } catch (StoryboardException exception) {
            MessageBox error = new MessageBox(getShell(), SWT.ICON_ERROR);
            error.setMessage(exception.getMessage());
            error.open();
        }
    }

    /**
     * A null image keeps the previous picture and only sets the missing-picture tooltip.
     */
    public void setPicture(Image image) {
        if (image != null) {
            picture = image;
        } else {
            this.setToolTipText(UIMessages.noPictureTooltip);
        }
    }

    public Image getPicture() {
        return picture;
    }

    public void dragFinished(DragSourceEvent event) {
        dragging = false;
    }

    /**
     * The transferred data is this item's current position among the parent's children.
     */
    public void dragSetData(DragSourceEvent event) {
        if (PageDragTransfer.getInstance(parent).isSupportedType(event.dataType)) {
            event.data = parent.indexOf(this);
        }
    }

    public void dragStart(DragSourceEvent event) {
        dragging = true;
    }

    /**
     * Sets whether this item is drawn as the current drop target and repaints it.
     */
    public void dragFeedback(boolean feedback) {
        this.feedback = feedback;
        this.redraw();
    }

    /**
     * Switches the marker among three alpha states and repaints only the 20x20 corner, and only
     * when the state changes, so moving the pointer does not repaint the tile each time. For
     * example, on the second item a pointer at (10,95) gives alpha 128 and the toggle tooltip,
     * while (50,40) gives 255.
     */
    public void mouseMove(MouseEvent e) {
        boolean redraw = false;
        // The first child of the parent is treated as the first page, which cannot be grouped.
        if (getParent().getChildren()[0] == this) {
            // The first page never shows the grouped page marker
            if (pageMarkerAlpha != 0) {
                pageMarkerAlpha = 0;
                this.setToolTipText("");
                redraw = true;
            }
        } else if (e.x < 20 && e.y > 88) {
            if (pageMarkerAlpha != 128) {
                pageMarkerAlpha = 128;
                this.setToolTipText(UIMessages.togglePageMarker);
                redraw = true;
            }
        } else {
            if (pageMarkerAlpha != 255) {
                pageMarkerAlpha = 255;
                this.setToolTipText("");
                redraw = true;
            }
        }
        if (redraw) {
            this.redraw(0, 88, 20, 20, false);
        }

    }

    public void mouseEnter(MouseEvent e) {
    }

    public void mouseExit(MouseEvent e) {
        // Only the hover state is reset; an alpha of 0 on the first page stays hidden.
        if (pageMarkerAlpha == 128) {
            pageMarkerAlpha = 255;
            this.redraw(0, 88, 20, 20, false);
            this.setToolTipText("");
        }
    }

    public void mouseHover(MouseEvent e) {
    }

    @Override
    public void CurrentPageChanged(Screen currentPage) {
        // Every item gets this event: the matching item selects itself and, through the
        // ScrolledComposite that StoryboardOutline puts around the PageBar, scrolls into view,
        // while the others deselect.
        if (fModelPage == currentPage) {
            setSelected(true);
            ((ScrolledComposite) parent.getParent()).showControl(this);
        } else {
            setSelected(false);
        }
    }

    @Override
    public void GroupChanged(int atIndex) {
        // Only the item whose page sits at the changed index refreshes its marker.
        if (fModelPage == fModel.getPageAt(atIndex)) {
            updateIcon();
        }
    }

    @Override
    public void ImageChanged(int index, File picture) {
        // The new image is loaded from the file path and replaces the picture only when the index
        // refers to this item's page.
        Screen changed = fModel.getPageAt(index);
        if (fModelPage == changed) {
            Image image = new Image(getDisplay(), picture.getPath());
            setPicture(image);
            redraw();
        }
    }

    @Override
    public void NoteChanged() {
    }

    @Override
    public void PageAdded(Screen newPage) {
    }

    @Override
    public void PageMoved(int fromPos, int toPos) {
    }

    @Override
    public void PageRemoved(int pageId) {
    }

    @Override
    public void PageRenamed(Screen page, String newName) {
        // A repaint is enough, since paintControl reads the name from the page on each paint.
        if (page == fModelPage) {
            redraw();
        }
    }

    /**
     * Updates the page marker
     */
    private void updateIcon() {

        // Also resets the marker alpha, which clears any hover state left by mouseMove.
        icon = fModelPage.groupStart ? LocalImageGetter.MakeChild : LocalImageGetter.Page;

        // First item can't be grouped
        if (getParent().getChildren()[0] == this) {
            pageMarkerAlpha = 0;
        } else {
            pageMarkerAlpha = 255;
        }
        redraw();
    }
}
