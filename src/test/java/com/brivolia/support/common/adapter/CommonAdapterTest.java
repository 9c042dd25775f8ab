/*
 * Runs CommonAdapter and MultiItemCommonAdapter through a real RecyclerView in a Robolectric
 * activity. Rows are bound in convert through CommonViewHolder's chained setters, and an observer
 * counts which list-changing calls fire onChanged. A two-layout adapter shows that each view type
 * inflates its own row. Each layout test sets items and then idles the main looper, so that rows
 * exist before they are read.
 */
package com.brivolia.support.common.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltano.taihe.calendar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import itemtype.ItemTypeSupport;

@RunWith(RobolectricTestRunner.class)
public class CommonAdapterTest {

    private AppCompatActivity activity;
    private RecyclerView list;
    /**
     * Row click listeners fill this, so a test can see which item a tap reached.
     */
    private final List<String> clicked = new ArrayList<>();

    @Before
    public void showList() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
    }

    private CommonAdapter<String> festivalNames() {
        // R.layout.m1 is the festival row layout, holding tv_festival_name and tv_festival_tag.
        return new CommonAdapter<String>(activity, R.layout.m1) {
            @Override
            public void convert(CommonViewHolder holder, String data, int position) {
                // Each setter returns the holder, so one chain sets text, colour, visibility and
                // the click listener. data is captured, so a tap records its own row's item.
                holder.setText(R.id.tv_festival_name, data)
                        .setTextColor(R.id.tv_festival_name, Color.RED)
                        .setVisibility(R.id.tv_festival_tag, View.GONE)
                        .setClickListener(R.id.tv_festival_name, v -> clicked.add(data));
            }
        };
    }

    private TextView name(int row) {
        // Child index equals adapter position only while the list sits unscrolled at its top.
        return list.getChildAt(row).findViewById(R.id.tv_festival_name);
    }

    @Test
    public void rowsAreFilledInConvert() {
        CommonAdapter<String> adapter = festivalNames();
        list.setAdapter(adapter);
        adapter.setItems(Arrays.asList("春节", "端午"));
        // setItems only notifies the adapter; the layout pass that creates the rows runs when the
        // main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, list.getChildCount());
        assertEquals("端午", name(1).getText().toString());
        assertEquals(Color.RED, name(1).getCurrentTextColor());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_festival_tag).getVisibility());
        name(1).performClick();
        assertEquals(Arrays.asList("端午"), clicked);
    }

    @Test
    public void replacingAndAddingRefreshButInsertingAndAppendingDoNot() {
        CommonAdapter<String> adapter = festivalNames();
        int[] refreshes = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshes[0]++;
            }
        });
        // a,b replaces the empty list and fires one onChanged. The null setItems and the null
        // refreshItems leave the list as it is and fire nothing, so the count stays at 1.
        adapter.setItems(Arrays.asList("a", "b"));
        adapter.setItems(null);
        adapter.refreshItems(null);
        assertEquals(Arrays.asList("a", "b"), adapter.getItems());
        assertEquals(1, refreshes[0]);

        adapter.addItem("c");
        adapter.addItems(Arrays.asList("d"));
        // addItem, addItems and addItemsAt each fire one onChanged, so the count is 1 + 3 = 4.
        // addItemsAt(0) puts z first, giving z,a,b,c,d.
        adapter.addItemsAt(0, Arrays.asList("z"));
        assertEquals(4, refreshes[0]);
        adapter.insertItemsAt(1, Arrays.asList("y"));
        // insertItemsAt and appendItems fire no onChanged but still change the list: y lands at
        // index 1 and e at the end.
        adapter.appendItems(Arrays.asList("e"));
        assertEquals(4, refreshes[0]);
        assertEquals(Arrays.asList("z", "y", "a", "b", "c", "d", "e"), adapter.getItems());

        // refreshItems with a list replaces the contents outright and fires the fifth onChanged.
        adapter.refreshItems(Arrays.asList("x"));
        assertEquals(Arrays.asList("x"), adapter.getItems());
        assertEquals(5, refreshes[0]);
    }

    @Test
    public void eachViewTypeInflatesItsOwnLayout() {
        MultiItemCommonAdapter<String> adapter = new MultiItemCommonAdapter<String>(activity,
                new ItemTypeSupport<String>() {
                    @Override
                    public int getItemViewType(int position, String item) {
                        // Items starting with # take type 1, the platform's one-line layout; all
                        // others take type 0, the festival row.
                        return item.startsWith("#") ? 1 : 0;
                    }

                    @Override
                    public int getLayoutId(int viewType) {
                        return viewType == 1 ? android.R.layout.simple_list_item_1 : R.layout.m1;
                    }
                }) {
            @Override
            public void convert(CommonViewHolder holder, String data, int position) {
                // The holder's view type picks an id that exists in the inflated layout; the other
                // id would find no view there.
                holder.setText(holder.getItemViewType() == 1 ? android.R.id.text1 : R.id.tv_festival_name, data);
            }
        };
        list.setAdapter(adapter);
        adapter.setItems(Arrays.asList("春节", "#节气"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("春节", name(0).getText().toString());
        TextView header = list.getChildAt(1).findViewById(android.R.id.text1);
        assertNotNull(header);
        assertEquals("#节气", header.getText().toString());
    }
}
