package com.android.sp.travel.view.indicator;

import android.support.v4.view.ViewPager;

/**
 * a PageIndicator is responsible to show an visual indicator on the total number and the current visible page.
 * It has to react on events from the {@link android.support.v4.view.ViewPager } the indicator should work with -
 * for example if the {@link ViewPager.OnPageChangeListener#onPageSelected(int)} is called, the PageIndicator
 * should set itself to the appropriate page.
 *
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view
     */
    void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view
     * @param initialPosition
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * Set the current page.
     *
     * @param item
     */
    void setCurrentItem(int item);

    /**
     * Set a page change listener.
     *
     * @param listener
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Notify the indicator that the fragment list has changed.
     */
    void notifyDataSetChanged();

}
