/*
 * Robolectric tests for two list adapters. CommonAdapter serves a ListView: its getView hands each
 * row's holder and item to the subclass's convert. BaseRecycleAdapter serves a RecyclerView: its
 * bindData fills rows, and its click listener reports the tapped row's position.
 */
package com.common.business.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmera.commonui.utils.ItemViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    @Test
    public void commonAdapterFillsRowsAndReusesTheirViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonAdapter<String> adapter = new CommonAdapter<String>(activity, List.of("相册", "相机"), android.R.layout.simple_list_item_1) {
            @Override
            public void convert(ItemViewHolder holder, String item) {
                holder.setText(android.R.id.text1, item);
            }
        };
        ListView parent = new ListView(activity);

        assertEquals(2, adapter.getCount());
        // A null convertView makes the adapter inflate a new row from the layout id given to the
        // constructor.
        View row = adapter.getView(0, null, parent);
        assertEquals("相册", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        // Passing the row back as convertView returns the same view object, rebound by convert to
        // item 1, so the old text must be replaced.
        assertSame(row, adapter.getView(1, row, parent));
        assertEquals("相机", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());

        // Without a list it starts empty.
        assertEquals(0, new CommonAdapter<String>(activity, android.R.layout.simple_list_item_1) {
            @Override
            public void convert(ItemViewHolder holder, String item) {
            }
        }.getCount());
    }

    @Test
    public void recycleAdapterBindsItemsAndReportsTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> taps = new ArrayList<>();
        // datas, read in bindData below, is the item list passed to this constructor.
        BaseRecycleAdapter<String> adapter = new BaseRecycleAdapter<String>(List.of("微信", "朋友圈")) {
            @Override
            public int getLayoutId() {
                return android.R.layout.simple_list_item_1;
            }

            @Override
            public void bindData(BaseViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(datas.get(position));
            }
        };
        // taps::add receives the tapped position; the assertion below expects exactly [1] for the
        // second row.
        adapter.setOnItemClickListener(taps::add);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // RecyclerView creates child views only during layout, so without this measure and layout
        // pass getChildCount would be 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // 800 px of height fits both simple_list_item_1 rows, so both are laid out as children.
        assertEquals(2, list.getChildCount());
        assertEquals("朋友圈", ((TextView) list.getChildAt(1)).getText().toString());
        list.getChildAt(1).performClick();
        assertEquals(List.of(1), taps);
    }
}
