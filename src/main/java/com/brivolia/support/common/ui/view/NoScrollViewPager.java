/*
 * ViewPager whose single-argument setCurrentItem jumps straight to the page, while the
 * two-argument form keeps the caller's smoothScroll choice.
 */
package com.brivolia.support.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(@NonNull Context context) {
        super(context);
    }

    // Switches pages without the smooth scroll animation
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // A call with smoothScroll set to true still animates, since the flag is passed through
        // unchanged.
        super.setCurrentItem(item, smoothScroll);
    }

    public NoScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

}
