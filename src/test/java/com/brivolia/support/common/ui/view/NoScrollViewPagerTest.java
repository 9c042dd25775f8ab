/*
 * Shows that NoScrollViewPager jumps straight to a page when no smooth scroll is asked for, and
 * still settles with an animation when one is. A bare three-page adapter, whose pages are plain
 * views, gives it something to page through.
 */
package com.brivolia.support.common.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoScrollViewPagerTest {

    @Test
    public void pagesChangeWithoutTheSmoothScrollUnlessAskedFor() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NoScrollViewPager pager = new NoScrollViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so identity is the
                // whole test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        activity.setContentView(pager);
        // Idling lays out the pager before the listener is added, so start-up state changes are
        // not recorded.
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> states = new ArrayList<>();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                states.add(state);
            }
        });

        pager.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());
        // An instant jump leaves scrollX at exactly page 2's offset of two widths and reports no
        // scroll state.
        assertEquals(2 * pager.getWidth(), pager.getScrollX());
        assertTrue(states.isEmpty());

        pager.setCurrentItem(0, true);
        assertEquals(0, pager.getCurrentItem());
        // Asking for a smooth scroll goes through the settling state first.
        assertEquals(Integer.valueOf(ViewPager.SCROLL_STATE_SETTLING), states.get(0));
    }
}
