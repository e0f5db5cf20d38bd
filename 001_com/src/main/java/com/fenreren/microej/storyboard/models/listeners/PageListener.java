/*
 * Callbacks a story model fires after page edits; indexes are page positions, with removal giving
 * the removed page's old position.
 */
package com.fenreren.microej.storyboard.models.listeners;

import com.fenreren.microej.storyboard.models.Screen;

import java.io.File;

public interface PageListener
{
	void PageRenamed(Screen page, String newName);

	void CurrentPageChanged(Screen newPage);

	void GroupChanged(int whichOne);

	void PageRemoved(int pageid);

	void PageMoved(int from, int to);

	void ImageChanged(int screenIndex, File newImage);

	void PageAdded(Screen screen);
	
	void NoteChanged();
}
