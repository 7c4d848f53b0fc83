/*
 * Finds the top bar's buttons and home label once inflation ends, and keeps them in
 * package-visible fields. No click listener is set here. The only behaviour of its own is showing
 * or hiding the previous-page and single-page buttons. Both public setters use the fields, so they
 * must not be called before onFinishInflate has run.
 */
package com.melvarex.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.presstalis.caferacer.R;

/**
 * The reader menu's top bar: a row of buttons, with the home label beside the exit button.
 */
public class ReaderMenuTopBar extends LinearLayout {

	// OBJECTS
	ImageView exitReaderImageView;
	/**
	 * These fields are left package-visible, not private, so other classes in this package can
	 * reach the buttons.
	 */
	ImageView previousPageImageView;
	ImageView toggleSinglePageImageView;
	ImageView showCheminDeFerImageView;
	ImageView bookmarksImageView;
	TextView homeTextView;
	// END OBJECTS


	/* OVERRIDE METHODS *******************************************************/

	public ReaderMenuTopBar(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The buttons exist only once inflation is finished. Until then every field here is null.
		exitReaderImageView = findViewById(R.id.exit_reader_image_view);
		previousPageImageView = findViewById(R.id.previous_page_image_view);
		toggleSinglePageImageView = findViewById(R.id.toggle_singlepage_image_view);
		showCheminDeFerImageView = findViewById(R.id.show_chemin_de_fer_image_view);
		bookmarksImageView = findViewById(R.id.bookmarks_image_view);
		homeTextView = findViewById(R.id.home_text_view);
	}

	/* END OVERRIDE METHODS ***************************************************/


	/* PUBLIC METHODS *********************************************************/

	public void setPreviousPageImageViewShown(final boolean shown) {
		// GONE, not INVISIBLE, so the row closes up and leaves no gap where the button was.
		previousPageImageView.setVisibility(shown ? View.VISIBLE : View.GONE);
	}

	public void setToggleSinglePageImageViewShown(final boolean shown) {
		// Uses GONE for the same reason: the row closes up.
		toggleSinglePageImageView.setVisibility(shown ? View.VISIBLE : View.GONE);
	}

	/* END PUBLIC METHODS *****************************************************/
}
