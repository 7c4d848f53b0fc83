/*
 * Supplies the chemin de fer with one preview per page file, in the array's order. Each preview is
 * decoded from its file every time a row is bound, at a quarter of full size. The preview is drawn
 * selected when its position equals selectedPosition. Whoever changes selectedPosition must then
 * notify the adapter for the highlight to move.
 */
package com.melvarex.reader;

import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

/**
 * Feeds the chemin de fer with a preview for every page of the issue, the cover included, so that
 * a preview's position is its page index.
 */
public class PDFPreviewPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	// OBJECTS
	private final File[] pageFiles;
	/**
	 * One set of options is shared by every decode, so the sample size set in the constructor
	 * applies to all previews.
	 */
	private final BitmapFactory.Options previewBitmapOptions = new BitmapFactory.Options();
	// END OBJECTS

	// VARIABLES
	/**
	 * The page shown selected, the one the reader shows.
	 */
	int selectedPosition = 0;
	// END VARIABLES


	/* OVERRIDE METHODS *******************************************************/

	public PDFPreviewPagerAdapter(final File[] pageFiles) {
		// Position i is always pageFiles[i], so the array's order decides which page each preview
		// shows.
		this.pageFiles = pageFiles;
		// A preview is small: a quarter of the page's resolution is enough.
		previewBitmapOptions.inSampleSize = 4;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		final PDFPreviewView pdfPreviewView = new PDFPreviewView(parent.getContext());
		// Only the height is fixed, to the strip's height. PDFPreviewView then derives its width
		// from that height when it is measured.
		pdfPreviewView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to hold
		// the view.
		return new RecyclerView.ViewHolder(pdfPreviewView) {};
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		final PDFPreviewView pdfPreviewView = (PDFPreviewView) holder.itemView;
		// Bitmaps are not cached: scrolling a preview back into view decodes its file again. A
		// file that cannot be decoded gives a preview with no image.
		pdfPreviewView.setImageBitmap(BitmapFactory.decodeFile(pageFiles[position].getPath(), previewBitmapOptions));
		// This is set on every bind, so a recycled view never keeps the highlight of the page it
		// showed before.
		pdfPreviewView.setPreviewSelected(position == selectedPosition);
	}

	@Override
	public int getItemCount() {
		// Zero files give an empty strip.
		return pageFiles.length;
	}

	/* END OVERRIDE METHODS ***************************************************/
}
