/*
 * Draws one page preview sized by its height alone. Its width is always WIDTH_TO_HEIGHT of the
 * height it is given. A padding of 4 dp and a state-aware background frame each preview. The
 * adapter toggles that background through the view's selected state.
 */
package com.melvarex.reader;

import android.content.Context;
import android.widget.ImageView;

import com.melvarex.utils.Utils;
import com.presstalis.caferacer.R;

/**
 * One page preview of the chemin de fer. Its background shows whether it is the selected page.
 */
public class PDFPreviewView extends ImageView {

	// CONSTANTS
	/**
	 * A preview has the proportions of a portrait page: its width is this share of its height.
	 */
	static final float WIDTH_TO_HEIGHT = 0.75f;
	// END CONSTANTS


	/* OVERRIDE METHODS *******************************************************/

	public PDFPreviewView(final Context context) {
		super(context);
		// At a density of 2 this is 8 px on each side, and the image is drawn inside that padding.
		final int padding = Utils.convertDpIntoItsEquivalentPx(context, 4);
		setPadding(padding, padding, padding, padding);
		// The background follows the view's selected state, which setPreviewSelected sets.
		setBackgroundResource(R.drawable.preview_background);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// The width spec is ignored. For a height of 200 px the preview measures 150 px by 200 px.
		final int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension((int) (measuredHeight * WIDTH_TO_HEIGHT), measuredHeight);
	}

	/* END OVERRIDE METHODS ***************************************************/


	/* PUBLIC METHODS *********************************************************/

	public void setPreviewSelected(final boolean selected) {
		// This uses the view's selected state, which is what a state-aware background drawable
		// reacts to.
		setSelected(selected);
	}

	/* END PUBLIC METHODS *****************************************************/
}
