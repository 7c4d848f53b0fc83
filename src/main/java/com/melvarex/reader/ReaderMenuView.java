/*
 * Hosts the reader's overlay menu: a top bar of buttons, a page-preview strip, a bookmarks panel
 * and a floating reflow button, all sized and placed by hand in onMeasure and onLayout. Button,
 * preview and bookmark taps become calls on a ReaderMenuViewCallback, held through a weak
 * reference set by setMenuViewCallback. The panels and the bar slide in and out with
 * ViewPropertyAnimator, while shownMenuElement and isMenuAnimating record which part is open and
 * whether the top bar is moving. Callers should run setMenuViewCallback, and
 * initialiseCheminDeFerView for the strip, before the user can tap anything, since every listener
 * reads the callback through that reference.
 */
package com.melvarex.reader;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.melvarex.model.Bookmark;
import com.melvarex.utils.BookmarksManager;
import com.melvarex.utils.Utils;
import com.presstalis.caferacer.MainActivity;
import com.presstalis.caferacer.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class ReaderMenuView extends ViewGroup {

	// OBJECTS
	private ReaderMenuTopBar readerMenuTopBar;
	/**
	 * Preview strip under the top bar; it holds the RecyclerView of page previews (recycledView)
	 * and a cover thumbnail.
	 */
	private CheminDeFerView cheminDeFerView;
	/**
	 * Panel anchored to the right edge under the top bar; its visibility is what
	 * isBookmarksViewShown reports.
	 */
	private BookmarksMenuView bookmarksMenuView;
	/**
	 * Floating button kept 15 dp from the bottom-right corner; a panel opening hides it, and only
	 * setReflowButtonShownAnimated(true) brings it back.
	 */
	private ImageView openReflowImageView;
	// END OBJECTS

	// VARIABLES
	private AccelerateDecelerateInterpolator accelerateDecelerateInterpolator;
	/**
	 * Which part of the menu is open; it changes as soon as a show or hide is requested, before
	 * the matching animation finishes, so it can differ from the screen for up to
	 * ANIMATION_DURATION ms.
	 */
	private ShownMenuElement shownMenuElement;
	/**
	 * True only while a top bar slide started by showMenuAnimated or hideMenu runs; panel show and
	 * hide requests are dropped while it is set.
	 */
	private boolean isMenuAnimating = false;
	/**
	 * Weak, so this view does not keep the callback alive; it stays null until setMenuViewCallback
	 * runs.
	 */
	private WeakReference<ReaderMenuViewCallback> menuViewCallbackWeakReference;
	// END VARIABLES

	// CONSTANTS
	static final int ANIMATION_DURATION = 150;
	// END CONSTANTS


	/* OVERRIDE METHODS *******************************************************/

	public ReaderMenuView(final Context context) {
		// All three constructors end in initView, so the children exist however the view is
		// created.
		super(context);
		initView();
	}

	public ReaderMenuView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ReaderMenuView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Inflates the layout straight into this ViewGroup (attachToRoot true), so the bar, strip,
	 * panel and button become direct children that onMeasure and onLayout place. The listener
	 * fields used here are already set, because Java runs instance field initializers after
	 * super() and before the rest of the constructor.
	 */
	@SuppressLint("NewApi")
	private void initView() {
		final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.reader_menu_layout, this, true);

		readerMenuTopBar = findViewById(R.id.top_bar);
		readerMenuTopBar.exitReaderImageView.setOnClickListener(onButtonClickListener);
		readerMenuTopBar.previousPageImageView.setOnClickListener(onButtonClickListener);
		readerMenuTopBar.toggleSinglePageImageView.setOnClickListener(onButtonClickListener);
		readerMenuTopBar.showCheminDeFerImageView.setOnClickListener(onButtonClickListener);
		readerMenuTopBar.bookmarksImageView.setOnClickListener(onButtonClickListener);
		// Nothing counts as shown until showMenuAnimated moves this to TOP_BAR_ONLY.
		shownMenuElement = ShownMenuElement.NONE;
		// The home label in the top bar is only shown on tablets.
		if (MainActivity.DEVICE_IS_A_TABLET)
			readerMenuTopBar.homeTextView.setVisibility(View.VISIBLE);
		else
			readerMenuTopBar.homeTextView.setVisibility(View.GONE);

		cheminDeFerView = findViewById(R.id.chemin_de_fer_layout);
		bookmarksMenuView = findViewById(R.id.bookmarks_menu_panel);
		bookmarksMenuView.setBookmarkItemClickListener(onBookmarkItemClickListener);

		openReflowImageView = findViewById(R.id.open_reflow_image_view);
		openReflowImageView.setOnClickListener(onButtonClickListener);

		accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
	}

	/**
	 * Gives every child an exact size: the top bar takes the full width and 48 dp, and the strip,
	 * bookmarks panel and reflow button get sizes picked from device type and orientation, as
	 * traced below.
	 */
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

		final int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		final int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		int widthMeasureSpecForChildren;
		int heightMeasureSpecForChildren;

		widthMeasureSpecForChildren = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
		heightMeasureSpecForChildren = MeasureSpec.makeMeasureSpec(Utils.convertDpIntoItsEquivalentPx(getContext(), 48), MeasureSpec.EXACTLY);

		readerMenuTopBar.measure(widthMeasureSpecForChildren, heightMeasureSpecForChildren);

		// Measure CheminDeFerView (golden ratio based heights)
		if (!MainActivity.DEVICE_IS_A_TABLET)
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				heightMeasureSpecForChildren = MeasureSpec.makeMeasureSpec(measuredHeight - readerMenuTopBar.getMeasuredHeight(), MeasureSpec.EXACTLY);
			else
				heightMeasureSpecForChildren = MeasureSpec.makeMeasureSpec((int) (measuredHeight / 1.6180339887), MeasureSpec.EXACTLY);
		else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			heightMeasureSpecForChildren = MeasureSpec.makeMeasureSpec((int) (measuredHeight * 0.381966011231047), MeasureSpec.EXACTLY);
		else
			heightMeasureSpecForChildren = MeasureSpec.makeMeasureSpec((int) (measuredHeight / 1.6180339887), MeasureSpec.EXACTLY);

		// Strip height, for a measured height of 1000 px: phone landscape gets everything under
		// the top bar (1000 minus the 48 dp bar), phone portrait and tablet landscape get 1000 /
		// 1.618 = 618 px, tablet portrait gets 1000 * 0.382 = 381 px; its width stays the full
		// exact width.
		cheminDeFerView.measure(widthMeasureSpecForChildren, heightMeasureSpecForChildren);

		// Measure BookmarksMenuView
		if (!MainActivity.DEVICE_IS_A_TABLET)
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				widthMeasureSpecForChildren = MeasureSpec.makeMeasureSpec(measuredWidth / 2, MeasureSpec.EXACTLY);
			else
				widthMeasureSpecForChildren = MeasureSpec.makeMeasureSpec(measuredWidth * 8 / 10, MeasureSpec.EXACTLY);
		else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			widthMeasureSpecForChildren = MeasureSpec.makeMeasureSpec(measuredWidth * 2 / 3, MeasureSpec.EXACTLY);
		else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			widthMeasureSpecForChildren = MeasureSpec.makeMeasureSpec(measuredWidth * 2 / 5, MeasureSpec.EXACTLY);
		else
			widthMeasureSpecForChildren = MeasureSpec.makeMeasureSpec(measuredWidth * 8 / 10, MeasureSpec.EXACTLY);

		// Panel width, for a measured width of 1000 px: phone landscape 500, phone portrait 800,
		// tablet portrait 666, tablet landscape 400, and 800 for a tablet whose orientation is
		// neither; its height is everything under the top bar.
		bookmarksMenuView.measure(widthMeasureSpecForChildren, MeasureSpec.makeMeasureSpec(measuredHeight - readerMenuTopBar.getMeasuredHeight(),
				MeasureSpec.EXACTLY));

		// Measure openReflowImageView
		widthMeasureSpecForChildren = MeasureSpec.makeMeasureSpec(Utils.convertDpIntoItsEquivalentPx(getContext(), 56), MeasureSpec.EXACTLY);
		heightMeasureSpecForChildren = MeasureSpec.makeMeasureSpec(Utils.convertDpIntoItsEquivalentPx(getContext(), 56), MeasureSpec.EXACTLY);
		// The reflow button is a fixed 56 dp square whatever the screen.
		openReflowImageView.measure(widthMeasureSpecForChildren, heightMeasureSpecForChildren);

		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}

	public ShownMenuElement getShownMenuElement() {
		return shownMenuElement;
	}

	/**
	 * Places each child using the sizes from onMeasure; the strip and panel read
	 * readerMenuTopBar.getBottom(), so the top bar has to be laid out before them.
	 */
	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
		int childLeft;
		int childTop;
		int childRight;
		int childBottom;

		// ReaderMenuTopBar
		// The children are placed in this view's own coordinates, from 0,0 to its width and height.
		childLeft = 0;
		childTop = 0;
		childRight = right - left;
		childBottom = childTop + readerMenuTopBar.getMeasuredHeight();
		readerMenuTopBar.layout(childLeft, childTop, childRight, childBottom);

		// cheminDeFerView
		childLeft = 0;
		childRight = right - left;
		childTop = readerMenuTopBar.getBottom();
		childBottom = childTop + cheminDeFerView.getMeasuredHeight();
		// The strip spans the full width right under the top bar, and the bookmarks panel is
		// placed over the same area, so the two overlap wherever both are visible.
		cheminDeFerView.layout(childLeft, childTop, childRight, childBottom);

		// bookmarksMenuView
		childRight = right - left;
		// Right-aligned: in a 1000 px wide view a 400 px panel spans 600 to 1000.
		childLeft = childRight - bookmarksMenuView.getMeasuredWidth();
		childTop = readerMenuTopBar.getBottom();
		childBottom = childTop + bookmarksMenuView.getMeasuredHeight();
		bookmarksMenuView.layout(childLeft, childTop, childRight, childBottom);

		// openReflowImageView
		childRight = right - left - Utils.convertDpIntoItsEquivalentPx(getContext(), 15);
		childLeft = childRight - openReflowImageView.getMeasuredWidth();
		childBottom = bottom - top - Utils.convertDpIntoItsEquivalentPx(getContext(), 15);
		childTop = childBottom - openReflowImageView.getMeasuredHeight();
		openReflowImageView.layout(childLeft, childTop, childRight, childBottom);
	}

	/* END OVERRIDE METHODS ***************************************************/


	/* PUBLIC METHODS *********************************************************/

	public void setMenuViewCallback(final ReaderMenuViewCallback readerMenuViewCallback) {
		// Only a weak reference is kept; once the callback is collected, each listener below skips
		// its call without error.
		menuViewCallbackWeakReference = new WeakReference<ReaderMenuViewCallback>(readerMenuViewCallback);
	}

	/**
	 * Sets the preview adapter, routes preview taps through onItemClickListener and cover
	 * thumbnail taps through onCoverThumbClickListener.
	 */
	public void initialiseCheminDeFerView(final PDFPreviewPagerAdapter pdfPreviewPagerAdapter) {
		cheminDeFerView.recycledView.setAdapter(pdfPreviewPagerAdapter);
		cheminDeFerView.recycledView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), onItemClickListener));
		cheminDeFerView.coverThumbImageView.setOnClickListener(onCoverThumbClickListener);
	}

	public void setCoverThumbFilePath(final String coverThumbPath) {
		cheminDeFerView.setCoverThumbFilePath(coverThumbPath);
	}

	public void setPreviousPageButtonVisible(final boolean visible) {
		readerMenuTopBar.setPreviousPageImageViewShown(visible);
	}

	public void setSinglePageModeButtonActivated(final boolean activated) {
		// The selected state only changes how the toggle looks; its taps still go to the callback
		// through onButtonClickListener.
		readerMenuTopBar.toggleSinglePageImageView.setSelected(activated);
	}

	public void setSinglePageModeButtonVisible(final boolean visible) {
		readerMenuTopBar.setToggleSinglePageImageViewShown(visible);
	}

	public BookmarksMenuView getBookmarksMenuView() {
		return bookmarksMenuView;
	}

	public boolean isMenuVisible() {
		// The menu counts as visible exactly when the top bar is VISIBLE, which hideMenu only
		// changes once its slide-out ends.
		return (readerMenuTopBar.getVisibility() == VISIBLE);
	}

	public void centerPreviewAtPosition(final int position) {
		cheminDeFerView.centerCheminDeFerAtPosition(position);
	}

	/**
	 * Marks the top bar as shown straight away. Animated, the bar is moved up by its own height
	 * and slid back to 0 over 150 ms, becoming VISIBLE as the slide starts; isMenuAnimating is
	 * true from start to end of that slide.
	 */
	public void showMenuAnimated(final boolean animated) {
		shownMenuElement = ShownMenuElement.TOP_BAR_ONLY;
		if (!animated) {
			readerMenuTopBar.setVisibility(View.VISIBLE);
		} else {
			// Uses the current height, so before the first layout getHeight is 0 and the bar
			// simply appears in place.
			readerMenuTopBar.setTranslationY(-readerMenuTopBar.getHeight());
			Utils.setViewHasTransientState(readerMenuTopBar);
			readerMenuTopBar
					.animate()
					.setDuration(ReaderMenuView.ANIMATION_DURATION)
					.translationY(0)
					.setInterpolator(accelerateDecelerateInterpolator)
					.setListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(final Animator animation) {
							readerMenuTopBar.setVisibility(View.VISIBLE);
							isMenuAnimating = true;
						}

						@Override
						public void onAnimationRepeat(final Animator animation) {}

						@Override
						public void onAnimationEnd(final Animator animator) {
							isMenuAnimating = false;
						}

						@Override
						public void onAnimationCancel(final Animator animation) {}
					});
		}
	}

	/**
	 * Closes an open panel first, then calls itself again after 200 ms, longer than the 150 ms
	 * slide, so the panel's end callback has set it GONE and the retry moves on to the next case.
	 * With both panels open it takes three passes: bookmarks, then strip, then the top bar.
	 */
	public void hideMenu() {
		shownMenuElement = ShownMenuElement.NONE;
		if (isBookmarksViewShown()) {
			hideBookmarksView();
			postDelayed(new Runnable() {

				@Override
				public void run() {
					hideMenu();
				}
			}, 200);
		} else if (isCheminDeFerViewShown()) {
			hideCheminDeFerView();
			postDelayed(new Runnable() {

				@Override
				public void run() {
					hideMenu();
				}
			}, 200);
		} else {
			// Resets the translation so the slide always starts from the bar's resting place; the
			// bar goes GONE only when the slide ends.
			readerMenuTopBar.setTranslationY(0);
			Utils.setViewHasTransientState(readerMenuTopBar);
			readerMenuTopBar
					.animate()
					.setDuration(ReaderMenuView.ANIMATION_DURATION)
					.translationY(-readerMenuTopBar.getHeight())
					.setInterpolator(accelerateDecelerateInterpolator)
					.setListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(final Animator animation) {
							isMenuAnimating = true;
						}

						@Override
						public void onAnimationRepeat(final Animator animation) {}

						@Override
						public void onAnimationEnd(final Animator animation) {
							readerMenuTopBar.setVisibility(View.GONE);
							isMenuAnimating = false;
						}

						@Override
						public void onAnimationCancel(final Animator animation) {}
					});
		}
	}

	public void setBookmarksViewShownAnimated(final boolean shown, final boolean animated) {
		// A show or hide request made while the top bar is sliding is ignored, not queued. The
		// hide branch leaves the top bar as the shown element.
		if (!isMenuAnimating)
			if (shown) {
				// Opening the bookmarks closes the strip if it is open, or else hides the reflow
				// button directly; the animated show also hides it as its slide starts, and
				// hideReflowButton does nothing once the button is GONE.
				showBookmarksViewAnimated(animated);
				shownMenuElement = ShownMenuElement.BOOKMARK;
				if (isCheminDeFerViewShown())
					hideCheminDeFerView();
				else
					setReflowButtonShownAnimated(false);
			} else {
				hideBookmarksView();
				// Closing the panel returns to TOP_BAR_ONLY; the reflow button is not brought back
				// here.
				shownMenuElement = ShownMenuElement.TOP_BAR_ONLY;
			}

	}

	public boolean isBookmarksViewShown() {
		return (bookmarksMenuView.getVisibility() == VISIBLE);
	}

	/**
	 * Works like setBookmarksViewShownAnimated for the strip: showing it closes the bookmarks
	 * panel or else hides the reflow button, and requests made during a top bar slide are dropped.
	 */
	public void setCheminDeFerViewShownAnimated(final boolean shown, final boolean animated) {
		if (!isMenuAnimating)
			if (shown) {
				showCheminDeFerViewAnimated(animated);
				shownMenuElement = ShownMenuElement.CHEMIN_DE_FER;
				if (isBookmarksViewShown())
					hideBookmarksView();
				else
					setReflowButtonShownAnimated(false);
			} else {
				hideCheminDeFerView();
				shownMenuElement = ShownMenuElement.TOP_BAR_ONLY;
			}
	}

	public boolean isCheminDeFerViewShown() {
		return (cheminDeFerView.getVisibility() == VISIBLE);
	}

	/**
	 * Slides the strip up by its height over 150 ms and only on completion sets it GONE and puts
	 * the top bar button back to its off image, so isCheminDeFerViewShown stays true during the
	 * slide. It leaves shownMenuElement alone; callers set it.
	 */
	public void hideCheminDeFerView() {
		Utils.setViewHasTransientState(cheminDeFerView);
		cheminDeFerView
			.animate()
			.setDuration(ANIMATION_DURATION)
			.translationY(-cheminDeFerView.getHeight())
			.setInterpolator(accelerateDecelerateInterpolator)
			.setListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(final Animator animation) {}

				@Override
				public void onAnimationRepeat(final Animator animation) {}

				@Override
				public void onAnimationEnd(final Animator animation) {
					cheminDeFerView.setVisibility(View.GONE);

					readerMenuTopBar.showCheminDeFerImageView.setSelected(false);
					readerMenuTopBar.showCheminDeFerImageView.setImageResource(R.drawable.reader_menu_open_chemin_de_fer_off);
				}

				@Override
				public void onAnimationCancel(final Animator animation) {}
			});
	}

	/* END PUBLIC METHODS *****************************************************/


	/* PRIVATE METHODS *********************************************************/

	private void showBookmarksViewAnimated(final boolean animated) {
		// Without animation only visibility and the button's selected state change; the on image
		// is set only on the animated path.
		if (!animated) {
			bookmarksMenuView.setVisibility(View.VISIBLE);
			readerMenuTopBar.bookmarksImageView.setSelected(true);
		} else {
			bookmarksMenuView.setVisibility(View.VISIBLE);
			readerMenuTopBar.bookmarksImageView.setSelected(true);
			readerMenuTopBar.bookmarksImageView.setImageResource(R.drawable.reader_menu_open_bookmarks_on);
			// The panel starts one height above its place and slides down to 0, and the reflow
			// button is hidden as the slide starts.
			bookmarksMenuView.setTranslationY(-bookmarksMenuView.getHeight());
			Utils.setViewHasTransientState(bookmarksMenuView);
			bookmarksMenuView
					.animate()
					.setDuration(ReaderMenuView.ANIMATION_DURATION)
					.translationY(0)
					.setInterpolator(accelerateDecelerateInterpolator)
					.setListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(final Animator animation) {
							hideReflowButton();
						}

						@Override
						public void onAnimationRepeat(final Animator animation) {}

						@Override
						public void onAnimationEnd(final Animator animation) {
							bookmarksMenuView.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationCancel(final Animator animation) {}
					});
		}
	}

	/**
	 * Slides the panel up out of view; when the slide ends it goes GONE, the top bar button
	 * returns to its off image and Utils.hideKeyboardFrom is called with the panel. It leaves
	 * shownMenuElement alone.
	 */
	private void hideBookmarksView() {
		Utils.setViewHasTransientState(bookmarksMenuView);
		bookmarksMenuView
				.animate()
				.setDuration(ReaderMenuView.ANIMATION_DURATION)
				.translationY(-bookmarksMenuView.getHeight())
				.setInterpolator(accelerateDecelerateInterpolator)
				.setListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(final Animator animation) {}

					@Override
					public void onAnimationRepeat(final Animator animation) {}

					@Override
					public void onAnimationEnd(final Animator animation) {
						bookmarksMenuView.setVisibility(View.GONE);

						readerMenuTopBar.bookmarksImageView.setSelected(false);
						readerMenuTopBar.bookmarksImageView.setImageResource(R.drawable.reader_menu_open_bookmarks_off);

						Utils.hideKeyboardFrom(getContext(), bookmarksMenuView);
					}

					@Override
					public void onAnimationCancel(final Animator animation) {}
				});
	}

	/**
	 * Same steps as showBookmarksViewAnimated, applied to the strip and its top bar button.
	 */
	private void showCheminDeFerViewAnimated(final boolean animated) {
		if (!animated) {
			cheminDeFerView.setVisibility(View.VISIBLE);

			readerMenuTopBar.showCheminDeFerImageView.setSelected(true);
		} else {
			cheminDeFerView.setVisibility(View.VISIBLE);

			readerMenuTopBar.showCheminDeFerImageView.setSelected(true);
			readerMenuTopBar.showCheminDeFerImageView.setImageResource(R.drawable.reader_menu_open_chemin_de_fer_on);

			cheminDeFerView.setTranslationY(-cheminDeFerView.getHeight());
			Utils.setViewHasTransientState(cheminDeFerView);
			cheminDeFerView
					.animate()
					.setDuration(ReaderMenuView.ANIMATION_DURATION)
					.translationY(0)
					.setInterpolator(accelerateDecelerateInterpolator)
					.setListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(final Animator animation) {
							hideReflowButton();
						}

						@Override
						public void onAnimationRepeat(final Animator animation) {}

						@Override
						public void onAnimationEnd(final Animator animation) {
							cheminDeFerView.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationCancel(final Animator animation) {}
					});
		}
	}

	/**
	 * Both helpers check visibility first, so once the button has settled, repeating the same
	 * request starts no new animation.
	 */
	public void setReflowButtonShownAnimated(final boolean shown) {
		if (shown)
			showReflowButton();
		else
			hideReflowButton();
	}

	private void showReflowButton() {
		if (openReflowImageView.getVisibility() != View.VISIBLE) {
			openReflowImageView.setVisibility(View.VISIBLE);
			// Starts 200 px to the right and fully transparent, then slides left to 0 while fading
			// in over 150 ms.
			openReflowImageView.setTranslationX(200);
			openReflowImageView.setAlpha(0.0f);
			Utils.setViewHasTransientState(openReflowImageView);
			openReflowImageView
					.animate()
					.setDuration(ReaderMenuView.ANIMATION_DURATION)
					.translationX(0.0f)
					.alpha(1.0f)
					.setInterpolator(accelerateDecelerateInterpolator)
					.setListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(final Animator animation) {}

						@Override
						public void onAnimationRepeat(final Animator animation) {}

						@Override
						public void onAnimationEnd(final Animator animation) {}

						@Override
						public void onAnimationCancel(final Animator animation) {}
					});
		}
	}

	/**
	 * Slides 200 px right while fading out over 150 ms, and sets the button GONE only when that
	 * ends.
	 */
	public void hideReflowButton() {
		if (openReflowImageView.getVisibility() == View.VISIBLE) {
			Utils.setViewHasTransientState(openReflowImageView);
			openReflowImageView
					.animate()
					.setDuration(ReaderMenuView.ANIMATION_DURATION)
					.translationX(200)
					.alpha(0.0f)
					.setInterpolator(accelerateDecelerateInterpolator)
					.setListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(final Animator animator) {}

						@Override
						public void onAnimationRepeat(final Animator animator) {}

						@Override
						public void onAnimationEnd(final Animator animator) {
							openReflowImageView.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationCancel(final Animator animator) {}
					});
		}
	}

	/* END OF PRIVATE METHODS *************************************************/


	/* EVENT HANDLING *********************************************************/

	private RecyclerItemClickListener.OnItemClickListener onItemClickListener = new RecyclerItemClickListener.OnItemClickListener() {

		// Reports the adapter position, then marks the tapped preview selected; the RecyclerView
		// only has children for items on screen, so the position becomes a child index: with first
		// visible item 10 and a tap on 12, child 2 is used.
		@Override
		public void onItemClick(final View view, final int position) {
			if (menuViewCallbackWeakReference.get() != null)
				menuViewCallbackWeakReference.get().onPreviewClickedAtIndex(position);
			((PDFPreviewView) cheminDeFerView.recycledView.getChildAt(position - cheminDeFerView.listLayoutManager.findFirstVisibleItemPosition()))
				.setPreviewSelected(true);
		}
	};

	private AdapterView.OnItemClickListener onBookmarkItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
			if (menuViewCallbackWeakReference.get() != null) {
				final List<Bookmark> bookmarksList = BookmarksManager.getBookmarksManager().bookmarksList;
				// Rows count from the end of BookmarksManager's list: with 5 bookmarks, row 0
				// reads index 4 and row 4 reads index 0. The bookmark's pageNumber, not the row,
				// goes to the callback.
				final int targetPageIndex = bookmarksList.get(bookmarksList.size() - position - 1).pageNumber;
				menuViewCallbackWeakReference.get().onBookmarkClickedAtIndex(targetPageIndex);
			}
		}
	};

	/**
	 * One listener serves all six menu buttons and dispatches by view id; any other id is ignored.
	 */
	private View.OnClickListener onButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			if (menuViewCallbackWeakReference.get() != null)
				switch (v.getId()) {
					case R.id.exit_reader_image_view:
						menuViewCallbackWeakReference.get().onExitReaderClicked();
						break;
					case R.id.previous_page_image_view:
						menuViewCallbackWeakReference.get().onPreviousPageButtonClicked();
						break;
					case R.id.toggle_singlepage_image_view:
						menuViewCallbackWeakReference.get().onToggleSinglePageButtonClicked();
						break;
					case R.id.show_chemin_de_fer_image_view:
						menuViewCallbackWeakReference.get().onShowCheminDeFerButtonClicked();
						break;
					case R.id.bookmarks_image_view:
						menuViewCallbackWeakReference.get().onBookmarksButtonClicked();
						break;
					case R.id.open_reflow_image_view:
						menuViewCallbackWeakReference.get().onOpenReflowButtonClicked();
						break;
				}
		}
	};

	/**
	 * A tap on the cover thumbnail is reported as a tap on preview 0.
	 */
	private View.OnClickListener onCoverThumbClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			if (menuViewCallbackWeakReference.get() != null)
				menuViewCallbackWeakReference.get().onPreviewClickedAtIndex(0);
		}
	};

	/* END OF EVENT HANDLING **************************************************/


	/* OTHER CLASSES **********************************************************/

	public interface ReaderMenuViewCallback {

		/**
		 * The listeners above are what call these methods; page indexes come either from a
		 * preview's adapter position or from a bookmark's pageNumber.
		 */
		void onExitReaderClicked();

		void onOpenReflowButtonClicked();

		void onBookmarksButtonClicked();

		/**
		 * Receives the bookmark's stored page number, not its row in the panel.
		 */
		void onBookmarkClickedAtIndex(int pageIndex);

		void onShowCheminDeFerButtonClicked();

		void onPreviewClickedAtIndex(int previewIndex);

		void onPreviousPageButtonClicked();

		void onToggleSinglePageButtonClicked();

	}

	/**
	 * Set as soon as a request is made: NONE after hideMenu, TOP_BAR_ONLY after showMenuAnimated
	 * or closing a panel, BOOKMARK or CHEMIN_DE_FER when that panel is opened.
	 */
	public enum ShownMenuElement {
		TOP_BAR_ONLY,
		BOOKMARK,
		CHEMIN_DE_FER,
		NONE
	}

	/* END OF OTHER CLASSES ****************************************************/
}
