/*
 * Holds a storyboard as an ordered list of Screen pages, the page currently selected, and a dirty
 * flag for unsaved edits. Edits to page names, order, images or group-start flags change the list,
 * mark the model dirty through setDirty, then notify registered PageListeners; setDirty in turn
 * notifies DirtyListeners. A group start marks where a group of pages begins, and several edits
 * force the first page to be one. deleteCurrentPage, the left and right moves and the image change
 * act on currentScreen, so a page must be selected before calling them.
 */
package com.fenreren.microej.storyboard.models;

import com.fenreren.microej.storyboard.models.listeners.DirtyListener;
import com.fenreren.microej.storyboard.models.listeners.PageListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class StoryModel
{
	/**
	 * Changed only through setDirty, which every edit below calls with true.
	 */
	private boolean dirty;
	private Screen currentScreen;
	/**
	 * List order is the page order that indexes in listener calls refer to.
	 */
	List<Screen> pages;
	File fileName;

	public final Point screenSize;
	
	private List<PageListener> pageListeners;
	private List<DirtyListener> dirtyListeners;
	
	public static final String fileExtension = "story";

	public StoryModel(Point screenSize)
	{
		this.screenSize = screenSize;
		this.dirty = false;
		this.pages = new ArrayList<>();
		this.pageListeners = new ArrayList<>();
		this.dirtyListeners = new ArrayList<>();
	}

	public String getName()
	{
		// Strips the text after the last dot, e.g. "intro.story" gives "intro"; fileName must be
		// set and must contain a dot, or substring throws.
		String storyName =  fileName.getName();
		return storyName.substring(0, storyName.lastIndexOf('.'));
	}

	public boolean isDirty()
	{
		return dirty;
	}

	public void setDirty(boolean state)
	{
		dirty = state;
		// Listeners hear every call, even when the state does not change.
		for (DirtyListener listener : dirtyListeners)
		{
			listener.dirtyStateChanged(state);
		}
	}

	public void addDirtyListener(DirtyListener listener)
	{
		dirtyListeners.add(listener); 
	}
	
	public void unsubscribe(DirtyListener listener)
	{
		dirtyListeners.remove(listener);
	}

	public void addPageListener(PageListener listener)
	{
		pageListeners.add(listener);
	}

	public void unsubscribe(PageListener listener)
	{
		pageListeners.remove(listener);
	}

	public Screen getCurrentPage()
	{
		return currentScreen;
	}

	public void setCurrentPage(Screen newPage)
	{
		currentScreen = newPage;
		for (PageListener listener : pageListeners)
		{
			listener.CurrentPageChanged(newPage);
		}
	}

	public Screen getPageAt(int index) throws ArrayIndexOutOfBoundsException
	{
		return this.pages.get(index);
	}

	public List<Screen> getPages()
	{
		// Read-only view of the live list, so later edits show through it.
		return Collections.unmodifiableList(pages);
	}

	public int getPageCount()
	{
		return pages.size();
	}

	public void renamePage(Screen page, String newName)
	{
		page.name = newName;
		this.setDirty(true);
		for (PageListener listener : pageListeners)
		{
			listener.PageRenamed(page, newName);
		}
	}

	public void deleteCurrentPage()
	{
		int pageid = pages.indexOf(currentScreen);
		pages.remove(pageid);
		// Removing the first page makes the next page first, and the first page has to start a
		// group.
		if (pageid == 0 && !pages.isEmpty())
			pages.get(0).groupStart = true;

		// listeners are notified from last to first, on a copy of the list
		PageListener[] listeners = pageListeners.toArray(new PageListener[] {});
		for (int j = listeners.length - 1; j >= 0; j--)
		{
			listeners[j].PageRemoved(pageid);
		}

		// Selects the page now at the same index, or the new last one: deleting index 2 of three
		// pages leaves two, and min(2, 1) = 1; deleting the only page gives -1 and clears the
		// selection.
		pageid = Math.min(pageid, getPageCount() - 1);
		if (pageid >= 0)
		{
			Screen newActive = getPageAt(pageid);
			setCurrentPage(newActive);
		}
		else
			setCurrentPage(null);

		this.setDirty(true);
	}
	
	public void setStartsGroup(int index)
	{
		setStartsGroup(pages.get(index));
	}
	
	public void setCurrentPageStartsGroup()
	{
		setStartsGroup(currentScreen);
	}
	
	public void setStartsGroup(Screen page)
	{
		if (page == pages.get(0))
		{
			page.groupStart = true;//the first page cannot be unticked because it HAS to be a group start
		}
		else
		{
			page.groupStart = !page.groupStart;
		}

		this.setDirty(true);
		for (PageListener listener : pageListeners)
		{
			listener.GroupChanged(pages.indexOf(page));
		}
	}

	public void movePageLeft()
	{
		int index = pages.indexOf(this.currentScreen);
		if (index <= 0)
			return;

		Screen otherModel = getPageAt(index - 1);

		// Swapping differing flags keeps group boundaries at the same positions: with A as group
		// start followed by B, moving B left makes B the start and A not.
		if (this.currentScreen.groupStart != otherModel.groupStart)
		{
			currentScreen.groupStart = !currentScreen.groupStart;
			otherModel.groupStart = !otherModel.groupStart;
		}

		pages.remove(index);
		pages.add(index - 1, this.currentScreen);
		this.setDirty(true);
		for (PageListener listener : pageListeners)
		{
			listener.PageMoved(index, index - 1);
		}
	}

	public void movePageTo(int index, int dest) {
		Screen otherModel = getPageAt(dest);
		Screen source = getPageAt(index);
		
		// Removing the source first shifts later pages left, so moving index 1 to dest 4 inserts
		// at 3.
		int newPosition = dest;
		if(dest > index) {
			newPosition -= 1;
		}
		
		// A page moved onto a group start takes that flag over from the page it displaces.
		if(otherModel.groupStart && ! source.groupStart) {
			source.groupStart = true;
			otherModel.groupStart = false;
		}
		Screen removed = pages.remove(index);
		pages.add(newPosition, removed);
		// Moving a page to or from the front can leave the first page unmarked, so the flag is set
		// again.
		pages.get(0).groupStart = true;
		
		this.setDirty(true);
		for (PageListener listener : pageListeners)
		{
			listener.PageMoved(index, newPosition);
		}
	}
	
	
	public void movePageRight()
	{
		int index = pages.indexOf(this.currentScreen);
		if (index >= getPageCount() - 1)
			return;
		Screen otherModel = getPageAt(index + 1);

		if (this.currentScreen.groupStart != otherModel.groupStart)
		{
			currentScreen.groupStart = !currentScreen.groupStart;
			otherModel.groupStart = !otherModel.groupStart;
		}
		pages.remove(index);
		pages.add(index + 1, this.currentScreen);
		this.setDirty(true);
		for (PageListener listener : pageListeners)
		{
			listener.PageMoved(index, index + 1);
		}
	}

	public void setPictureForCurrentPage(File f) throws FileNotFoundException, IOException
	{
		FileInputStream is = new FileInputStream(f);
		try
		{
			currentScreen.setImage(is);
		}
		finally
		{
			// The stream is closed even if setImage throws; the dirty flag and listeners change
			// only when it succeeds.
			is.close();
		}
		this.setDirty(true);
		for (PageListener listener : pageListeners)
		{
			listener.ImageChanged(pages.indexOf(currentScreen), f);
		}
	}

	public void addPage(String filepath, String pageName) throws IOException
	{
		// The stream is closed only when the three-argument addPage returns normally.
		FileInputStream is = new FileInputStream(filepath);
		addPage(filepath, pageName, is);
		is.close();
	}

	public Screen addPage(String filepath, String pageName, InputStream is) throws IOException
	{
		Screen scr = new Screen(pageName, is);
		pages.add(scr);
		this.setDirty(true);
		
		PageListener[] listeners = pageListeners.toArray(new PageListener[] {});
		for (int j = listeners.length - 1; j >= 0; j--)
		{
			// Listeners run last to first on an array copy, so subscribing or unsubscribing inside
			// a callback does not disturb the loop.
			listeners[j].PageAdded(scr);
		}
		return scr;
	}

}
