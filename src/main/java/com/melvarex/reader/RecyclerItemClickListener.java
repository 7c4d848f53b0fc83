/*
 * Turns touches on a RecyclerView into item taps. A GestureDetector that recognises only single
 * taps is used for this. Each touch is offered to the listener before the RecyclerView and its
 * children see it. When the touch lies over a child and completes a tap, the child's view and
 * adapter position are reported. The event is then claimed so that it goes no further.
 */
package com.melvarex.reader;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a single tap on an item of a RecyclerView, with the item's view and adapter position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

	// OBJECTS
	private final OnItemClickListener onItemClickListener;
	/**
	 * Fed every event that reaches onInterceptTouchEvent over a child, so its state follows the
	 * gesture across calls.
	 */
	private final GestureDetector gestureDetector;
	// END OBJECTS


	/* OVERRIDE METHODS *******************************************************/

	public RecyclerItemClickListener(final Context context, final OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
		// Only onSingleTapUp returns true, so the detector reports true just for the event that
		// ends a single tap. Down, scroll and fling events give false.
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onSingleTapUp(final MotionEvent motionEvent) {
				return true;
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(final RecyclerView recyclerView, final MotionEvent motionEvent) {
		// Null when the touch falls between or outside the children. Such a touch is never
		// reported.
		final View childView = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
		if (childView != null && gestureDetector.onTouchEvent(motionEvent)) {
			// The position is the adapter position of the child, which for the chemin de fer is
			// also the page index.
			onItemClickListener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
			// Returning true claims the event from the RecyclerView and its children, so the tap
			// is handled once.
			return true;
		}
		return false;
	}

	@Override
	public void onTouchEvent(final RecyclerView recyclerView, final MotionEvent motionEvent) {}

	@Override
	public void onRequestDisallowInterceptTouchEvent(final boolean disallowIntercept) {}

	/* END OVERRIDE METHODS ***************************************************/


	/* OTHER CLASSES **********************************************************/

	public interface OnItemClickListener {

		/**
		 * The position is the adapter position of the tapped view.
		 */
		void onItemClick(View view, int position);

	}

	/* END OF OTHER CLASSES ****************************************************/
}
