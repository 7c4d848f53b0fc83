/*
 * Builds the bookmarks panel's rows from the shared bookmarks list each time the panel itself
 * becomes visible, and passes row taps to a listener set from outside. The list is read from
 * BookmarksManager and walked backwards, so row 0 is always the bookmark added last. A tapped
 * row's position therefore counts from the newest bookmark, not from the start of the list.
 */
package com.melvarex.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melvarex.model.Bookmark;
import com.melvarex.utils.BookmarksManager;
import com.presstalis.caferacer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookmarks panel: a list of the bookmarks, newest first, each row naming its page.
 */
public class BookmarksMenuView extends ListView {

	/* OVERRIDE METHODS *******************************************************/

	public BookmarksMenuView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onVisibilityChanged(final View changedView, final int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// The rows are made anew each time the panel is shown, so that a bookmark added while it
		// was closed is listed. The newest, last in bookmarksList, comes first.
		if (changedView == this && visibility == VISIBLE) {
			// The list is read live from the shared holder, not copied at construction, so the
			// rows reflect whatever is in it at the moment the panel is shown.
			final List<Bookmark> bookmarksList = BookmarksManager.getBookmarksManager().bookmarksList;
			final List<String> rows = new ArrayList<String>();
			// Row p holds bookmarksList entry size - 1 - p, and each row shows its page as
			// pageNumber + 1, so that the cover reads as page 1. For example, bookmarks added for
			// pages 4, 1 and 6 give the rows "Page 7", "Page 2" and "Page 5".
			for (int i = bookmarksList.size() - 1; i >= 0; i--)
				rows.add(getContext().getString(R.string.bookmark_row, bookmarksList.get(i).pageNumber + 1));
			// A new adapter is set on every show, so the rows are a snapshot. A bookmark added
			// while the panel stays open is not listed until it is hidden and shown again.
			setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, rows));
		}
	}

	/* END OVERRIDE METHODS ***************************************************/


	/* PUBLIC METHODS *********************************************************/

	public void setBookmarkItemClickListener(final AdapterView.OnItemClickListener onItemClickListener) {
		// The listener gets the row position, which maps to bookmarksList index size - 1 -
		// position, as built above.
		setOnItemClickListener(onItemClickListener);
	}

	/* END PUBLIC METHODS *****************************************************/
}
