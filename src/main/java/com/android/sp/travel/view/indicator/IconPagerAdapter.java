package com.android.sp.travel.view.indicator;

/**
 * IconPagerAdapter supplies an icon for each page
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at index position
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
