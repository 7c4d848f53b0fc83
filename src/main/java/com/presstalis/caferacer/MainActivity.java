/*
 * Opens an issue folder and shows its pages, handling every callback of the reader menu. The page
 * images are listed and sorted once, in onCreate, and the position of a page in pageFiles is its
 * index everywhere. This holds for showPage, the chemin de fer previews and bookmarks alike.
 * showPage is the single place that draws pages and re-centres the strip. goToPage wraps it to
 * remember the page left, which the previous-page button returns to. Since showPage uses the menu,
 * the menu must be set up before the first page is shown.
 */
package com.presstalis.caferacer;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvarex.reader.PDFPreviewPagerAdapter;
import com.melvarex.reader.ReaderMenuView;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The reader. It opens an issue, a folder of page images sorted by name with the cover first, and
 * answers the taps of the reader menu laid over the page.
 */
public class MainActivity extends Activity implements ReaderMenuView.ReaderMenuViewCallback {

	/**
	 * Set in onCreate before the layout is inflated: ReaderMenuView reads it when it is built and
	 * measured.
	 */
	public static boolean DEVICE_IS_A_TABLET = false;

	// OBJECTS
	private ReaderMenuView readerMenuView;
	private ImageView pageImageView;
	private ImageView nextPageImageView;
	private View reflowScrollView;
	private TextView reflowTextView;
	private File[] pageFiles;
	// END OBJECTS

	// VARIABLES
	private int currentPageIndex = 0;
	private int previousPageIndex = 0;
	private boolean singlePageMode = false;
	// END VARIABLES

	// CONSTANTS
	private static final String TAG = "MainActivity";
	// END CONSTANTS


	/* OVERRIDE METHODS *******************************************************/

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A smallest screen width of 600 dp or more counts as a tablet. This is computed before
		// setContentView because the menu reads it while it is inflated.
		DEVICE_IS_A_TABLET = getResources().getConfiguration().smallestScreenWidthDp >= 600;
		setContentView(R.layout.activity_main);

		// The folder comes from the launching intent's data path. With no data, the app's own
		// files folder is used.
		final File issueFolder = getIntent().getData() != null ? new File(getIntent().getData().getPath()) : getFilesDir();
		pageFiles = issueFolder.listFiles(new FileFilter() {

			@Override
			public boolean accept(final File file) {
				// The match ignores case and needs a name before a dot and an image extension. A
				// page's .txt text file beside it is therefore never listed as a page.
				return file.getName().matches("(?i).+\\.(png|jpe?g|webp|gif|bmp)");
			}
		});
		// Files in one folder sort by name, so page order depends on zero padding. For example,
		// page10 sorts before page2, but page02 sorts before page10.
		Arrays.sort(pageFiles);

		pageImageView = findViewById(R.id.page_image_view);
		nextPageImageView = findViewById(R.id.next_page_image_view);
		reflowScrollView = findViewById(R.id.reflow_scroll_view);
		reflowTextView = findViewById(R.id.reflow_text_view);
		findViewById(R.id.pages_layout).setOnClickListener(onPageClickListener);
		reflowTextView.setOnClickListener(onReflowTextClickListener);

		// The menu only keeps a weak reference to its callback: this activity holds itself.
		readerMenuView = findViewById(R.id.reader_menu_view);
		readerMenuView.setMenuViewCallback(this);
		// The strip's adapter gets the same sorted array, so preview positions equal page indices.
		readerMenuView.initialiseCheminDeFerView(new PDFPreviewPagerAdapter(pageFiles));
		// The first file is taken as the cover, so the folder must hold at least one page image.
		readerMenuView.setCoverThumbFilePath(pageFiles[0].getPath());
		// The single-page toggle only matters when two pages can stand side by side, which happens
		// only in landscape.
		readerMenuView.setSinglePageModeButtonVisible(isLandscape());
		// This comes last because showPage centres the strip through readerMenuView, which must
		// already be set up with its adapter.
		showPage(0);
	}

	/* END OVERRIDE METHODS ***************************************************/


	/* PRIVATE METHODS *********************************************************/

	private boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	private void showPage(final int pageIndex) {
		// Updated before anything is drawn, so getReflowFile and the single-page toggle always
		// refer to the page on screen.
		currentPageIndex = pageIndex;
		pageImageView.setImageBitmap(BitmapFactory.decodeFile(pageFiles[pageIndex].getPath()));
		// In landscape the next page stands beside this one, unless single-page mode is on.
		if (isLandscape() && !singlePageMode && pageIndex + 1 < pageFiles.length) {
			nextPageImageView.setImageBitmap(BitmapFactory.decodeFile(pageFiles[pageIndex + 1].getPath()));
			nextPageImageView.setVisibility(View.VISIBLE);
		} else
			nextPageImageView.setVisibility(View.GONE);
		// Keeps the strip's highlight and scroll on the page shown, whichever path led here.
		readerMenuView.centerPreviewAtPosition(pageIndex);
	}

	private void goToPage(final int pageIndex) {
		// Only jumps record the page left. Going back uses showPage directly, so it never
		// overwrites this value, and the previous-page button is hidden after one use.
		previousPageIndex = currentPageIndex;
		showPage(pageIndex);
		readerMenuView.setPreviousPageButtonVisible(true);
	}

	/**
	 * A page's text is the .txt file of the same name beside its image.
	 */
	private File getReflowFile() {
		// The name always holds a dot, since the page filter requires an extension. For example,
		// page03.png looks for page03.txt in the same folder.
		final String pageName = pageFiles[currentPageIndex].getName();
		return new File(pageFiles[currentPageIndex].getParentFile(), pageName.substring(0, pageName.lastIndexOf('.')) + ".txt");
	}

	/* END OF PRIVATE METHODS *************************************************/


	/* EVENT HANDLING *********************************************************/

	private View.OnClickListener onPageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			// Each tap toggles the menu. The reflow button is shown or hidden along with it.
			if (readerMenuView.isMenuVisible()) {
				readerMenuView.hideMenu();
				readerMenuView.setReflowButtonShownAnimated(false);
			} else {
				readerMenuView.showMenuAnimated(true);
				// The text file is checked for on every show, so text added while the reader is
				// open is picked up the next time the menu appears.
				readerMenuView.setReflowButtonShownAnimated(getReflowFile().exists());
			}
		}
	};

	private View.OnClickListener onReflowTextClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			// Tapping the text closes it, revealing the page again.
			reflowScrollView.setVisibility(View.GONE);
		}
	};

	@Override
	public void onExitReaderClicked() {
		finish();
	}

	@Override
	public void onOpenReflowButtonClicked() {
		try {
			// The whole file is read and decoded as UTF-8.
			reflowTextView.setText(new String(Files.readAllBytes(getReflowFile().toPath()), StandardCharsets.UTF_8));
		} catch (final IOException e) {
			Log.e(TAG, "The page's text could not be read", e);
			// When reading fails, the error is logged and the text panel stays hidden, so the text
			// view may still hold an earlier page's text.
			return;
		}
		reflowScrollView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBookmarksButtonClicked() {
		// Each press toggles the panel, animating the change.
		readerMenuView.setBookmarksViewShownAnimated(!readerMenuView.isBookmarksViewShown(), true);
	}

	@Override
	public void onBookmarkClickedAtIndex(final int pageIndex) {
		// The value received is used directly as a page index, and the jump is recorded for the
		// previous-page button.
		goToPage(pageIndex);
	}

	@Override
	public void onShowCheminDeFerButtonClicked() {
		// Each press toggles the strip, animating the change.
		readerMenuView.setCheminDeFerViewShownAnimated(!readerMenuView.isCheminDeFerViewShown(), true);
	}

	@Override
	public void onPreviewClickedAtIndex(final int previewIndex) {
		// A preview's index is its page index, because the strip's adapter lists the same sorted
		// pages.
		goToPage(previewIndex);
	}

	@Override
	public void onPreviousPageButtonClicked() {
		// showPage, not goToPage, so the page being left is not recorded and the way back is used
		// only once.
		showPage(previousPageIndex);
		readerMenuView.setPreviousPageButtonVisible(false);
	}

	@Override
	public void onToggleSinglePageButtonClicked() {
		// The current page is redrawn, so a page beside it appears or disappears at once.
		singlePageMode = !singlePageMode;
		readerMenuView.setSinglePageModeButtonActivated(singlePageMode);
		showPage(currentPageIndex);
	}

	/* END OF EVENT HANDLING **************************************************/
}
