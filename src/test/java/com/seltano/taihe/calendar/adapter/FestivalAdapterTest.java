/*
 * Binds two festivals into FestivalAdapter inside a resumed activity's RecyclerView. It checks
 * what each row shows, that a row tap hands its bean to the click listener, and that a reused
 * holder resets its lunar tag. The second test drives createViewHolder and bindViewHolder by hand,
 * outside any layout.
 */
package com.seltano.taihe.calendar.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltano.taihe.calendar.R;
import com.seltano.taihe.calendar.bean.FestivalBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FestivalAdapterTest {

    /**
     * Read through the rows, 6 and 2 show as day "6" and month "2月", 53 as the countdown, and true
     * as a visible 农历 tag.
     */
    private final FestivalBean spring = new FestivalBean("春节", "2027-02-06", "正月初一 星期六", 53, true, 2, 6);
    /**
     * false makes this the non-lunar row, whose tag is GONE.
     */
    private final FestivalBean labour = new FestivalBean("劳动节", "2027-05-01", "五月初一 星期六", 137, false, 5, 1);
    private final List<FestivalBean> clicked = new ArrayList<>();
    private RecyclerView list;
    private FestivalAdapter adapter;

    @Before
    public void showList() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new FestivalAdapter();
        // The listener receives the bound bean, so clicked records which festival a tap reached.
        adapter.setClickListener(clicked::add);
        list.setAdapter(adapter);
        activity.setContentView(list);
        adapter.setFestivals(Arrays.asList(spring, labour));
        // Idling runs the layout pass that creates and binds both rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowTheirFestivalAndHandATapToTheListener() {
        View row = list.getChildAt(0);
        assertEquals("6", text(row, R.id.tv_festival_day));
        assertEquals("2月", text(row, R.id.tv_festival_month));
        assertEquals("春节", text(row, R.id.tv_festival_name));
        assertEquals("正月初一 星期六", text(row, R.id.tv_festival_date_detail));
        assertEquals("53", text(row, R.id.tv_festival_countdown));
        assertEquals("农历", text(row, R.id.tv_festival_tag));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_festival_tag).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_festival_tag).getVisibility());

        // The whole row takes the tap, not just one of its texts.
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList(labour), clicked);
    }

    @Test
    public void aRecycledLunarRowLosesItsTagAndATapWithNoPositionIsIgnored() {
        FestivalAdapter.FestivalViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.tagText.getVisibility());
        // Rebinding the lunar holder to the plain festival must hide the tag again, or a recycled
        // row would keep showing 农历.
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.tagText.getVisibility());

        // This holder is in no RecyclerView, so its position is NO_POSITION.
        holder.itemView.performClick();
        // A tap on a holder without a position is dropped, so the listener only ever gets a bean
        // that is in the list.
        assertTrue(clicked.isEmpty());
    }
}
