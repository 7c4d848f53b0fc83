/*
 * Holds the one shared, static instance and its public, mutable list of bookmarks. Readers and
 * writers use the list directly, with no locking.
 */
package com.melvarex.utils;

import com.melvarex.model.Bookmark;

import java.util.ArrayList;
import java.util.List;

/**
 * The one shared holder of the reader's bookmarks, kept in the order they were added.
 */
public class BookmarksManager {

	// OBJECTS
	private static final BookmarksManager bookmarksManager = new BookmarksManager();
	/**
	 * Final only as a reference: any caller may add to it or clear it. BookmarksMenuView reads it
	 * afresh each time it is shown.
	 */
	public final List<Bookmark> bookmarksList = new ArrayList<Bookmark>();
	// END OBJECTS


	/* PUBLIC METHODS *********************************************************/

	public static BookmarksManager getBookmarksManager() {
		// Always returns the same instance, which is created when the class loads.
		return bookmarksManager;
	}

	/* END PUBLIC METHODS *****************************************************/
}
