/*
 * Shows one tab per page of a ViewPager in a horizontally scrolling row, draws a coloured line
 * under the selected tab and keeps that tab centred. setCustomTabView and setDistributeEvenly must
 * be called before setViewPager, because setViewPager inflates and sizes the tabs from them.
 * setViewPager also reads the pager's adapter once, so the pager must already have its adapter.
 * PageListener passes each pager event first to the inner TabStrip (indicator position and
 * offset), then to scrollToTab, then to the optional outside listener. A tab click maps back to
 * its page through the tab's index in the strip.
 */
package obdelio.imagetopdf.slidingtabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrollable row of tabs for a ViewPager: one tab per page, a line under the selected tab, and
 * the selected tab kept in view.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * The strip is the scroll view's only child, and its children are exactly the tabs, in page
     * order.
     */
    private final TabStrip mStrip;
    /**
     * A single listener instance lets setViewPager detach it from the previous pager before
     * attaching it to the new one.
     */
    private final PageListener mPageListener = new PageListener();
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private boolean mDistributeEvenly;
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the strip to at least the visible width, so evenly weighted tabs
        // fill the row.
        setFillViewport(true);
        mStrip = new TabStrip(context);
        addView(mStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    /** Tabs are inflated from layoutResId; textViewId 0 means the layout's root is the TextView. */
    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    public void setSelectedIndicatorColors(int... colors) {
        mStrip.mColors = colors;
        mStrip.invalidate();
    }

    /** The listener receives every page change of the pager given to setViewPager. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Tabs from a previous pager are dropped before the new ones are built.
        mStrip.removeAllViews();
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(mPageListener);
        PagerAdapter adapter = viewPager.getAdapter();
        OnClickListener tabClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tab's index in the strip equals its page index, because tabs are added in page
                // order and nothing else is added.
                mViewPager.setCurrentItem(mStrip.indexOfChild(v));
            }
        };
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mStrip, false);
            TextView title = mTabViewTextViewId == 0 ? (TextView) tab : (TextView) tab.findViewById(mTabViewTextViewId);
            title.setText(adapter.getPageTitle(i));
            // With even distribution each tab gets width 0 and weight 1, an equal share of the
            // row; otherwise each tab wraps its title.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    mDistributeEvenly ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            if (mDistributeEvenly) {
                lp.weight = 1;
            }
            tab.setOnClickListener(tabClick);
            tab.setSelected(i == viewPager.getCurrentItem());
            mStrip.addView(tab, lp);
        }
        // An offset of 0 puts the indicator entirely under the current tab.
        mStrip.select(viewPager.getCurrentItem(), 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Tab positions are only known after layout, so each layout re-centres the current tab.
        if (mViewPager != null) {
            scrollToTab(mViewPager.getCurrentItem(), 0);
        }
    }

    /** Scrolls so the tab at index, moved by offset (0..1 of its width), sits centred. */
    private void scrollToTab(int index, float offset) {
        View tab = mStrip.getChildAt(index);
        if (tab != null) {
            // The point is the tab's left edge moved by the fraction of its width. Example: tab
            // left 300, width 100, offset 0.5 gives x = 350. In a 400-wide view this scrolls to
            // 350 - 150 = 200, so the shifted tab sits at 150..250, centred. HorizontalScrollView
            // clamps the value, so tabs near either end stay at the edge.
            int x = tab.getLeft() + (int) (offset * tab.getWidth());
            scrollTo(x - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        /**
         * The last scroll state, read by onPageSelected.
         */
        private int mState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page on the left and positionOffset how far the next page has come
            // in, so the indicator and the scroll follow the finger.
            mStrip.select(position, positionOffset);
            scrollToTab(position, positionOffset);
            if (mListener != null) {
                mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mState = state;
            if (mListener != null) {
                mListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // While dragging, onPageScrolled already moves the indicator.
            if (mState == ViewPager.SCROLL_STATE_IDLE) {
                mStrip.select(position, 0);
                scrollToTab(position, 0);
            }
            // Selected state is updated on every tab whatever the scroll state, so exactly the tab
            // at position is marked selected.
            for (int i = 0; i < mStrip.getChildCount(); i++) {
                mStrip.getChildAt(i).setSelected(i == position);
            }
            if (mListener != null) {
                mListener.onPageSelected(position);
            }
        }
    }

    /** Holds the tabs and draws the indicator line under the selected one. */
    private static class TabStrip extends LinearLayout {
        private final Paint mPaint = new Paint();
        private final int mThickness;
        private int[] mColors = {0xFF33B5E5};
        private int mPosition;
        private float mOffset;

        TabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
            // A 3 dp line converted to pixels.
            mThickness = (int) (3 * context.getResources().getDisplayMetrics().density);
        }

        void select(int position, float offset) {
            mPosition = position;
            mOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // A position with no tab, or an empty colour array, draws nothing.
            View tab = getChildAt(mPosition);
            if (tab == null || mColors.length == 0) {
                return;
            }
            float left = tab.getLeft();
            float right = tab.getRight();
            View next = getChildAt(mPosition + 1);
            // While a swipe is in progress, both edges slide toward the next tab. Example: tab 0
            // at 0..100, tab 1 at 100..250, offset 0.4 gives left 40 and right 160.
            if (mOffset > 0 && next != null) {
                left += mOffset * (next.getLeft() - left);
                right += mOffset * (next.getRight() - right);
            }
            // Colours repeat by position: with two colours, tab 3 uses colours[1].
            mPaint.setColor(mColors[mPosition % mColors.length]);
            // A strip mThickness tall along the bottom edge.
            canvas.drawRect(left, getHeight() - mThickness, right, getHeight(), mPaint);
        }
    }
}
