/*
 * Drives MainActivity through each feature of the reader menu, using real page images written to a
 * temporary folder. Frames are paused and run one millisecond at a time, so the waits after each
 * tap decide whether a slide has finished. Pages are told apart by width: page i is 40 + i pixels
 * wide. A full-size page shown returns its index when 40 is taken from its bitmap's width. Layouts
 * are checked in pixels from the dp sizes and from fractions of the menu's size.
 */
package com.presstalis.caferacer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvarex.model.Bookmark;
import com.melvarex.utils.BookmarksManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Each feature of the reader menu, through MainActivity as the app runs it. Page i of an issue is
 * 40 + i pixels wide, so the width of the bitmap shown tells the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

	/**
	 * Each test gets its own folder, which also receives any .txt text files the test writes.
	 */
	@Rule
	public TemporaryFolder temporaryFolder = new TemporaryFolder();

	private MainActivity activity;

	@Before
	public void clearBookmarksAndPaceTheFrames() {
		// The bookmarks live in a static shared holder. Clearing the list keeps bookmarks added by
		// one test out of the next.
		BookmarksManager.getBookmarksManager().bookmarksList.clear();
		// Frames come as the clock is advanced, so that the slides take their time.
		ShadowChoreographer.setPaused(true);
	}

	/* HELPERS ****************************************************************/

	private static File writeIssue(final File folder, final int pageCount) throws Exception {
		// Each name is zero-padded to two digits, so sorting by name keeps page order up to
		// page99. Each image is 60 px high.
		for (int i = 0; i < pageCount; i++)
			ImageIO.write(new BufferedImage(40 + i, 60, BufferedImage.TYPE_INT_RGB), "png", new File(folder, String.format("page%02d.png", i)));
		return folder;
	}

	private void start(final int pageCount) throws Exception {
		// The intent's data points at the temporary folder, the same path MainActivity reads pages
		// from.
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(writeIssue(temporaryFolder.getRoot(), pageCount)));
		activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// 50 ms is enough for the first layout, after which the views have their sizes.
		idle(50);
	}

	/**
	 * Each millisecond the looper runs once with the clock moved on, so one frame of every running
	 * slide is drawn.
	 */
	private static void idle(final int milliseconds) {
		// A paused choreographer draws one frame each time the clock moves: move it a millisecond at
		// a time.
		for (int i = 0; i < milliseconds; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
	}

	private View view(final int id) {
		return activity.findViewById(id);
	}

	private void click(final int id) {
		// 250 ms outlasts a slide: the menu-hiding test shows the bar still present at 100 ms and
		// gone by 250 ms.
		view(id).performClick();
		idle(250);
	}

	private int shownPage(final int id) {
		// This works only for full-size decodes, such as the page views and the cover thumbnail.
		// Strip previews are decoded at a quarter of their size, so for them the rule fails.
		return ((BitmapDrawable) ((ImageView) view(id)).getDrawable()).getBitmap().getWidth() - 40;
	}

	private int art(final int id) {
		// The resource id the drawable was loaded from tells which art, on or off, a button shows.
		return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
	}

	private int dp(final int dp) {
		// Uses the same rounding as Utils.convertDpIntoItsEquivalentPx, so the expected sizes
		// match the app's own pixels.
		return Math.round(dp * activity.getResources().getDisplayMetrics().density);
	}

	/**
	 * stripShare is the strip's share of the menu's height. The panel's width is the menu's width
	 * times numerator over denominator. Multiplying before dividing keeps the integer result
	 * exact. For example, a menu 1000 px wide with 8/10 gives a panel 800 px wide.
	 */
	private void assertMenuLaidOut(final double stripShare, final int panelWidthNumerator, final int panelWidthDenominator) {
		final View menu = view(R.id.reader_menu_view);
		final View bar = view(R.id.top_bar);
		final View bookmarks = view(R.id.bookmarks_menu_panel);
		final View reflow = view(R.id.open_reflow_image_view);
		// The panel's right edge and top are measured in the menu's own coordinates, so the checks
		// still hold after the menu is moved.
		assertEquals(dp(48), bar.getHeight());
		assertEquals(menu.getWidth(), bar.getWidth());
		assertEquals((int) (menu.getHeight() * stripShare), view(R.id.chemin_de_fer_layout).getHeight());
		assertEquals(menu.getWidth() * panelWidthNumerator / panelWidthDenominator, bookmarks.getWidth());
		assertEquals(menu.getWidth(), bookmarks.getRight());
		assertEquals(bar.getBottom(), bookmarks.getTop());
		assertEquals(dp(56), reflow.getWidth());
		assertEquals(menu.getWidth() - dp(15), reflow.getRight());
		assertEquals(menu.getHeight() - dp(15), reflow.getBottom());
	}

	/* START AND LAYOUT *******************************************************/

	@Test
	public void startsOnTheCoverWithTheMenuHiddenAndLaidOutForAPhone() throws Exception {
		// Three pages, so a next page would exist if the layout showed one.
		start(3);
		assertEquals(0, shownPage(R.id.page_image_view));
		// The menu's four parts, then the home label, the buttons and the second page of a phone in
		// portrait.
		for (final int id : new int[] {R.id.top_bar, R.id.chemin_de_fer_layout, R.id.bookmarks_menu_panel, R.id.open_reflow_image_view,
				R.id.home_text_view, R.id.previous_page_image_view, R.id.toggle_singlepage_image_view, R.id.next_page_image_view})
			assertEquals(View.GONE, view(id).getVisibility());
		// 1 / 1.618... is about 0.618, so the strip fills that share of the menu's height. On a
		// phone the panel takes eight tenths of the width.
		assertMenuLaidOut(1 / 1.6180339887, 8, 10);
		// Set in from its frame's edges, the menu lays its parts out the same within itself.
		((ViewGroup.MarginLayoutParams) view(R.id.reader_menu_view).getLayoutParams()).setMargins(dp(10), dp(20), 0, 0);
		view(R.id.reader_menu_view).requestLayout();
		idle(50);
		assertMenuLaidOut(1 / 1.6180339887, 8, 10);
	}

	@Test
	@Config(qualifiers = "sw600dp-land")
	public void aTabletShowsTheHomeLabelAndItsOwnLayout() throws Exception {
		// The qualifier gives a smallest width of 600 dp in landscape, so onCreate treats the
		// device as a tablet.
		start(3);
		assertEquals(View.VISIBLE, view(R.id.home_text_view).getVisibility());
		// On a tablet the panel takes two fifths of the menu's width, not eight tenths.
		assertMenuLaidOut(1 / 1.6180339887, 2, 5);
	}

	/* SHOWING AND HIDING *****************************************************/

	@Test
	public void aTapOnThePageShowsTheMenuAndASecondHidesItAfterItsSlide() throws Exception {
		start(3);
		click(R.id.pages_layout);
		assertEquals(View.VISIBLE, view(R.id.top_bar).getVisibility());
		// performClick without the helper's wait, so the slide can be checked partway through.
		view(R.id.pages_layout).performClick();
		idle(100);
		// 100 ms into hiding, the bar is still on screen.
		assertEquals(View.VISIBLE, view(R.id.top_bar).getVisibility());
		idle(150);
		// By 250 ms the hiding slide has ended and the bar is gone.
		assertEquals(View.GONE, view(R.id.top_bar).getVisibility());
	}

	@Test
	public void hidingTheMenuClosesAnOpenPanelFirst() throws Exception {
		start(3);
		click(R.id.pages_layout);
		click(R.id.bookmarks_image_view);
		// With the bookmarks panel open, this tap first closes the panel and only then slides the
		// bar away.
		view(R.id.pages_layout).performClick();
		idle(195);
		assertEquals(View.GONE, view(R.id.bookmarks_menu_panel).getVisibility());
		// At 195 ms the panel is already gone while the bar has not yet moved. This shows the two
		// slides run one after the other.
		assertEquals(0, view(R.id.top_bar).getTranslationY(), 0);
		assertEquals(View.VISIBLE, view(R.id.top_bar).getVisibility());
		// 300 ms more lets the bar's own slide finish.
		idle(300);
		assertEquals(View.GONE, view(R.id.top_bar).getVisibility());
	}

	@Test
	public void aPanelRequestWhileTheBarSlidesIsIgnored() throws Exception {
		start(3);
		// Shows the menu, waits only 50 ms, and taps the bookmarks button while the bar is still
		// sliding in.
		view(R.id.pages_layout).performClick();
		idle(50);
		click(R.id.bookmarks_image_view);
		// The tap made during the slide opened nothing.
		assertEquals(View.GONE, view(R.id.bookmarks_menu_panel).getVisibility());
		// The same tap after the slide has ended opens the panel.
		click(R.id.bookmarks_image_view);
		assertEquals(View.VISIBLE, view(R.id.bookmarks_menu_panel).getVisibility());
	}

	/* PANELS *****************************************************************/

	@Test
	public void eachPanelButtonOpensItsPanelAndClosesTheOther() throws Exception {
		start(3);
		// The text file is written after start but before the menu is shown. Since the check runs
		// on each show, the reflow button appears.
		Files.write(new File(temporaryFolder.getRoot(), "page00.txt").toPath(), "Text".getBytes());
		click(R.id.pages_layout);
		assertEquals(View.VISIBLE, view(R.id.open_reflow_image_view).getVisibility());
		click(R.id.show_chemin_de_fer_image_view);
		assertEquals(View.VISIBLE, view(R.id.chemin_de_fer_layout).getVisibility());
		assertEquals(R.drawable.reader_menu_open_chemin_de_fer_on, art(R.id.show_chemin_de_fer_image_view));
		// Opening the strip hides the reflow button.
		assertEquals(View.GONE, view(R.id.open_reflow_image_view).getVisibility());
		// The strip holds one preview per page file.
		assertEquals(3, ((RecyclerView) view(R.id.recycled_view)).getAdapter().getItemCount());
		click(R.id.bookmarks_image_view);
		assertEquals(View.VISIBLE, view(R.id.bookmarks_menu_panel).getVisibility());
		assertEquals(R.drawable.reader_menu_open_bookmarks_on, art(R.id.bookmarks_image_view));
		assertEquals(View.GONE, view(R.id.chemin_de_fer_layout).getVisibility());
		// Opening one panel closes the other and switches the other panel's button back to its off
		// art.
		assertEquals(R.drawable.reader_menu_open_chemin_de_fer_off, art(R.id.show_chemin_de_fer_image_view));
		click(R.id.bookmarks_image_view);
		assertEquals(View.GONE, view(R.id.bookmarks_menu_panel).getVisibility());
		assertEquals(R.drawable.reader_menu_open_bookmarks_off, art(R.id.bookmarks_image_view));
	}

	@Test
	@Config(qualifiers = "sw600dp-land")
	public void aTapOnAPreviewGoesToItsPageAndThePreviousPageButtonComesBack() throws Exception {
		// Run as a tablet in landscape, so the strip's previews are laid out wide enough to tap.
		start(3);
		click(R.id.pages_layout);
		click(R.id.show_chemin_de_fer_image_view);
		final RecyclerView recyclerView = (RecyclerView) view(R.id.recycled_view);
		final View preview = recyclerView.getLayoutManager().findViewByPosition(1);
		final float x = preview.getLeft() + preview.getWidth() / 2f;
		final float y = preview.getTop() + preview.getHeight() / 2f;
		final long time = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, make a single tap for
		// RecyclerItemClickListener. It reports position 1, which is page 1.
		recyclerView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		recyclerView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(200);
		assertEquals(1, shownPage(R.id.page_image_view));
		// Only the tapped preview shows as selected, which proves every other preview was rebound.
		for (int i = 0; i < recyclerView.getChildCount(); i++)
			assertEquals(recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i)) == 1, recyclerView.getChildAt(i).isSelected());
		assertEquals(View.VISIBLE, view(R.id.previous_page_image_view).getVisibility());
		// The cover thumbnail is decoded at full size, so the width rule applies to it.
		assertEquals(0, shownPage(R.id.cover_thumb_image_view));
		click(R.id.cover_thumb_image_view);
		// Tapping the cover is a jump to page 0 that records page 1 as the page left.
		assertEquals(0, shownPage(R.id.page_image_view));
		click(R.id.previous_page_image_view);
		// Going back returns to page 1, the page recorded by the last jump.
		assertEquals(1, shownPage(R.id.page_image_view));
		// The previous-page button hides after one use.
		assertEquals(View.GONE, view(R.id.previous_page_image_view).getVisibility());
	}

	@Test
	public void aTapOnABookmarkGoesToItsPageAndCentresTheStripThere() throws Exception {
		start(8);
		final List<Bookmark> bookmarksList = BookmarksManager.getBookmarksManager().bookmarksList;
		// Bookmarks are added for pages 4, 1 and 6, in that order, so page 6 is the newest.
		for (final int pageNumber : new int[] {4, 1, 6}) {
			bookmarksList.add(new Bookmark());
			bookmarksList.get(bookmarksList.size() - 1).pageNumber = pageNumber;
		}
		click(R.id.pages_layout);
		click(R.id.bookmarks_image_view);
		final ListView panel = (ListView) view(R.id.bookmarks_menu_panel);
		// Row 0 is the newest bookmark, page 6, shown as "Page 7". Row 2 is the oldest, page 4,
		// shown as "Page 5".
		assertEquals("Page 7", panel.getAdapter().getItem(0));
		assertEquals("Page 5", panel.getAdapter().getItem(2));
		// The tap on row 0 leads to page 6, the newest bookmark.
		panel.performItemClick(panel.getChildAt(0), 0, 0);
		idle(200);
		assertEquals(6, shownPage(R.id.page_image_view));
		final RecyclerView recyclerView = (RecyclerView) view(R.id.recycled_view);
		final View preview = recyclerView.getLayoutManager().findViewByPosition(6);
		assertTrue(preview.isSelected());
		// The preview's middle sits within 1 px of the strip's middle, as the offset in
		// centerCheminDeFerAtPosition intends.
		assertEquals(recyclerView.getWidth() / 2f, (preview.getLeft() + preview.getRight()) / 2f, 1);

		// The panel is closed and a bookmark is added while it is hidden. A new Bookmark's
		// pageNumber is 0, the cover.
		click(R.id.bookmarks_image_view);
		bookmarksList.add(new Bookmark());
		click(R.id.bookmarks_image_view);
		assertEquals(4, panel.getAdapter().getCount());
		// Reopening rebuilds the rows, so the new bookmark, "Page 1", now comes first.
		assertEquals("Page 1", panel.getAdapter().getItem(0));
	}

	/* THE READER'S OTHER ANSWERS *********************************************/

	@Test
	@Config(qualifiers = "land")
	public void singlePageModeInLandscapeShowsOnePageAndDoubleShowsTwo() throws Exception {
		start(3);
		// The page beside the cover is page 1.
		assertEquals(1, shownPage(R.id.next_page_image_view));
		click(R.id.pages_layout);
		click(R.id.toggle_singlepage_image_view);
		assertEquals(View.GONE, view(R.id.next_page_image_view).getVisibility());
		// The button's selected state follows the mode.
		assertTrue(view(R.id.toggle_singlepage_image_view).isSelected());
		click(R.id.toggle_singlepage_image_view);
		assertEquals(View.VISIBLE, view(R.id.next_page_image_view).getVisibility());
		assertFalse(view(R.id.toggle_singlepage_image_view).isSelected());
	}

	@Test
	public void theExitButtonClosesTheReader() throws Exception {
		start(3);
		click(R.id.pages_layout);
		click(R.id.exit_reader_image_view);
		// The exit button finishes the activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theReflowButtonShowsOnlyOnAPageWithTextAndOpensIt() throws Exception {
		start(3);
		click(R.id.pages_layout);
		// No text file exists yet for page 0, so the button stays hidden.
		assertEquals(View.GONE, view(R.id.open_reflow_image_view).getVisibility());
		// Hides the menu, so the next tap shows it again and checks for the text file once more.
		click(R.id.pages_layout);
		Files.write(new File(temporaryFolder.getRoot(), "page00.txt").toPath(), "The cover story".getBytes());
		click(R.id.pages_layout);
		assertEquals(View.VISIBLE, view(R.id.open_reflow_image_view).getVisibility());
		click(R.id.open_reflow_image_view);
		assertEquals(View.VISIBLE, view(R.id.reflow_scroll_view).getVisibility());
		assertEquals("The cover story", ((TextView) view(R.id.reflow_text_view)).getText().toString());
		// Tapping the text closes it.
		click(R.id.reflow_text_view);
		assertEquals(View.GONE, view(R.id.reflow_scroll_view).getVisibility());
		click(R.id.pages_layout);
		// This tap hides the menu, and the reflow button goes with it.
		assertEquals(View.GONE, view(R.id.open_reflow_image_view).getVisibility());
	}
}
