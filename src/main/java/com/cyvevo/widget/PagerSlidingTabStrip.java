/*
 * One TextView tab per adapter page sits in a horizontal LinearLayout, and an inner listener added
 * to the ViewPager in setViewPager keeps the strip in step with it. Each scroll callback stores
 * the page index and fraction, scrolls the strip to match, and redraws; onDraw then blends the
 * indicator between the current tab and the next. The optional delegate receives every page
 * callback after the strip's own handling. notifyDataSetChanged reads the pager's adapter, so it
 * needs setViewPager first.
 */
package com.cyvevo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A scrolling row of tabs, one per page of a ViewPager (titled by the adapter's page titles),
 * with a line under the current tab that follows the pager as it scrolls.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int indicatorHeight;
	private final int tabPadding;
	private ViewPager pager;
	/**
	 * The strip registers its own listener on the pager, so outside code hooks in here rather than
	 * on the pager.
	 */
	private ViewPager.OnPageChangeListener delegate;
	private int currentPosition;
	/**
	 * Fraction of the way from currentPosition to the next page, from 0 up to just under 1; onDraw
	 * blends the indicator by it.
	 */
	private float currentOffset;
	private int textSize;
	private Typeface typeface;
	private int typefaceStyle = Typeface.BOLD;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		// ViewGroups skip onDraw by default, and the indicator is drawn there.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Sizes are converted from dp once; at density 2, the indicator is 6 pixels tall and each
		// tab has 32 pixels of side padding.
		float dp = getResources().getDisplayMetrics().density;
		indicatorHeight = Math.round(3 * dp);
		tabPadding = Math.round(16 * dp);
		// Kept in pixels because updateTabStyles applies it with COMPLEX_UNIT_PX.
		textSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
		indicatorPaint.setColor(0xFF2196F3);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		if (pager.getAdapter() == null)
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		// The listener is added rather than replaced, so a second call on the same pager registers
		// another one.
		pager.addOnPageChangeListener(new PageListener());
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegate = listener;
	}

	/** Rebuilds the tabs from the adapter. */
	public void notifyDataSetChanged() {
		// Tabs are rebuilt from scratch, and a null page title gives an empty tab.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title != null ? title : "");
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setFocusable(true);
			// Each lambda captures its own copy of the index; the pager's scroll then comes back
			// through PageListener to move the strip.
			tab.setOnClickListener(v -> pager.setCurrentItem(position));
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		currentPosition = pager.getCurrentItem();
		// Runs after the tabs exist, because it only styles the current children.
		updateTabStyles();
	}

	/** The tab text size in pixels. */
	public void setTextSize(int textSizePx) {
		textSize = textSizePx;
		updateTabStyles();
	}

	public void setTypeface(Typeface typeface, int style) {
		this.typeface = typeface;
		this.typefaceStyle = style;
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			View v = tabsContainer.getChildAt(i);
			if (v instanceof TextView) {
				TextView tab = (TextView) v;
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				tab.setTypeface(typeface, typefaceStyle);
			}
		}
	}

	/**
	 * Puts the tab's left edge plus offset at the strip's left; a missing child, as before any
	 * tabs exist, leaves the scroll unchanged.
	 */
	private void scrollToChild(int position, int offset) {
		View tab = tabsContainer.getChildAt(position);
		if (tab != null)
			scrollTo(tab.getLeft() + offset, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View current = tabsContainer.getChildAt(currentPosition);
		if (current == null)
			return;
		float left = current.getLeft();
		float right = current.getRight();
		View next = tabsContainer.getChildAt(currentPosition + 1);
		if (currentOffset > 0f && next != null) {
			// Tab at 0–100, next at 100–250, offset 0.4: left = 0.4·100 + 0.6·0 = 40, and right =
			// 0.4·250 + 0.6·100 = 160.
			left = currentOffset * next.getLeft() + (1f - currentOffset) * left;
			right = currentOffset * next.getRight() + (1f - currentOffset) * right;
		}
		canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentOffset = positionOffset;
			View tab = tabsContainer.getChildAt(position);
			// Offset 0.5 on a 200-pixel tab scrolls 100 pixels past that tab's left edge, so the
			// strip follows the pager continuously.
			scrollToChild(position, tab == null ? 0 : (int) (positionOffset * tab.getWidth()));
			// Redraw so onDraw places the indicator from the new position and offset.
			invalidate();
			if (delegate != null)
				delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}

		@Override
		public void onPageSelected(int position) {
			if (delegate != null)
				delegate.onPageSelected(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Once scrolling settles, the strip snaps to the left edge of the selected tab,
			// dropping any partial scroll.
			if (state == ViewPager.SCROLL_STATE_IDLE)
				scrollToChild(pager.getCurrentItem(), 0);
			if (delegate != null)
				delegate.onPageScrollStateChanged(state);
		}
	}
}
