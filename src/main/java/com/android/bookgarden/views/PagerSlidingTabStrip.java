/*
 * Builds one text tab per ViewPager page inside a horizontally scrolling row. Tapping a tab moves
 * the pager, and the pager's page-selected events restyle every tab and scroll the selected tab
 * toward the middle of the strip. setViewPager needs a pager that already has its adapter. The
 * style setters take effect only on the next restyle, which runs when a page is selected or
 * setViewPager is called.
 */
package com.android.bookgarden.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可横向滑动的标签栏：每页一个标签，点击切换页面，选中的标签单独着色、字号、加粗
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private LinearLayout tabsContainer;
    private ViewPager pager;
    private int tabTextColor = Color.GRAY;
    private int selectedTabTextColor = Color.BLACK;
    private int tabTextSize = 15;
    private int selectedTabTextSize = 15;
    private boolean isSelectBold;

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateTabStyles();
        }
    };

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Removing the same listener instance first keeps only one of it on the pager when
        // setViewPager runs more than once.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        // Old tabs are cleared so a repeated call rebuilds the row from the adapter's current page
        // count.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            // The loop index is copied into a final local so each tab switches to its own page.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        updateTabStyles();
    }

    private void updateTabStyles() {
        int current = pager.getCurrentItem();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == current;
            tab.setTextColor(selected ? selectedTabTextColor : tabTextColor);
            // Sizes are in sp, so they follow the user's font scale.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectedTabTextSize : tabTextSize);
            tab.setTypeface(null, selected && isSelectBold ? Typeface.BOLD : Typeface.NORMAL);
            if (selected) {
                // Lines the tab's centre up with the strip's centre, e.g. a strip 400 wide and a
                // tab at left 500 with width 100 scroll to 500 minus 150, which is 350.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        }
    }

    public void setTabTextColor(int color) {
        tabTextColor = color;
    }

    public void setSelectedTabTextColor(int color) {
        selectedTabTextColor = color;
    }

    public void setSelectedTabTextSize(int size) {
        selectedTabTextSize = size;
    }

    public void setIsSelectBold(boolean bold) {
        isSelectBold = bold;
    }
}
