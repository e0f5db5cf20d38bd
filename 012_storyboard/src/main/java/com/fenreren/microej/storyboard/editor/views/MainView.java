package com.fenreren.microej.storyboard.editor.views;

import com.fenreren.microej.storyboard.Controller;
import com.fenreren.microej.storyboard.StoryboardException;
import com.fenreren.microej.storyboard.editor.listeners.ChangeGesture;
import com.fenreren.microej.storyboard.editor.listeners.ChangeNote;
import com.fenreren.microej.storyboard.editor.listeners.ChangePicture;
import com.fenreren.microej.storyboard.editor.listeners.ChangeZone;
import com.fenreren.microej.storyboard.editor.listeners.DeletePage;
import com.fenreren.microej.storyboard.editor.listeners.DeleteZone;
import com.fenreren.microej.storyboard.editor.listeners.EditAction;
import com.fenreren.microej.storyboard.editor.listeners.ImportImages;
import com.fenreren.microej.storyboard.editor.listeners.LowerZone;
import com.fenreren.microej.storyboard.editor.listeners.MovePageLeft;
import com.fenreren.microej.storyboard.editor.listeners.MovePageRight;
import com.fenreren.microej.storyboard.editor.listeners.RaiseZone;
import com.fenreren.microej.storyboard.editor.listeners.RenamePage;
import com.fenreren.microej.storyboard.editor.listeners.RenameZone;
import com.fenreren.microej.storyboard.editor.listeners.ZoomFit;
import com.fenreren.microej.storyboard.editor.listeners.ZoomIn;
import com.fenreren.microej.storyboard.editor.listeners.ZoomOrig;
import com.fenreren.microej.storyboard.editor.listeners.ZoomOut;
import com.fenreren.microej.storyboard.editor.misc.LocalImageGetter;
import com.fenreren.microej.storyboard.editor.misc.UIMessages;
import com.fenreren.microej.storyboard.models.ActionKind;
import com.fenreren.microej.storyboard.models.Screen;
import com.fenreren.microej.storyboard.models.StoryModel;
import com.fenreren.microej.storyboard.models.Zone;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * The main view is the composite of all other views, plus helper methods to
 * control them
 */
public class MainView implements SelectionListener, ControlListener {

    /** Horizontal bar that shows page thumbnails. */
    public PageBar pageList;

    /** Window where notes are written. */
    public Text notes;

    /** Button to rename the selected page. */
    private ToolItem pageRenameButton;

    /** Callback to change the linked image file of the selected page. */
    private ToolItem pagePictureButton;

    /** Callback to delete the selected page. */
    private ToolItem pageDeleteButton;

    /** Used to move the current page left in the order. */
    private ToolItem pageLeftButton;

    /** Used to move the current page right in the order. */
    private ToolItem pageRightButton;

    /** Drawing canvas. */
    public PageCanvas canvas;

    /** List of zones attached to the current page. */
    public Table zoneList;

    /** Zone position and size controls. */
    public Spinner spinX, spinY, spinW, spinH;

    /** Scrollable area hosting the canvas. */
    private ScrolledComposite canvasZone;

    /** Canvas position manager. */
    private FormData canvasLayout;

    /** Zone-specific tool bar. */
    public ToolBar zoneToolBar;

    /** List of gestures that can control the current zone. */
    public Table gestures;

    /** Drop-down list of transition list. Zero means "None". */
    public Combo transitionList;

    /** Label used to display the resource name */
    public Label editorTitle;

    /** Radio button selecting no action. */
    private Button doNothing;

    /** Radio button selecting a jump to the target page. */
    private Button goToPage;

    /** Empty the history before going to the target page */
    private Button clearHistory;

    /** Radio button selecting a return to the previous page. */
    private Button back;

    /** Radio button selecting the application exit. */
    private Button exit;

    /** Zone actions */
    public Composite action;

    /** Dropdown list to select the target page */
    private Combo targetList;

    /** Picture showing the linked page. */
    private PagePreview preview;

    /** Position of the notes pad. */
    private FormData notePos;

    /**
     * Constructs the main view.
     *
     * @param parent The widget that will host the whole thing.
     * @param control The controller for listener purposes.
     * @throws StoryboardException
     */
    public MainView(Composite parent, Controller control)
            throws StoryboardException {
        ToolItem image;
        Composite compositeBar;
        Sash verticalDrag;
        Sash horizontalDrag;
        StoryModel model = control.model;

        // Main composition
        FormLayout layout = new FormLayout();
        layout.marginTop = 0;
        parent.setLayout(layout);

        // Shared images come from the running workbench, so this view can only be built inside it.
        ISharedImages imgGetter = PlatformUI.getWorkbench().getSharedImages();
        ToolBar toolBar = new ToolBar(parent, SWT.NONE);

        // Top picture list
        {
            // Create the page images import tool bar button
            image = new ToolItem(toolBar, SWT.PUSH);
            image.setImage(LocalImageGetter.Import);
            image.setToolTipText(UIMessages.importImages);
            image.addSelectionListener(ImportImages.getInstance(control));

            // Create the page rename tool bar button
            pageRenameButton = new ToolItem(toolBar, SWT.PUSH);
            pageRenameButton.setImage(LocalImageGetter.Rename);
            pageRenameButton.addSelectionListener(RenamePage.getInstance(
                    control.model, parent.getShell()));
            pageRenameButton.setToolTipText(UIMessages.renamePage);

            // Create the page image replacement tool bar button
            pagePictureButton = new ToolItem(toolBar, SWT.PUSH);
            pagePictureButton.setImage(LocalImageGetter.Img);
            pagePictureButton.addSelectionListener(ChangePicture.getInstance(
                    control.model, parent.getShell()));
            pagePictureButton.setToolTipText(UIMessages.replaceImage);

            // Create the page delete tool bar button
            pageDeleteButton = new ToolItem(toolBar, SWT.PUSH);
            pageDeleteButton.setImage(imgGetter
                    .getImage(ISharedImages.IMG_ETOOL_DELETE));
            pageDeleteButton.setToolTipText(UIMessages.deletePage);
            pageDeleteButton.addSelectionListener(DeletePage
                    .getInstance(control.model));

            // Move the current page left in the sequence
            pageLeftButton = new ToolItem(toolBar, SWT.PUSH);
            pageLeftButton.setImage(LocalImageGetter.Left);
            pageLeftButton.setToolTipText(UIMessages.movePageLeft);
            pageLeftButton.addSelectionListener(MovePageLeft.getInstance(control));

            // Move the current page right in the sequence
            pageRightButton = new ToolItem(toolBar, SWT.PUSH);
            pageRightButton.setImage(LocalImageGetter.Right);
            pageRightButton.setToolTipText(UIMessages.movePageRight);
            pageRightButton.addSelectionListener(MovePageRight.getInstance(control));

            // Now prepare the adjacent horizontal scroller for the image list
            FormData listPos = new FormData();
            listPos.left = new FormAttachment(0, 0);
            listPos.top = new FormAttachment(toolBar, 0);
            listPos.right = new FormAttachment(100, 0);

            // The scroller itself
            ScrolledComposite scrollArea = new ScrolledComposite(parent,
                    SWT.H_SCROLL);
            // Keeping the bar always visible keeps the strip's height fixed, so the widgets
            // attached below it do not jump when pages are added.
            scrollArea.setAlwaysShowScrollBars(true);
            scrollArea.setBackground(scrollArea.getDisplay().getSystemColor(
                    SWT.COLOR_LIST_BACKGROUND));
            scrollArea.setLayoutData(listPos);

            // And the page thumbnail list.
            pageList = new PageBar(scrollArea, control.model);
            scrollArea.setContent(pageList);
            // The page bar is told whenever the scroller is resized.
            scrollArea.addControlListener(pageList);

            ScrollBar scroll = scrollArea.getHorizontalBar();
            if (scroll != null) {
                // A page step equals three line steps.
                scroll.setIncrement(110);
                scroll.setPageIncrement(330);
            }

            // The zone table is created early so the central bar can attach its right edge to the
            // table's right edge below. Its own layout data is set further down.
            zoneList = new Table(parent, SWT.SINGLE | SWT.BORDER);
            listPos = new FormData();
            listPos.top = new FormAttachment(scrollArea, 0,
                    SWT.BOTTOM);
            listPos.left = new FormAttachment(0, 0);
            // The central bar spans from the left edge to the zone table's right edge, covering
            // both the canvas and the zone table.
            listPos.right = new FormAttachment(zoneList, 0, SWT.RIGHT);

            // This composition hosts the top row of widgets, in the main central section
            compositeBar = new Composite(parent, SWT.NONE);
            compositeBar.setLayoutData(listPos);

            // These sashes will separate the sections
            verticalDrag = new Sash(parent, SWT.VERTICAL);
            horizontalDrag = new Sash(parent, SWT.HORIZONTAL);

            // Setup the vertical sash itself
            listPos = new FormData();
            // Attaching the sash's left side to the central bar puts it just right of the bar, so
            // it follows the zone table's right edge.
            listPos.left = new FormAttachment(compositeBar);
            listPos.bottom = new FormAttachment(horizontalDrag);
            listPos.top = new FormAttachment(scrollArea, 0, SWT.BOTTOM);
            verticalDrag.setLayoutData(listPos);
            verticalDrag.addSelectionListener(this);

            // Add the page name label
            listPos = new FormData();
            // The 3-pixel offset lowers the title slightly below the top of the row.
            listPos.top = new FormAttachment(scrollArea, 3, SWT.BOTTOM);
            listPos.left = new FormAttachment(verticalDrag, 0, SWT.RIGHT);
            listPos.bottom = new FormAttachment(compositeBar, 0, SWT.BOTTOM);
            listPos.right = new FormAttachment(100, 0);

            editorTitle = new Label(parent, SWT.NONE);
            editorTitle.setLayoutData(listPos);
            FontData fd[] = editorTitle.getDisplay().getSystemFont().getFontData();
            // The title font is 1.5 times the system font height, truncated. For example, 9
            // becomes 13.
            fd[0].setHeight((int) (fd[0].getHeight() * 1.5));
            final Font font = new Font(editorTitle.getDisplay(), fd);
            editorTitle.setFont(font);
            editorTitle.addDisposeListener(new DisposeListener() {
                @Override
                public void widgetDisposed(DisposeEvent e) {
                    font.dispose();
                }
            });
        }


        // Now fill horizontal bar with a segemented area
        {
            // Compositaion's layout
            FormLayout barLayout = new FormLayout();
            barLayout.marginTop = 0;
            barLayout.marginBottom = 0;
            barLayout.marginLeft = 0;
            compositeBar.setLayout(barLayout);

            // Add the zoom bar
            toolBar = new ToolBar(compositeBar, SWT.FLAT | SWT.HORIZONTAL);
            FormData listPos = new FormData();
            listPos.right = new FormAttachment(100, 0);

            image = new ToolItem(toolBar, SWT.PUSH);
            image.setImage(LocalImageGetter.ZoomIn);
            image.setToolTipText(UIMessages.zoomIn);
            image.addSelectionListener(ZoomIn.getInstance(control));

            image = new ToolItem(toolBar, SWT.PUSH);
            image.setImage(LocalImageGetter.ZoomOut);
            image.setToolTipText(UIMessages.zoomOut);
            image.addSelectionListener(ZoomOut.getInstance(control));

            image = new ToolItem(toolBar, SWT.PUSH);
            image.setImage(LocalImageGetter.ZoomOriginal);
            image.setToolTipText(UIMessages.originalSize);
            image.addSelectionListener(ZoomOrig.getInstance(control));

            image = new ToolItem(toolBar, SWT.PUSH);
            image.setImage(LocalImageGetter.ZoomFitBest);
            image.setToolTipText(UIMessages.fitToScreen);
            image.addSelectionListener(ZoomFit.getInstance(control));

            // Creation of the spinners to give a zone a position
            listPos = new FormData();
            listPos.left = new FormAttachment(toolBar, 0, SWT.RIGHT);
            // Labels sit one pixel lower than their spinners, which use 5.
            listPos.top = new FormAttachment(compositeBar, 6, SWT.TOP);
            Label l = new Label(compositeBar, SWT.NONE);
            l.setText(UIMessages.xpx);
            l.setLayoutData(listPos);

            // X position
            listPos = new FormData();
            listPos.left = new FormAttachment(l, 0, SWT.RIGHT);
            listPos.top = new FormAttachment(compositeBar, 5, SWT.TOP);
            spinX = new Spinner(compositeBar, SWT.BORDER);
            spinX.setLayoutData(listPos);
            // Positions run from 0 to width-1. For example, a 320-wide screen allows X up to 319.
            spinX.setMaximum(control.model.screenSize.x-1);

            listPos = new FormData();
            listPos.left = new FormAttachment(spinX, 0, SWT.RIGHT);
            listPos.top = new FormAttachment(compositeBar, 6, SWT.TOP);
            l = new Label(compositeBar, SWT.NONE);
            l.setText(UIMessages.ypx);
            l.setLayoutData(listPos);

            // Y position
            listPos = new FormData();
            listPos.left = new FormAttachment(l, 0, SWT.RIGHT);
            listPos.top = new FormAttachment(compositeBar, 5, SWT.TOP);
            spinY = new Spinner(compositeBar, SWT.BORDER);
            spinY.setLayoutData(listPos);
            spinY.setMaximum(control.model.screenSize.y-1);

            listPos = new FormData();
            listPos.left = new FormAttachment(spinY, 0, SWT.RIGHT);
            listPos.top = new FormAttachment(compositeBar, 6, SWT.TOP);
            l = new Label(compositeBar, SWT.NONE);
            l.setText(UIMessages.wpx);
            l.setLayoutData(listPos);

            // Width
            listPos = new FormData();
            listPos.left = new FormAttachment(l, 0, SWT.RIGHT);
            listPos.top = new FormAttachment(compositeBar, 5, SWT.TOP);
            spinW = new Spinner(compositeBar, SWT.BORDER);
            spinW.setLayoutData(listPos);
            // A size may span the whole screen, so width goes up to the full screen width instead
            // of width-1.
            spinW.setMaximum(control.model.screenSize.x);

            listPos = new FormData();
            listPos.left = new FormAttachment(spinW, 0, SWT.RIGHT);
            listPos.top = new FormAttachment(compositeBar, 6, SWT.TOP);
            l = new Label(compositeBar, SWT.NONE);
            l.setText(UIMessages.hpx);
            l.setLayoutData(listPos);

            // Height
            listPos = new FormData();
            listPos.left = new FormAttachment(l, 0, SWT.RIGHT);
            listPos.top = new FormAttachment(compositeBar, 5, SWT.TOP);
            spinH = new Spinner(compositeBar, SWT.BORDER);
            spinH.setLayoutData(listPos);
            spinH.setMaximum(control.model.screenSize.y);

            // Add a second tool bar, to the right, which is zone-specific.
            listPos = new FormData();
            listPos.right = new FormAttachment(100, 0);
            zoneToolBar = new ToolBar(compositeBar,
                    SWT.RIGHT | SWT.FLAT | SWT.HORIZONTAL);
            zoneToolBar.setLayoutData(listPos);

            // Create the zone rename tool bar button
            image = new ToolItem(zoneToolBar, SWT.PUSH);
            image.setImage(LocalImageGetter.Rename);
            image.setToolTipText(UIMessages.renameZone);
            image.addSelectionListener(RenameZone.getInstance(control));

            // Create the zone deletion tool bar button
            image = new ToolItem(zoneToolBar, SWT.PUSH);
            image.setImage(imgGetter
                    .getImage(ISharedImages.IMG_ETOOL_DELETE));
            image.setToolTipText(UIMessages.deleteZone);
            image.addSelectionListener(DeleteZone.getInstance(control));

            // Add the raise zone button
            image = new ToolItem(zoneToolBar, SWT.PUSH);
            image.setImage(LocalImageGetter.Up);
            image.setToolTipText(UIMessages.raiseZone);
            image.addSelectionListener(RaiseZone.getInstance(control));

            // Add the lower zone button
            image = new ToolItem(zoneToolBar, SWT.PUSH);
            image.setImage(LocalImageGetter.Down);
            image.setToolTipText(UIMessages.lowerZone);
            image.addSelectionListener(LowerZone.getInstance(control));

            // Lays out the bar now so the spinner bounds read when sizing the canvas are real
            // values, not zero.
            compositeBar.layout();
        }

        // The notebook initially occupies the bottom line of the window.
        notePos = new FormData();
        notePos.left = new FormAttachment(0, 0);
        notePos.bottom = new FormAttachment(100, 0);
        notePos.right = new FormAttachment(100, 0);
        // The starting height of the notes. The horizontal sash handler replaces it later.
        notePos.height = 50;
        notes = new Text(parent, SWT.V_SCROLL | SWT.MULTI | SWT.WRAP | SWT.BORDER);
        notes.setLayoutData(notePos);
        notes.addModifyListener(ChangeNote.getInstance(control));

        // The drawing composition as such
        canvasZone = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);

        // Scrollable drawing zone
        canvas = new PageCanvas(canvasZone, SWT.NONE, control);
        canvasZone.setContent(canvas);

        // Place the canvas
        canvasLayout = new FormData();
        canvasLayout.left = new FormAttachment(0, 0);
        canvasLayout.top = new FormAttachment(compositeBar, 0, SWT.BOTTOM);
        // The canvas asks for the zoomed screen width plus 70 pixels. For example, zoom 1.0 on a
        // 320-wide screen gives 390.
        int requestedSize = (int) (canvas.zoomFactor * model.screenSize.x) + 70;
        // This needs the spinner row's real bounds, which is why compositeBar.layout() runs
        // earlier. It uses the same lower bound as the vertical sash handler.
        canvasLayout.width = Math.max(requestedSize, spinH.getBounds().x
                + spinH.getBounds().width);
        canvasLayout.bottom = new FormAttachment(horizontalDrag, 0, SWT.TOP);
        canvasZone.setLayoutData(canvasLayout);
        canvasZone.setBackground(parent.getDisplay().getSystemColor(
                SWT.COLOR_WIDGET_NORMAL_SHADOW));
        canvasZone.addMouseWheelListener(canvas);

        // Right-bottom quadrant, split in two colunms: action list and exit/application selectors
        {
            zoneList.getParent().layout();
            spinX.addModifyListener(canvas);
            spinY.addModifyListener(canvas);
            spinW.addModifyListener(canvas);
            spinH.addModifyListener(canvas);

            // Place a horizontal bar above the note
            FormData listPos = new FormData();
            listPos.left = new FormAttachment(0, 0);
            listPos.right = new FormAttachment(100, 0);
            // Attaching the bottom to the notes pins the sash to the top edge of the notes. The
            // canvas and both tables then end at the sash, so changing notePos.height moves all of
            // them.
            listPos.bottom = new FormAttachment(notes);

            horizontalDrag.setLayoutData(listPos);
            horizontalDrag.addSelectionListener(this);

            // First the zone table
            listPos = new FormData();
            listPos.left = new FormAttachment(canvasZone);
            listPos.top = new FormAttachment(compositeBar, 0, SWT.BOTTOM);
            listPos.bottom = new FormAttachment(horizontalDrag, 0, SWT.TOP);
            // Both tables start 100 pixels wide; the vertical sash handler only resizes the
            // canvas.
            listPos.width = 100;
            zoneList.setLayoutData(listPos);
            zoneList.addSelectionListener(ChangeZone.getInstance(control));
            // The same rename listener also receives mouse events from the table.
            zoneList.addMouseListener(RenameZone.getInstance(control));

            // Then the gesture list
            listPos = new FormData();
            listPos.left = new FormAttachment(verticalDrag);
            listPos.top = new FormAttachment(compositeBar, 0, SWT.BOTTOM);
            listPos.bottom = new FormAttachment(horizontalDrag, 0, SWT.TOP);
            listPos.width = 100;

            gestures = new Table(parent, SWT.SINGLE | SWT.BORDER);
            gestures.setLayoutData(listPos);
            gestures.addSelectionListener(ChangeGesture.getInstance(control));

            // First part of the action; set up layout
            FormData actionPos = new FormData();
            actionPos.right = new FormAttachment(100, 0);
            // Leaves a 5-pixel gap after the gesture table. The bottom is aligned with that
            // table's bottom.
            actionPos.left = new FormAttachment(gestures, 5);
            actionPos.top = new FormAttachment(compositeBar, 0, SWT.BOTTOM);
            actionPos.bottom = new FormAttachment(gestures, 0, SWT.BOTTOM);
            ScrolledComposite scrollAction = new ScrolledComposite(parent,
                    SWT.H_SCROLL | SWT.V_SCROLL);
            scrollAction.setLayoutData(actionPos);

            // Second stage: define the activity for every gesture.
            action = new Composite(scrollAction, SWT.NONE);
            scrollAction.setContent(action);
            GridLayout actionLayout = new GridLayout(2, false);
            actionLayout.verticalSpacing = 0;
            action.setLayout(actionLayout);
            {
                GridData gridData = new GridData();
                gridData.horizontalSpan = 2;
                gridData.horizontalIndent = 10;
                // Heading label
                Label actionLabel = new Label(action, SWT.NONE);
                actionLabel.setText(UIMessages.actionLabel);

                // A do-nothing button
                doNothing = new Button(action, SWT.RADIO);
                doNothing.setText(UIMessages.doNothing);
                doNothing.setLayoutData(gridData);
                doNothing.addSelectionListener(EditAction.getInstance(control));

                // A return button
                gridData = new GridData();
                gridData.horizontalSpan = 2;
                gridData.horizontalIndent = 10;
                back = new Button(action, SWT.RADIO);
                back.setText(UIMessages.back);
                back.setLayoutData(gridData);
                back.addSelectionListener(EditAction.getInstance(control));

                // An exit button
                gridData = new GridData();
                gridData.horizontalSpan = 2;
                gridData.horizontalIndent = 10;
                exit = new Button(action, SWT.RADIO);
                exit.setText(UIMessages.exit);
                exit.setLayoutData(gridData);
                exit.addSelectionListener(EditAction.getInstance(control));

                // A go-to-page button
                gridData = new GridData();
                gridData.horizontalSpan = 1;
                gridData.horizontalIndent = 10;
                goToPage = new Button(action, SWT.RADIO);
                goToPage.setText(UIMessages.goTo);
                goToPage.setLayoutData(gridData);
                goToPage.addSelectionListener(EditAction.getInstance(control));

                // The page list combo box
                targetList = new Combo(action, SWT.DROP_DOWN
                        | SWT.READ_ONLY);
                targetList.addSelectionListener(EditAction.getInstance(control));
                gridData = new GridData();
                gridData.widthHint = 160;
                targetList.setLayoutData(gridData);
                listTargets(control.model);

                // The clear command flag
                gridData = new GridData();
                gridData.horizontalSpan = 1;
                gridData.horizontalIndent = 20;

                clearHistory = new Button(action, SWT.CHECK);
                clearHistory.setText(UIMessages.clearHistory);
                clearHistory.setLayoutData(gridData);
                clearHistory.addSelectionListener(EditAction.getInstance(control));

                // Preview of selected page
                preview = new PagePreview(action, control);
                gridData = new GridData();
                gridData.widthHint = 160;
                // The preview keeps the screen's aspect ratio at 160 pixels wide. For example,
                // 320x240 gives 160*240/320 = 120. The arithmetic is integer, so the cast changes
                // nothing and fractions are dropped. A zero screen width throws
                // ArithmeticException.
                gridData.heightHint = 160 * model.screenSize.y / model.screenSize.x;
                gridData.verticalSpan = 2;
                preview.setLayoutData(gridData);

                // Empty line for alignment purpose
                new Label(action, SWT.NONE);

                // The transition panel
                gridData = new GridData();
                gridData.verticalIndent = 4;
                Label zoneLab = new Label(action, SWT.NONE);
                zoneLab.setText(UIMessages.transitionLabel);
                zoneLab.setLayoutData(gridData);

                gridData = new GridData();
                gridData.verticalIndent = 4;
                transitionList = new Combo(action, SWT.DROP_DOWN
                        | SWT.READ_ONLY);
                // Index 0 must stay the "None" entry, as documented on the field. The other
                // entries are identified by their position in this list.
                transitionList.add(UIMessages.transitionNone);
                transitionList.add(UIMessages.slideLeft);
                transitionList.add(UIMessages.slideRight);
                transitionList.add(UIMessages.slideUp);
                transitionList.add(UIMessages.slideDown);
                transitionList.addSelectionListener(EditAction.getInstance(control));
                transitionList.setLayoutData(gridData);

                // The content of a scrolled composite needs an explicit size. The transition combo
                // is the last widget laid out, so its bottom-right corner plus a 10-pixel margin
                // bounds the content. The layout must run first for these bounds to be valid.
                action.layout();
                action.setSize(transitionList.getBounds().x + transitionList.getBounds().width
                        + 10,
                        transitionList.getBounds().y + transitionList.getBounds().height + 10);
            }
        }

        // Page drags carrying the page transfer type can be dropped on the action panel as a link.
        // The controller handles each drop.
        int operations = DND.DROP_LINK;
        Transfer[] types = new Transfer[] { PageDragTransfer.getInstance(pageList) };
        DropTarget target = new DropTarget(action, operations);
        target.setTransfer(types);
        target.addDropListener(control);

        // Window
        parent.addControlListener(this);
        // Fills the zone table for the initial page and sets the page buttons to match whether the
        // model has pages.
        listZones(control.model, canvas.getActiveZone());
        buildPageList(control.model);
    }

    /**
     * Empty handler
     */
    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
    }

    /**
     * Handle a split window using a mouse (or cursor keys) for resizing.
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        // A vertical sash is taller than it is wide, and a horizontal one is wider than it is
        // tall, so comparing the event's height and width is enough to tell which sash moved.
        if (e.height > e.width) { // Vertical split
            // The canvas width is whatever lies left of the sash once the zone table, the canvas's
            // vertical scroll bar and 3 extra pixels are taken off. For example, a sash at x=600
            // with a 100-pixel table and a 17-pixel bar gives 480.
            int requestedSize = e.x - zoneList.getSize().x - canvasZone.getVerticalBar().getSize().x-3;
            // The canvas never gets narrower than the right edge of the height spinner, so the
            // whole spinner row stays visible.
            canvasLayout.width = Math.max(requestedSize, spinH.getBounds().x
                    + spinH.getBounds().width);
        } else { // Horizontal split
            // The notes height is the parent's height below the sash, less 7 pixels. For example,
            // a parent 700 high with the sash at y=500 gives notes 193 high.
            notePos.height = notes.getParent().getSize().y - e.y - 7;
        }
        // This is the same composite as the main parent, so re-laying it out applies the new width
        // or height to every attached widget.
        zoneList.getParent().layout();
    }

    /**
     * Enables or disables the page editing controls, depending on whether the
     * model has pages.
     *
     * @param model The story model.
     * @throws StoryboardException
     */
    public void buildPageList(StoryModel model) throws StoryboardException {

        // With a null model nothing changes. A null or empty page list disables page editing.
        if (model != null) {
            List<Screen> ls = model.getPages();
            if ((ls != null) && (ls.size() != 0)) {
                allowPageEditing();
            } else { // No pages left
                lastPageRemoved();
            }
        } }

    /**
     * Disables page-specific ui changes.
     */
    public void lastPageRemoved() {
        notes.setEnabled(false);
        // Setting the text raises a modify event even on a disabled Text, so the note listener
        // runs here as well.
        notes.setText("");
        pageRenameButton.setEnabled(false);
        pagePictureButton.setEnabled(false);
        pageDeleteButton.setEnabled(false);
        pageLeftButton.setEnabled(false);
        pageRightButton.setEnabled(false);
    }

    /**
     * Allow to modify the pages
     */
    public void allowPageEditing() {
        notes.setEnabled(true);
        pageRenameButton.setEnabled(true);
        pagePictureButton.setEnabled(true);
        pageDeleteButton.setEnabled(true);
        pageLeftButton.setEnabled(true);
        pageRightButton.setEnabled(true);
    }


    /**
     * Once a page is selected, get the related zones in the zone table.
     */
    public void listZones(StoryModel model, Zone activeZone) {
        // List zone names in the table
        zoneList.removeAll();
        if (model.getCurrentPage() != null) {
            Iterator<Zone> i = model.getCurrentPage().zones.iterator();
            TableItem t;

            // Entitle the zone list
            t = new TableItem(zoneList, SWT.NONE);
            t.setText(UIMessages.zonesLabel);
            t.setBackground(t.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));

            // Fill in each defined zone name
            while (i.hasNext()) {
                Zone a = i.next();
                // A zone without a name is given the default name in the model itself, not only in
                // the table.
                if( a.name == null ){
                    a.name = UIMessages.defaultZoneName;
                }
                t = new TableItem(zoneList, SWT.NONE);
                t.setText(a.name);

                // The item just added is the last row, so its index is the item count minus one.
                if ( a == activeZone) {
                    zoneList.select(zoneList.getItemCount() - 1);
                }
            }

            // Finally add the buttons
            t = new TableItem(zoneList, SWT.NONE);
            t.setText(UIMessages.buttonsLabel);
            t.setBackground(t.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
            String[] buttons = new String[] {
                    UIMessages.btnNext,
                    UIMessages.btnPrevious,
                    UIMessages.btnAnticlockwise,
                    UIMessages.btnClockwise,
                    UIMessages.btnPaste,
                    UIMessages.btnCut,
                    UIMessages.btnCopy,
                    UIMessages.btnResume,
                    UIMessages.btnPause,
                    UIMessages.btnStop,
                    UIMessages.btnStart,
                    UIMessages.btnExit,
                    UIMessages.btnMenu,
                    UIMessages.btnHelp,
                    UIMessages.btnCancel,
                    UIMessages.btnSelect,
                    UIMessages.btnRight,
                    UIMessages.btnLeft,
                    UIMessages.btnDown,
                    UIMessages.btnUp,
                    UIMessages.btnBack,
                    UIMessages.btnEscape
            };
            // The array is walked from its end, so the table lists the escape button first and the
            // next button last.
            for (int current=buttons.length; --current>=0;) {
                new TableItem(zoneList, SWT.NONE).setText(buttons[current]);
            }
        } }

    /**
     * List the possible target pages (current page not included).
     */
    public void listTargets(StoryModel model) {
        targetList.removeAll();
        // Pages are added in model order and the current page is skipped by identity. setTarget
        // and getTarget rely on this order to convert indexes.
        Iterator <Screen> i = model.getPages().iterator();
        while (i.hasNext()) {
            Screen p = i.next();
            if (p == model.getCurrentPage()) {
                continue;
            }
            targetList.add(p.getName());
        }
    }

    /**
     * Positions the selected page in the target pop-down list, and previews the image.
     *
     * @param newTarget Index of the target page.
     * @param current Index of the current page.
     */
    public void setTarget(int newTarget, int current) {
        // Any NullPointerException raised while fetching the target page's picture leaves the
        // preview blank instead of failing.
        try {
            preview.setImage(pageList.get(newTarget).getPicture());
        } catch (NullPointerException e) {
            // Nothing to show: the preview is just erased
            preview.setImage(null);
        }
        // The target list skips the current page, so index is not the same
        if (newTarget >= current) {
            newTarget--;
        }
        targetList.select(newTarget);
    }

    /**
     * Fetches the target page index, and take into account missing current page.
     *
     * @param current Index of the current page.
     */
    public int getTarget(int current) {
        // This is -1 when nothing is selected. It stays -1 as long as current is zero or more.
        int target = targetList.getSelectionIndex();
        // This is the reverse of setTarget's shift. With current=2, combo index 2 maps back to
        // page 3, and combo index 1 stays page 1.
        if (target >= current) {
            target++;
        }
        return target;
    }

    /**
     * Preview and target list are enabled when move to a page is selected.
     *
     * @param b true if enabled.
     */
    public void enableTargetList(boolean b) {
        // Disabling clears the previewed target, so a stale page choice is never left showing.
        if (!b) {
            erasePreview();
        }
        targetList.setEnabled(b);
        clearHistory.setEnabled(b);
    }

    /**
     * Erases data related to the target page
     */
    public void erasePreview() {
        preview.setImage(null);
        targetList.deselectAll();
    }

    // Splitter must be updated when resizing main window. Callbacks:

    @Override
    public void controlMoved(ControlEvent e) {
    }

    @Override
    public void controlResized(ControlEvent e) {
        // Resizing the window re-runs the layout so the sash-driven sizes are applied again.
        notes.getParent().layout();
    }

    /**
     * Updates the UI for zone action sensitivity.
     *
     * @param kind The kind of action that must be checked.
     */
    public void setActionKind(ActionKind kind) {
        back.setSelection(kind == ActionKind.BACK);
        exit.setSelection(kind == ActionKind.EXIT);
        doNothing.setSelection(kind == ActionKind.NOTHING);
        // CLEAR is a go-to-page action with the clear-history box checked, so both kinds select
        // the go-to radio.
        goToPage.setSelection(kind == ActionKind.GOTO || kind == ActionKind.CLEAR);
        clearHistory.setSelection(kind == ActionKind.CLEAR);
        System.out.println("target list "+(kind == ActionKind.GOTO || kind == ActionKind.CLEAR));
        // Target selection is enabled only for go-to kinds. Any other kind also erases the preview
        // and the combo selection.
        enableTargetList(kind == ActionKind.GOTO || kind == ActionKind.CLEAR);
    }

    /**
     * Interpret the widget state to determine the desired zone action.
     *
     * @return the identifier of the selected button.
     * @throws StoryboardException This exception is thrown when no action button is selected.
     */
    public ActionKind getActionKind() throws StoryboardException {
        // Checks run in a fixed order, so the first selected radio wins. A go-to selection becomes
        // CLEAR or GOTO depending on the checkbox.
        if (back.getSelection()) {
            return ActionKind.BACK;
        } else if (exit.getSelection()) {
            return ActionKind.EXIT;
        } else if(doNothing.getSelection()) {
            return ActionKind.NOTHING;
        } else if(goToPage.getSelection()) {
            return (clearHistory.getSelection()
                    ? ActionKind.CLEAR
                    : ActionKind.GOTO);
        } else {
            // Reached only when none of the four radio buttons is selected.
            throw new StoryboardException("Selection combo boxes are in inconsistent state.");
        }
    }
}
