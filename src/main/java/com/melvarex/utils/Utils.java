/*
 * Offers stateless static helpers for sizing in pixels, marking a view as animating, and hiding
 * the soft keyboard.
 */
package com.melvarex.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Small helpers shared by the reader's views.
 */
public class Utils {

	/* PUBLIC METHODS *********************************************************/

	public static int convertDpIntoItsEquivalentPx(final Context context, final int dp) {
		// Rounds to the nearest pixel. For example, 4 dp at a density of 1.5 gives 6 px.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static void setViewHasTransientState(final View view) {
		// Marks the view as busy with an animation, so that it is not recycled or dropped while it
		// slides.
		view.setHasTransientState(true);
	}

	public static void hideKeyboardFrom(final Context context, final View view) {
		final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden through the window the view is attached to. The 0 passes no extra
		// flags.
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/* END PUBLIC METHODS *****************************************************/
}
