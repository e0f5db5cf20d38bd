package com.fenreren.microej.storyboard.editor.views;

import com.fenreren.microej.storyboard.StoryboardException;
import com.fenreren.microej.storyboard.editor.listeners.DeletePage;
import com.fenreren.microej.storyboard.editor.listeners.PageMarker;
import com.fenreren.microej.storyboard.editor.listeners.RenamePage;
import com.fenreren.microej.storyboard.editor.misc.LocalImageGetter;
import com.fenreren.microej.storyboard.editor.misc.UIMessages;
import com.fenreren.microej.storyboard.models.Screen;
import com.fenreren.microej.storyboard.models.StoryModel;
import com.fenreren.microej.storyboard.models.listeners.PageListener;

import java.io.File;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Horizontal strip of page thumbnails (one PageBarItem per page of the model, in model order). It
 * follows the model's page additions, removals and moves, and takes page drops to reorder pages.
 */
public class PageBar extends Composite implements ControlListener, PageListener {

	private final StoryModel fModel;

	/** The item last highlighted as the place of a drop. */
	private PageBarItem fFeedback;

	public PageBar(Composite parent, StoryModel model) {
		super(parent, SWT.NONE);
		fModel = model;
		RowLayout layout = new RowLayout(SWT.HORIZONTAL);
		layout.wrap = false;
		layout.spacing = 0;
		setLayout(layout);

		for (Screen page : model.getPages()) {
			new PageBarItem(this, model, page);
		}
		model.addPageListener(this);
		resize();

		// A page dropped on another one is moved before it.
		DropTarget target = new DropTarget(this, DND.DROP_MOVE);
		target.setTransfer(new Transfer[] { PageDragTransfer.getInstance(this) });
		target.addDropListener(new DropTargetAdapter() {
			@Override
			public void dragEnter(DropTargetEvent event) {
				event.detail = DND.DROP_MOVE;
			}

			@Override
			public void dragOver(DropTargetEvent event) {
				event.detail = DND.DROP_MOVE;
				setFeedback(itemAt(event.x, event.y));
			}

			@Override
			public void dragLeave(DropTargetEvent event) {
				setFeedback(null);
			}

			@Override
			public void drop(DropTargetEvent event) {
				setFeedback(null);
				PageBarItem dest = itemAt(event.x, event.y);
				if (dest == null || !(event.data instanceof Integer)) {
					return;
				}
				int from = (Integer) event.data;
				int to = indexOf(dest);
				if (from != to) {
					fModel.movePageTo(from, to);
				}
			}
		});
	}

	@Override
	public void dispose() {
		fModel.unsubscribe(this);
		super.dispose();
	}

	/**
	 * @return the width of a thumbnail: the screen's aspect ratio at the thumbnail height.
	 */
	public int getPageWidth() {
		return PageBarItem.pictureHeight * fModel.screenSize.x / fModel.screenSize.y;
	}

	/**
	 * @return the context menu of a page: rename, start or end a group, delete.
	 */
	public Menu buildMenu(PageBarItem item) {
		Menu menu = new Menu(item);
		MenuItem entry = new MenuItem(menu, SWT.PUSH);
		entry.setText(UIMessages.renamePage);
		entry.setImage(LocalImageGetter.Rename);
		entry.addSelectionListener(RenamePage.getInstance(fModel, getShell()));

		entry = new MenuItem(menu, SWT.PUSH);
		entry.setText(UIMessages.togglePageMarker);
		entry.setImage(LocalImageGetter.MakeChild);
		entry.addSelectionListener(PageMarker.getInstance(fModel));

		entry = new MenuItem(menu, SWT.PUSH);
		entry.setText(UIMessages.deletePage);
		entry.addSelectionListener(DeletePage.getInstance(fModel));
		return menu;
	}

	/**
	 * Toggles the group start of the given item's page.
	 */
	public void markPage(PageBarItem item) throws StoryboardException {
		int index = indexOf(item);
		if (index < 0) {
			throw new StoryboardException(UIMessages.noPage);
		}
		fModel.setStartsGroup(index);
	}

	/**
	 * @return the position of the item in the bar (the index of its page), or -1.
	 */
	public int indexOf(PageBarItem item) {
		return Arrays.asList(getChildren()).indexOf(item);
	}

	public PageBarItem get(int index) {
		return (PageBarItem) getChildren()[index];
	}

	private PageBarItem itemAt(int displayX, int displayY) {
		Point p = toControl(displayX, displayY);
		for (Control child : getChildren()) {
			if (child.getBounds().contains(p)) {
				return (PageBarItem) child;
			}
		}
		return null;
	}

	private void setFeedback(PageBarItem item) {
		if (fFeedback == item) {
			return;
		}
		if (fFeedback != null && !fFeedback.isDisposed()) {
			fFeedback.dragFeedback(false);
		}
		fFeedback = item;
		if (item != null) {
			item.dragFeedback(true);
		}
	}

	/**
	 * The scrolled bar needs an explicit size; its height stays one item high even when empty.
	 */
	private void resize() {
		layout(true);
		Point size = computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		setSize(size.x, PageBarItem.HEIGHT + 2 * ((RowLayout) getLayout()).marginHeight
				+ ((RowLayout) getLayout()).marginTop + ((RowLayout) getLayout()).marginBottom);
	}

	@Override
	public void controlMoved(ControlEvent e) {
	}

	@Override
	public void controlResized(ControlEvent e) {
		resize();
	}

	@Override
	public void PageAdded(Screen screen) {
		new PageBarItem(this, fModel, screen);
		resize();
	}

	@Override
	public void PageRemoved(int pageid) {
		get(pageid).dispose();
		resize();
	}

	@Override
	public void PageMoved(int from, int to) {
		PageBarItem moved = get(from);
		if (to < from) {
			moved.moveAbove(get(to));
		} else if (to > from) {
			moved.moveBelow(get(to));
		}
		layout(true);
	}

	@Override
	public void PageRenamed(Screen page, String newName) {
	}

	@Override
	public void CurrentPageChanged(Screen newPage) {
	}

	@Override
	public void GroupChanged(int whichOne) {
	}

	@Override
	public void ImageChanged(int screenIndex, File newImage) {
	}

	@Override
	public void NoteChanged() {
	}
}
