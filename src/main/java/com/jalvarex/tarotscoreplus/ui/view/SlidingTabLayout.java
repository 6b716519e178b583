/*
 * Draws a horizontally scrolling row of tabs for a ViewPager, with a coloured bar under the
 * selected tab. setViewPager builds one TextView per adapter page and registers a page listener.
 * Swipes reach selectTab through that listener; tab taps move the pager, which fires the same
 * listener. selectTab records the position in the inner TabStrip, marks the matching child
 * selected, scrolls it into view and redraws. TabStrip's onDraw then paints the bar from that
 * shared position.
 */
package com.jalvarex.tarotscoreplus.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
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
 * Tab strip for a ViewPager: one tab per page title, the selected page underlined in the
 * indicator colour, and a tap on a tab selects its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final TabStrip mTabStrip;
    private ViewPager mViewPager;
    /**
     * Read only while setViewPager builds the tabs, so setDistributeEvenly must be called before
     * it.
     */
    private boolean mDistributeEvenly;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to the full width when the tabs are distributed evenly.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setDistributeEvenly() {
        mDistributeEvenly = true;
    }

    public void setSelectedIndicatorColors(int color) {
        mTabStrip.mIndicatorPaint.setColor(color);
        // Redraws at once, so the bar changes colour without waiting for a page change.
        mTabStrip.invalidate();
    }

    /**
     * Builds one tab per page of the pager's adapter. Calling it again rebuilds the tabs.
     */
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            // Detaching from the previous pager stops its page changes from moving this strip
            // after a switch.
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        // A null pager, or one without an adapter, leaves the strip empty; the field is still
        // updated, so a later call detaches from the right pager.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        viewPager.addOnPageChangeListener(mPageListener);

        PagerAdapter adapter = viewPager.getAdapter();
        // 16dp converted to pixels for the current screen, e.g. 32 px at a density of 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            // A final copy per iteration, so each click listener keeps its own index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // With even distribution each tab gets width 0 and weight 1, so the strip width is
            // split equally, e.g. a third each for three tabs; otherwise each tab keeps its text
            // width.
            LinearLayout.LayoutParams params = mDistributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            mTabStrip.addView(tab, params);
        }
        // Marks the pager's current page straight away, since onPageSelected fires only on later
        // changes.
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        mTabStrip.mSelectedPosition = position;
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            mTabStrip.getChildAt(i).setSelected(i == position);
        }
        // An out-of-range position has no child, so nothing scrolls and onDraw paints no bar.
        View selected = mTabStrip.getChildAt(position);
        if (selected != null) {
            // Scrolls so the tab's left edge sits at this view's left edge, as far as the scroll
            // range allows.
            smoothScrollTo(selected.getLeft(), 0);
        }
        mTabStrip.invalidate();
    }

    /**
     * Row of tabs that draws the indicator under the selected one.
     */
    private static class TabStrip extends LinearLayout {

        private final Paint mIndicatorPaint = new Paint();
        private final int mIndicatorHeight;
        private int mSelectedPosition;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; without this the indicator would never be
            // painted.
            setWillNotDraw(false);
            mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                    getResources().getDisplayMetrics());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View selected = getChildAt(mSelectedPosition);
            if (selected != null) {
                // The bar spans the selected tab's width along the bottom 3dp of the strip.
                canvas.drawRect(selected.getLeft(), getHeight() - mIndicatorHeight,
                        selected.getRight(), getHeight(), mIndicatorPaint);
            }
        }
    }
}
