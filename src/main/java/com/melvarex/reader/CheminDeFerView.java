/*
 * Holds the chemin de fer strip: a cover thumbnail and a horizontal RecyclerView of page previews.
 * The child views are looked up once inflation ends, and the strip's horizontal layout manager is
 * set at the same time. Every other method relies on that having happened first. Centring a page
 * works through the strip's adapter, which must be a PDFPreviewPagerAdapter. It marks that page
 * selected, then scrolls so the preview sits mid-strip.
 */
package com.melvarex.reader;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.presstalis.caferacer.R;

/**
 * The chemin de fer: the cover thumbnail beside a horizontal strip of page previews.
 */
public class CheminDeFerView extends LinearLayout {

	// OBJECTS
	ImageView coverThumbImageView;
	/**
	 * Its adapter is set from outside; centerCheminDeFerAtPosition casts it to
	 * PDFPreviewPagerAdapter.
	 */
	RecyclerView recycledView;
	/**
	 * Kept so that scrolling can use an offset, which RecyclerView.scrollToPosition alone does not
	 * take.
	 */
	LinearLayoutManager listLayoutManager;
	// END OBJECTS


	/* OVERRIDE METHODS *******************************************************/

	public CheminDeFerView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The children exist only once inflation is finished, so this lookup cannot move to the
		// constructor.
		coverThumbImageView = findViewById(R.id.cover_thumb_image_view);
		recycledView = findViewById(R.id.recycled_view);
		listLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		recycledView.setLayoutManager(listLayoutManager);
	}

	/* END OVERRIDE METHODS ***************************************************/


	/* PUBLIC METHODS *********************************************************/

	public void setCoverThumbFilePath(final String coverThumbPath) {
		// The file is decoded at full resolution. If BitmapFactory cannot decode it, the result is
		// null and the thumbnail is cleared.
		coverThumbImageView.setImageBitmap(BitmapFactory.decodeFile(coverThumbPath));
	}

	public void centerCheminDeFerAtPosition(final int position) {
		// A strip with no adapter, or with another kind of adapter, fails here.
		final PDFPreviewPagerAdapter pdfPreviewPagerAdapter = (PDFPreviewPagerAdapter) recycledView.getAdapter();
		// Setting the field alone changes no view, so the whole strip is rebound. This lets the
		// old preview lose its highlight and the new one gain it.
		pdfPreviewPagerAdapter.selectedPosition = position;
		pdfPreviewPagerAdapter.notifyDataSetChanged();
		// Every preview has the same width for the strip's height, so this offset leaves the
		// preview's middle in the strip's middle.
		final int previewWidth = (int) (recycledView.getHeight() * PDFPreviewView.WIDTH_TO_HEIGHT);
		// The offset is the space left beside the preview, split in two. For a strip 1000 px wide
		// and 200 px high, the preview is 150 px wide and the offset is 425 px.
		listLayoutManager.scrollToPositionWithOffset(position, (recycledView.getWidth() - previewWidth) / 2);
	}

	/* END PUBLIC METHODS *****************************************************/
}
