package com.fenreren.microej.storyboard.editor.views;

import com.fenreren.microej.storyboard.Controller;
import com.fenreren.microej.storyboard.StoryboardException;
import com.fenreren.microej.storyboard.editor.listeners.DeleteZone;
import com.fenreren.microej.storyboard.editor.listeners.RenameZone;
import com.fenreren.microej.storyboard.editor.misc.LocalImageGetter;
import com.fenreren.microej.storyboard.editor.misc.UIMessages;
import com.fenreren.microej.storyboard.models.Screen;
import com.fenreren.microej.storyboard.models.Zone;
import com.fenreren.microej.storyboard.models.listeners.PageListener;

import java.io.File;
import java.util.Iterator;
import java.util.ListIterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Pattern;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Custom widget containing a screenshot and allowing {@link Zone zones} to be drawn.
 **/
public class PageCanvas extends Canvas implements PaintListener, MouseListener, MouseMoveListener, KeyListener,
ModifyListener, MouseWheelListener, MouseTrackListener, PageListener {
	private Controller control;
	/** width of the screen, in pixels **/
	public int screenWidth;
	/** height of the screen, in pixels **/
	public int screenHeight;
	/** zoom Factor of the canvas **/
	public float zoomFactor;
	private Zone activeZone;
	private int mouseStatus;
	private int xoff, yoff; // for mouse offset mem.
	/**
	 * In canvas coordinates: x and y are the drag anchor, and width and height are signed and go
	 * negative when dragging up or left.
	 */
	private Rectangle created; // temporarily created zone
	private Zone hovering; // hovering zone, to determine where to resize it
	private Menu menu;

	/**
	 * The paired states differ only in the lowest bit: VSIZE 2 and VRESIZE 3, HSIZE 4 and HRESIZE
	 * 5, DSIZE 8 and DRESIZE 9. mouseDown sets that bit to start dragging a border and mouseUp
	 * clears it, so each hover state must stay even with its drag state exactly one above.
	 */
	private static final int IDLE = 0;
	private static final int NEWZONE = 1;
	private static final int VSIZE = 2;
	private static final int VRESIZE = 3;
	private static final int HSIZE = 4;
	private static final int HRESIZE = 5;
	private static final int MOVE = 6;
	private static final int PAN = 7;
	private static final int DSIZE = 8;
	private static final int DRESIZE = 9;

	private static final int SMALLSCREEN = 32;
	private static final int MEDIUMSCREEN = 100;
	private static final int BIGSCREEN=400;

	/** margin with top of the composite, in pixels **/
	public static final int marginTop = 30 ;
	/** margin with left of the composite, in pixels **/
	public static final int marginLeft = 35 ;
	private static final int shadowSize = 5;
	private static final int RULERS_INTERVAL=50;

	public Zone getActiveZone() {
		return activeZone;
	}

	/**
	 * sets the given zone as active.
	 * 
	 * @param activeZone the Zone from which we want to set the menu
	 */
	public void setActiveZone(Zone activeZone) {
		// The rename/delete pop-up menu is attached only while a zone is active.
		this.activeZone = activeZone;
		if (activeZone == null) {
			setMenu(null);
		} else {
			setMenu(menu);
		}
	}

	/**
	 * creates a new Canvas to draw Zones onto.
	 * 
	 * @param parent the parent composite
	 * @param style the SWT style of the widget
	 * @param control the Controller
	 */
	public PageCanvas(Composite parent, int style, Controller control) {
		super(parent, style);

		setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));

		this.control=control;

		// pop-up menu on active zone
		menu = new Menu(this);

		ISharedImages imgGetter=PlatformUI.getWorkbench().getSharedImages();

		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(UIMessages.renameZone);
		item.setImage(LocalImageGetter.Rename);
		item.addSelectionListener(RenameZone.getInstance(control));

		item = new MenuItem(menu, SWT.NONE);
		item.setText(UIMessages.deleteZone);
		item.setImage(imgGetter.getImage("IMG_ETOOL_DELETE"));
		item.addSelectionListener(DeleteZone.getInstance(control));

		setMenu(menu);
		setActiveZone(null); // then zone-related menu are hidden

		addPaintListener(this);
		addMouseListener(this);
		addMouseMoveListener(this);
		addKeyListener(this);
		addMouseTrackListener(this);

		// The initial zoom depends on the screen size. For example, 240x320 gives 1, a screen 20
		// pixels wide gives 4, and one 480 high gives 0.5.
		screenWidth = control.model.screenSize.x;
		screenHeight = control.model.screenSize.y;
		// choose a zoom that is adequate
		if ((screenHeight < SMALLSCREEN) ||
				(screenWidth < SMALLSCREEN)) 
			zoomFactor = 4F; // small screen
		else
			if ((screenHeight < MEDIUMSCREEN))
				zoomFactor = 2F; // medium screen
			else 
				if ((screenHeight > BIGSCREEN))
					zoomFactor = .5F; // big screen
				else
					zoomFactor = 1F; // normal size

		zoomChange();
		control.model.addPageListener(this);
	}

	@Override
	public void dispose() {
		// Unsubscribed before disposal so the model no longer calls back into a disposed widget.
		control.model.unsubscribe(this);
		super.dispose();
	}

	/**
	 * is in fact a normal paint listener, with a panning to take care of.
	 * 
	 * @param e the PaintEvent
	 */
	@Override
	public void paintControl(PaintEvent e) {
		GC gc = e.gc;

		// The shadow is painted only when the damaged area reaches the right or bottom edge of the
		// screen image. It is offset by shadowSize and painted first, so the image then covers all
		// of it except the lower-right rim.
		if ((e.x+e.width >=marginLeft + (int) (screenWidth * zoomFactor)) ||
				(e.y+e.height >=marginTop + (int) (screenHeight * zoomFactor))) {
			gc.setAlpha(128);
			gc.setBackground(e.display.getSystemColor(SWT.COLOR_BLACK));
			gc.fillRectangle(marginLeft + shadowSize, marginTop + shadowSize, (int) (screenWidth * zoomFactor), (int) (screenHeight * zoomFactor));
		}

		// Restores full opacity before the rulers, the image and the zones are drawn.
		gc.setAlpha(255);
		gc.setBackground(e.display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));

		// Number of screen pixels between ticks, so ticks stay 50 canvas pixels apart. Zoom 2
		// gives 25 and zoom 16 gives 3. Within the 0.25 to 16 clamp of zoomChange it ranges from 3
		// to 200 and is never zero, so the loops always advance.
		int scale= ((int)(RULERS_INTERVAL/zoomFactor));
		if (e.y<marginTop)
			for (int i = 0;i < screenWidth;i+=scale) {
				int displayPos=(int)(i*zoomFactor)+marginLeft;
				gc.drawLine(displayPos, marginTop-5, displayPos, marginTop);

				String text = Integer.toString(i);
				Point size = gc.textExtent(text);
				gc.drawText(Integer.toString(i), displayPos-size.x/2, marginTop-size.y-7);
			}
		if (e.x<marginLeft)
			for (int i = 0;i < screenHeight;i+=scale) {
				int displayPos=(int)(i*zoomFactor)+marginTop;
				gc.drawLine(marginLeft-5, displayPos, marginLeft, displayPos);

				String text = Integer.toString(i);
				Point size = gc.textExtent(text);
				gc.drawText(Integer.toString(i), marginLeft-size.x-7, displayPos-size.y/2);
			}

		// A NullPointerException from this chain, such as when there is no current page, leaves
		// image null and the striped placeholder is drawn instead.
		Image image=null;
		try {
			image = new Image(getDisplay(), control.model.getCurrentPage().getImageData());
		}catch (java.lang.NullPointerException expId) {
			// display null screen
		}


		if (image==null) {
			// no image available: draw a striped background with a message
			gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
			Pattern stripes= new Pattern(getDisplay(),LocalImageGetter.Pattern);
			gc.setBackgroundPattern(stripes);

			gc.fillRectangle(marginLeft, marginTop, (int)(screenWidth * zoomFactor), (int)(screenHeight * zoomFactor));

			gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
			FontData[] fd=getDisplay().getSystemFont().getFontData();
			// The placeholder message uses a font 1.5 times the system font height, for example 10
			// becomes 15.
			fd[0].setHeight((int) ((double)fd[0].getHeight()*1.5));
			Font font= new Font(getDisplay(), fd);

			gc.setFont(font);

			// shorten the message until it fits in the screen width
			String text=UIMessages.imageNotFound;
			Point ext;
			// Each pass drops two characters and appends one ellipsis, so the text shrinks by one
			// character until it fits the zoomed screen width.
			while (true) {
				ext=e.gc.stringExtent(text);
				if ((ext.x>(int)(screenWidth*zoomFactor)) && (text.length()>1)) {
					text=text.substring(0,text.length()-2)+"\u2026";
				} else {
					break;
				}
			}
			gc.drawString(text, marginLeft+(int)(((zoomFactor*screenWidth)-ext.x)/2f), 
					marginTop+(int)(((zoomFactor*screenHeight)-ext.y)/2f));
			gc.setBackgroundPattern(null);
			stripes.dispose();
			gc.setFont(null);
			font.dispose();
		}
		else {

			// No interpolation, so zoomed pixels stay sharp blocks instead of being blurred.
			gc.setInterpolation(SWT.OFF);
			gc.drawImage(image, 0, 0, image.getBounds().width, image.getBounds().height, 
					marginLeft, marginTop, (int)(screenWidth * zoomFactor), (int)(screenHeight * zoomFactor));
			image.dispose();
		}

		if (control.model.getCurrentPage()==null) return;
		// paint the zones
		for (ListIterator<Zone> zonit = control.model.getCurrentPage().zones.listIterator(control.model.getCurrentPage().zones.size()); 
				zonit.hasPrevious(); ) {
			Zone z = zonit.previous();
			Rectangle bound = new Rectangle(e.x, e.y, e.width, e.height);

			Rectangle pos = toDisplay(z);
			if (!bound.intersects(pos)) {
				continue;
			}
			// paints differently the active zone
			if (z == getActiveZone()) {
				e.gc.setBackground(e.display.getSystemColor(SWT.COLOR_LIST_SELECTION));
				e.gc.setForeground(e.display.getSystemColor(SWT.COLOR_RED));

			} else {
				e.gc.setBackground(e.display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
				e.gc.setForeground(e.display.getSystemColor(SWT.COLOR_BLACK));

			}
			e.gc.setAlpha(180);
			e.gc.fillRectangle(pos);
			e.gc.setAlpha(255);
			// drawRectangle covers width + 1 pixels, so the size is shrunk by one to keep the
			// outline inside the filled area.
			pos.width--;
			pos.height--;
			e.gc.drawRectangle(pos);
		}
	}

	/**
	 * sets the image to be drawn, without changing the zones.
	 * 
	 * @param image the image to draw
	 */
	public void setImage(Image image) {
		// remove selection
		setActiveZone(null);
		redraw(marginLeft, marginTop, (int)(screenWidth * zoomFactor), (int)(screenHeight * zoomFactor), false);
	}

	/* User events */
	@Override
	public void mouseDoubleClick(MouseEvent e) {
		// nothing
	}

	/**
	 * handles left, middle and right clicks (scroll wheel has own listener). possibilities are :
	 * 
	 * left click on a zone => select it and start moving it.
	 * left click on a zone border => resize for all of border, corner or line-or-column
	 * left click anywhere not on zone : creating a new zone
	 * 
	 * middle click => pan the view
	 * 
	 * right click => select the zone under the mouse
	 * 
	 * @param e the MouseEvent
	 */
	@Override
	public void mouseDown(MouseEvent e) {
		Rectangle rect=null; //to redraw area
		switch(e.button) {
		case 1: // LEFT CLICK							
			if (mouseStatus==IDLE) {
				// You are not hovering any zone border.
				Zone newZone = control.findZoneAt(e.x, e.y);
				if (newZone != null) {
					// == Move zone
					if (activeZone!=null) rect=toDisplay(activeZone);
					else rect = new Rectangle(0, 0, 0, 0);
					// the active zone is set through the controller
					try {
						control.changeZone(control.model.getCurrentPage().zones.indexOf(newZone));
					} catch (StoryboardException e1) {
						MessageBox error = new MessageBox(getShell(),SWT.ICON_ERROR);
						error.setMessage(e1.getMessage());
						error.open();
					}

					if (activeZone!=null){
						rect.add(toDisplay(activeZone));
						redraw(rect); // redraw old only if active zone
					}

					if (activeZone!=null) {
						mouseStatus = MOVE;
						// offset between mouse click and active zone...
						xoff = e.x - toDisplay(activeZone).x;
						yoff = e.y - toDisplay(activeZone).y;
					}
				} else {
					// == New zone to create
					mouseStatus = NEWZONE;
				}
			} else if ((mouseStatus==VSIZE) || (mouseStatus==HSIZE) || (mouseStatus==DSIZE)) {
				// You are hovering on the border of a zone
				// == Resize
				rect = null; //to redraw area
				// The old active zone's area is kept so it is repainted as deselected.
				if (activeZone!=null) rect=toDisplay(activeZone);
				else rect = new Rectangle(0, 0, 0, 0);
				setActiveZone(hovering);
				// Turns the hover state into its dragging state, for example HSIZE 4 becomes
				// HRESIZE 5.
				mouseStatus |= 1; // CHANGE STATUS
				if (activeZone!=null) {
					rect.add(toDisplay(activeZone));
					try {
						control.changeZone(control.model.getCurrentPage().zones.indexOf(activeZone));
					} catch (StoryboardException e1) {
						MessageBox error = new MessageBox(getShell(),SWT.ICON_ERROR);
						error.setMessage(e1.getMessage());
						error.open();
					}
					redraw(rect);// redraw new and old active zones
				}
			}
			break;
		case 2: //MIDDLE 
			mouseStatus = PAN;
			// xoff and yoff hold the scroll origin plus the press point in display coordinates.
			// For example, origin 100 and display x 500 give 600; dragging to 480 sets the origin
			// to 120, so the content follows the mouse.
			Point origin=((ScrolledComposite)getParent()).getOrigin();
			Point start = toDisplay(e.x,e.y);
			xoff = origin.x + start.x;
			yoff = origin.y + start.y;
			break;
		case 3: //RIGHT
			Zone newZone = control.findZoneAt(e.x, e.y);
			if (newZone==null) break; // do nothing
			rect=toDisplay(newZone);
			if (getActiveZone()!=null) rect.add(toDisplay(getActiveZone()));
			try {
				control.changeZone(control.model.getCurrentPage().zones.indexOf(newZone));
			} catch (StoryboardException e1) {
				MessageBox error = new MessageBox(getShell(),SWT.ICON_ERROR);
				error.setMessage(e1.getMessage());
				error.open();
			}
			redraw(rect);
			break;
		}
	}

	/**
	 * resets all to ammend whatever made when MouseDown event.
	 * if the active zone is too small, it is removed and another zone is selected.
	 * @param e the MouseEvent
	 */
	@Override
	public void mouseUp(MouseEvent e) {

		// Panning ends only when the middle button is released.
		if ((e.button == 2)&&(mouseStatus==PAN)) {
			// stop panning
			mouseStatus=IDLE;
			return;
		}

		// remove the zone if area is too small
		if (activeZone!=null && (activeZone.getWidth()<2 || activeZone.getHeight()<2)) {

			// The index is taken before removal so the neighbour at the same position can be
			// selected. For example, removing index 3 of 4 zones selects index 2 through the
			// Math.min below.
			int index=control.model.getCurrentPage().zones.indexOf(activeZone);

			try {
				control.removeZoneFromPage(activeZone);

				//deselect zone
				setActiveZone(null); // redraw is done by parent
				control.zonesChanged(mouseStatus!=NEWZONE); // zone has been deleted, so if it was a creation, then it was not changed yet

				// if there are still 1 or more zones, select one of them.
				if (control.model.getCurrentPage().zones.size()>0) {
					control.changeZone(Math.min(index,control.model.getCurrentPage().zones.size()-1));
				}

			} catch (StoryboardException e1) {
				MessageBox error = new MessageBox(getShell(),SWT.ICON_ERROR);
				error.setMessage(e1.getMessage());
				error.open();
			}
		} else if (mouseStatus==NEWZONE) {
			// created is only set once mouseMove has added a zone, so a click with no drag creates
			// nothing.
			if (created!=null) {
				control.zonesChanged(true);}
			// the creation is done
		}

		created = null;

		// a moved zone makes the model dirty
		if (mouseStatus==MOVE) {
			control.model.setDirty(true);
		}
		// do not reset mouse status if we were resizing, it was for further actions
		if ((mouseStatus==HRESIZE) || (mouseStatus==VRESIZE) || (mouseStatus==DRESIZE)){
			// Clearing the low bit returns to the hover state, for example DRESIZE 9 becomes DSIZE
			// 8, so the next click resizes again without another mouse move.
			mouseStatus &= 0xfe; // remove action
			control.zonesChanged(true);
		} else 
			mouseStatus=IDLE;
	}

	/**
	 * This is the most complex part, as we have to find if we are moving or resizing.
	 * depending on the status set by the click (in this.mouseDown(MouseEvent) method), it can :
	 * - create a new zone
	 * - pan the view
	 * - move a zone
	 * - resize a zone
	 * Otherwise, it detects the zone borders under the mouse and sets the cursor accordingly.
	 * <br>
	 * <br>if active zone exist, redraw only it.
	 * 
	 * @param e the MouseEvent
	 */
	@Override
	public void mouseMove(MouseEvent e) {
		boolean needsRedraw=false;
		Rectangle displayRect = null;
		// The zone's position before the change; it is joined with the new position so both old
		// and new areas are repainted.
		if (activeZone!=null) displayRect = toDisplay(activeZone);
		else displayRect = new Rectangle(0, 0, 0, 0);
		switch(mouseStatus) {
		case MOVE:
			int newX = e.x - xoff; // xoff, yoff : offset between click point and active zone position
			int newY = e.y - yoff;
			// Largest canvas x that keeps the zone inside the screen, plus shadowSize of slack.
			// For example, screen width 240, zone width 40 and zoom 2 give 400 + 5 + 35 = 440.
			int xMax=(int) ((screenWidth - activeZone.getWidth()) * zoomFactor)+shadowSize+marginLeft; // maximum
			int yMax=(int) ((screenHeight - activeZone.getHeight()) * zoomFactor)+shadowSize+marginTop; // maximum

			if (newX>xMax) newX=xMax;
			if (newY>yMax) newY=yMax;

			setDisplayX(activeZone, newX);
			setDisplayY(activeZone, newY);
			needsRedraw=true;
			break;

		// DRESIZE first does the vertical part here and then falls through into HRESIZE, so no
		// break may be added between these cases.
		case VRESIZE: // diagonal resize also continues with the horizontal part
		case DRESIZE: 
			// if nearer to top
			if (e.y < displayRect.y+displayRect.height/2) {
				resizeTop(activeZone, e.y);
			} else {
				int newHeight=e.y-displayRect.y;
				// Caps the bottom edge at the screen bottom plus shadowSize, in canvas pixels.
				int maxHeight=(int)((screenHeight-activeZone.getY())*zoomFactor+shadowSize);
				if (newHeight>maxHeight) newHeight=maxHeight;
				setDisplayHeight(activeZone,newHeight);
			}
			// quit for vertical
			needsRedraw = true;
			// Only VRESIZE stops here; DRESIZE continues with the horizontal part.
			if (mouseStatus==VRESIZE) break;

			//diagonal or horizontal
		case HRESIZE: 
			// if nearer to left
			if (e.x < displayRect.x+displayRect.width/2) {
				resizeLeft(activeZone, e.x);
			} else {
				int newWidth=e.x-displayRect.x;
				int maxWidth=(int)((screenWidth-activeZone.getX())*zoomFactor+shadowSize);
				if (newWidth>maxWidth) newWidth=maxWidth;
				setDisplayWidth(activeZone,newWidth);
			}

			needsRedraw = true;

			break;
		case PAN:
			// Display coordinates are used because the canvas itself shifts whenever the origin
			// changes, so e.x would drift with every setOrigin.
			Point start = toDisplay(e.x,e.y);
			((ScrolledComposite)getParent()).setOrigin(xoff-start.x, yoff-start.y);
			break;
		case NEWZONE:
			// create the zone and then adjust it to the mouse coordinates
			if (created==null) {
				// The zone is created lazily on the first move, at zero size. If the controller
				// refuses, the drag does nothing.
				Zone z = control.addZoneToCurrentPage(e.x, e.y, 0,0);
				if (z == null) 
					// no zone could be created here
					return;

				try {
					control.changeZone(control.model.getCurrentPage().zones.indexOf(z));
				} catch (StoryboardException e1) {
					MessageBox error = new MessageBox(getShell(),SWT.ICON_ERROR);
					error.setMessage(e1.getMessage());
					error.open();
				}
				// wait for the MouseUp to be handled
				control.zonesChanged(false);
				created = new Rectangle(e.x,e.y,0,0);
			}
			created.width=e.x-created.x;
			created.height=e.y-created.y;
			// Normalises a drag up or left. For example, anchor x 200 and mouse at 150 give width
			// -50, so the zone starts at x 150 and is 50 wide.
			if (created.width<0) setDisplayX(activeZone, created.x+created.width); else setDisplayX(activeZone, created.x);
			if (created.height<0) setDisplayY(activeZone, created.y+created.height); else setDisplayY(activeZone, created.y);
			int newHeight=Math.abs(created.height);
			int maxHeight=(int)((screenHeight-activeZone.getY())*zoomFactor+shadowSize);
			if (newHeight>maxHeight) newHeight=maxHeight;
			int newWidth=Math.abs(created.width);
			int maxWidth=(int)((screenWidth-activeZone.getX())*zoomFactor+shadowSize);
			if (newWidth>maxWidth) newWidth=maxWidth;
			setDisplayWidth(activeZone,newWidth);
			setDisplayHeight(activeZone,newHeight);
			needsRedraw=true;
			break;

		default: // IDLE, detecting resizing points
			//run through all zones
			if (control.model.getCurrentPage()==null) {
				break;
			}
			for (Iterator<Zone> zonit = control.model.getCurrentPage().zones.iterator(); zonit.hasNext(); ) {
				Zone z = zonit.next();
				boolean West, East, North, South, Vertical;

				// zone position in canvas coordinates
				Rectangle displayPos=toDisplay(z);

				// Grows the zone by 5 pixels on each side, the same tolerance used by the border
				// tests below.
				Rectangle outBox = new Rectangle(displayPos.x-5, displayPos.y-5, displayPos.width+10, displayPos.height+10);
				if (!outBox.contains(e.x,e.y))
					continue;

				// Remembered so a following left click knows which zone to resize.
				hovering = z;

				// if borders, (x,y) is here
				West = Math.abs(displayPos.x - e.x) <= 5;
				East = Math.abs(displayPos.x + displayPos.width - e.x) <= 5;
				North = Math.abs(displayPos.y - e.y) <= 5;
				South = Math.abs(displayPos.y + displayPos.height - e.y) <= 5;
				Vertical = North || South;

				if (West || East) { 											// it is vertical borders
					if (Vertical) { 
						// == Just 4 points
						if (West & North) setCursor(e.display.getSystemCursor(SWT.CURSOR_SIZENW));
						else if (East & North) setCursor(e.display.getSystemCursor(SWT.CURSOR_SIZENE));
						else if (West & South) setCursor(e.display.getSystemCursor(SWT.CURSOR_SIZESW));
						else if (East & South) setCursor(e.display.getSystemCursor(SWT.CURSOR_SIZESE));

						// The first zone in list order whose border is under the mouse wins.
						mouseStatus=DSIZE;
						return;
					} else {			    									// it is a East / West border exclusively
						// == left and right
						setCursor(e.display.getSystemCursor(SWT.CURSOR_SIZEWE));
						mouseStatus=HSIZE;
						return;
					}
				} else {
					// it is a Top / Bot border => vertical resizing
					if (Vertical) { 		
						// == top and down
						setCursor(e.display.getSystemCursor(SWT.CURSOR_SIZENS));
						mouseStatus=VSIZE;
						return;
					} else {
						// Inside a zone the status stays IDLE, so a click goes through findZoneAt
						// and moves the zone.
						if (toDisplay(z).contains(e.x,e.y)){
							// you're moving inside the zone
							setCursor(e.display.getSystemCursor(SWT.CURSOR_SIZEALL));
							mouseStatus=IDLE;
							return;
						}
						// you're in the gap around the zone, keep looking
					}
				}
			}
			// you are on no zone: reset all


			setCursor(e.display.getSystemCursor(SWT.CURSOR_ARROW));
			mouseStatus = IDLE;
		}
		if (needsRedraw && activeZone!=null) {
			displayRect.add(ActiveZoneToDisplay());
			redraw(displayRect);

			// moved at the end, so all listeners are present when displaying
			control.showZoneInfo(activeZone);
		}
	}

	// redraw(Rectangle) including the last row and column, to not miss any pixel
	public void redraw(Rectangle position) {
		// One extra row and column so the outline drawn at width and height is also repainted.
		redraw(position.x, position.y, position.width+1, position.height+1, false);
	}

	/** Used only when an active zone is selected **/
	@Override
	public void keyPressed(KeyEvent e) {
		// With no active zone the arrow keys are left to other handlers.
		if (activeZone==null) {
			// nothing to move
			e.doit=false;
			return;
		}
		switch(e.keyCode) {
		case SWT.ARROW_UP:
			// Repaints the old position before the move and the new position after it.
			redraw(ActiveZoneToDisplay());
			activeZone.setY(activeZone.getY()-1);
			control.showZoneInfo(activeZone);
			redraw(ActiveZoneToDisplay());
			break;
		case SWT.ARROW_DOWN:
			redraw(ActiveZoneToDisplay());
			activeZone.setY(activeZone.getY()+1);
			control.showZoneInfo(activeZone);
			redraw(ActiveZoneToDisplay());
			break;
		case SWT.ARROW_LEFT:
			redraw(ActiveZoneToDisplay());
			activeZone.setX(activeZone.getX()-1);
			control.showZoneInfo(activeZone);
			redraw(ActiveZoneToDisplay());
			break;
		case SWT.ARROW_RIGHT:
			redraw(ActiveZoneToDisplay());
			activeZone.setX(activeZone.getX()+1);
			control.showZoneInfo(activeZone);
			redraw(ActiveZoneToDisplay());
			break;
		default: // not handled by us
			e.doit=false;
			break;
		}
		if (e.doit) control.model.setDirty(true);
	}

	@Override
	public void keyReleased(KeyEvent arg0) {
		// nothing to do
	}

	/** redraws the active zone depending on the X, Y, width and height spinner values **/
	@Override
	public void modifyText(ModifyEvent e) {
		boolean needsRedraw=false;
		if (activeZone==null) {
			MessageBox error = new MessageBox(control.view.action.getShell(),SWT.ICON_ERROR);
			error.setMessage("Select a zone first.");
			error.open();
			return;
		}
		Rectangle displayRect = ActiveZoneToDisplay();

		// Only the spinner that has focus is applied, so value changes while no spinner has focus
		// leave the zone untouched.
		if (control.view.spinX.isFocusControl()) {
			activeZone.setX(control.view.spinX.getSelection());
			needsRedraw=true;
		} else 
			if (control.view.spinY.isFocusControl()) {
				activeZone.setY(control.view.spinY.getSelection());
				needsRedraw=true;
			} else 
				if (control.view.spinW.isFocusControl()) {
					activeZone.setWidth(control.view.spinW.getSelection());
					needsRedraw=true;
				} else 
					if (control.view.spinH.isFocusControl()) {
						activeZone.setHeight(control.view.spinH.getSelection());
						needsRedraw=true;
					}
		if (needsRedraw) {
			displayRect.add(ActiveZoneToDisplay());
			redraw(displayRect);
			control.model.setDirty(true);
		}
	}

	@Override
	public void mouseScrolled(MouseEvent e) {
		if ((e.stateMask & SWT.CTRL) != 0)
			return;
		Point origin=((ScrolledComposite)getParent()).getOrigin();
		// Keeps the fraction of the scroll range under the mouse. For example, origin 200 plus e.x
		// 100 over a maximum of 1200 gives 0.25; after zooming the origin is set back so that
		// point stays under the cursor.
		float xMouse=(float)(origin.x+e.x)/(float)(getParent().getHorizontalBar().getMaximum());
		float yMouse=(float)(origin.y+e.y)/(float)(getParent().getVerticalBar().getMaximum());
		if (e.count>0) {
			zoomIn();
		} else {
			zoomOut();
		}
		((ScrolledComposite)getParent()).setOrigin(
				(int)(xMouse*(float)(getParent().getHorizontalBar().getMaximum()))-e.x,
				(int)(yMouse*(float)(getParent().getVerticalBar().getMaximum()))-e.y);
	}

	public void zoomIn() {
		// Each step multiplies the zoom by the square root of 2, so two steps double it.
		zoomFactor*=Math.sqrt(2.0);
		zoomChange();
	}

	public void zoomOut() {
		// stop zooming out when the displayed screen gets too small
		if ((screenHeight*zoomFactor<=64) || (screenHeight*zoomFactor<=64)) return;
		zoomFactor/=Math.sqrt(2.0);
		zoomChange();
	}

	public void zoomOrig() {
		zoomFactor=1;
		zoomChange();
	}

	public void zoomFit() {
		// The 35 and 30 are the right and bottom padding also added in zoomChange, so the fitted
		// canvas fills the parent without scrolling.
		float fh=(float)(getParent().getSize().x-marginLeft-35)/(float)(control.model.screenSize.x);
		float fv=(float)(getParent().getSize().y-marginTop-30)/(float)(control.model.screenSize.y);
		zoomFactor=Math.min(fh,fv);
		zoomChange();
	}

	private void zoomChange() {
		// Clamped to 0.25 through 16 on every zoom path.
		if (zoomFactor<0.25) zoomFactor=0.25f;
		if (zoomFactor>16) zoomFactor=16f;
		// The canvas is sized to the zoomed screen plus the left and top margins and the 35/30
		// padding on the right and bottom. The enclosing ScrolledComposite scrolls it.
		setSize((int)(zoomFactor*control.model.screenSize.x)+marginLeft+35,(int)(zoomFactor*control.model.screenSize.y)+marginTop+30);
		redraw();
	}

	@Override
	public void mouseEnter(MouseEvent e) {
	}
	/** sets the idle status when the user goes outside this canvas **/
	@Override
	public void mouseExit(MouseEvent e) {
		// Leaving the canvas drops any hover or drag state, so a stale border state does not
		// survive re-entry.
		mouseStatus=IDLE;

	}
	@Override
	public void mouseHover(MouseEvent e) {
	}

	/**
	 * converts zone real coordinates into drawing canvas (there's a margin to be applied, and a zoom factor)
	 * 
	 * @param z the Zone to convert
	 * @return the Rectangle in canvas coordinates
	 */
	public Rectangle toDisplay(Zone z) {
		if (z == null)
			return null;
		// Screen to canvas: for example, zone x 10 at zoom 2 becomes 20 + 35 = 55. Casts truncate.
		return new Rectangle((int)(z.getX() * zoomFactor) + marginLeft, 
				(int)(z.getY() * zoomFactor) + marginTop, 
				(int)(z.getWidth() * zoomFactor), 
				(int)(z.getHeight() * zoomFactor));
	}
	/**
	 * converts active zone real coordiantes into drawing canvas.
	 * 
	 * @return this.ToDisplay(activeZone)
	 */
	public Rectangle ActiveZoneToDisplay() {
		return toDisplay(activeZone);
	}

	/**
	 * Changes the coordinate of a zone.
	 * 
	 * @param z the Zone
	 * @param x the x coordinate, in the drawing canvas reference
	 */
	private void setDisplayX(Zone z, int x) {
		// Inverse of toDisplay: for example, canvas x 55 at zoom 2 becomes 10. At fractional zooms
		// truncation may shift the result by one pixel.
		z.setX((int)((float)(x - marginLeft) / zoomFactor));
	}
	/**
	 * Changes the coordinate of a zone.
	 * 
	 * @param z the Zone
	 * @param y the y coordinate
	 */
	private void setDisplayY(Zone z, int y) {
		z.setY((int)((float)(y - marginTop) / zoomFactor));
	}
	/**
	 * Changes the width of a zone.
	 * 
	 * @param z the Zone
	 * @param w the width
	 */
	private void setDisplayWidth(Zone z, int w) {
		z.setWidth((int)((float)(w) / zoomFactor));
	}
	/**
	 * Changes the height of a zone.
	 * 
	 * @param z the Zone
	 * @param h the height
	 */
	private void setDisplayHeight(Zone z, int h) {
		z.setHeight((int)((float)(h) / zoomFactor));
	}
	/**
	 * moves the left border of a zone, keeping its right border.
	 * 
	 * @param z the Zone
	 * @param targetPos the left border to set, in the drawing canvas reference
	 */
	private void resizeLeft(Zone z, int targetPos) {
		// The right edge is taken in screen coordinates before x changes, so only the left border
		// moves.
		int right=z.getX()+z.getWidth();
		setDisplayX(z, targetPos);
		z.setWidth(right-z.getX());
	}

	/**
	 * moves the top border of a zone, keeping its bottom border.
	 * 
	 * @param z the Zone
	 * @param targetPos the top border to set, in the drawing canvas reference
	 */
	private void resizeTop(Zone z, int targetPos) {
		// The bottom edge is taken before y changes, so only the top border moves.
		int bot=z.getY()+z.getHeight();
		setDisplayY(z, targetPos);
		z.setHeight(bot-z.getY());
	}


	@Override
	public void NoteChanged() {
		// nothing to do (yet)
	}
	@Override
	public void PageAdded(Screen newPage) {
		// nothing to do (yet)
	}
	@Override
	public void PageMoved(int fromPos, int toPos) {
		// nothing to do (yet)
	}
	@Override
	public void PageRemoved(int pageId) {
		// nothing to do (yet)
	}
	@Override
	public void PageRenamed(Screen page, String newName) {
		// nothing to do (yet)
	}

	@Override
	public void CurrentPageChanged(Screen currentPage) {
		if (currentPage!=null) {
			Image image=new Image(getDisplay(), currentPage.getImageData());
			setImage(image);
			image.dispose();
		} else {
			setImage(null);
			setActiveZone(null);
		}
		redraw();
	}

	@Override
	public void ImageChanged(int index, File picture) {
		Image image=new Image(getDisplay(), picture.getPath());
		setImage(image);
		image.dispose();
	}

	@Override
	public void GroupChanged(int atIndex) {
		// nothing to do (yet)
	}
}
