/*
 * Builds each common view on a Robolectric activity and checks its behaviour by measuring,
 * clicking, drawing into bitmaps and advancing the main looper. Native graphics mode makes drawing
 * into a Bitmap produce real pixels that the rounded-corner test reads.
 */
package com.renmera.commonui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.renmera.commonui.R;
import com.renmera.commonui.view3.FreshViewPager;
import com.renmera.sdk.common.preference.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommonViewsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Measures at an exact width of 300 px with the given height spec and returns the measured
     * height.
     */
    private static int measureHeight(View view, int heightSpec) {
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), heightSpec);
        return view.getMeasuredHeight();
    }

    /**
     * Adapter of count plain rows, each exactly rowHeight px tall, so the content height is count
     * times rowHeight.
     */
    private static RecyclerView.Adapter<RecyclerView.ViewHolder> rows(final int count, final int rowHeight) {
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return count;
            }
        };
    }

    @Test
    public void maxHeightViewsCapTallContentAndWrapShortContent() {
        int tall = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY);

        MaxHeightRecyclerView list = new MaxHeightRecyclerView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.rv_max_height, "120px").build());
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(rows(10, 50));
        // Ten rows of 50 need 500 px, which the 120 px cap cuts down.
        assertEquals(120, measureHeight(list, tall));
        list.setAdapter(rows(2, 50));
        // Two rows need 100 px, under the cap, so the list wraps them although the parent offers
        // 2000.
        assertEquals(100, measureHeight(list, tall));
        // Without a cap the parent's exact height holds.
        list.setMaxHeight(0);
        assertEquals(2000, measureHeight(list, tall));

        MaxHeightLinearLayout layout = new MaxHeightLinearLayout(activity);
        View child = new View(activity);
        layout.addView(child, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1000));
        // The layout's cap is 302 dp turned into pixels by the screen density and rounded to
        // nearest; the 1000 px child is cut to it.
        int cap = (int) (302 * activity.getResources().getDisplayMetrics().density + 0.5f);
        assertEquals(cap, measureHeight(layout, tall));
        child.getLayoutParams().height = 100;
        assertEquals(100, measureHeight(layout, tall));
    }

    @Test
    public void searchEditTextShowsTheClearButtonOnlyWithTextAndCloseFinishes() {
        SearchEditText search = new SearchEditText(activity);
        EditText input = search.findViewById(R.id.et_search);
        View clear = search.findViewById(R.id.iv_word_delete);
        // Before any text is entered the clear button is hidden.
        assertEquals(View.GONE, clear.getVisibility());

        input.setText("跑步");
        assertEquals(View.VISIBLE, clear.getVisibility());

        // performClick returns true only when a click listener ran, so this also checks that the
        // button has one.
        assertTrue(clear.performClick());
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());

        search.findViewById(R.id.tv_close).performClick();
        // The close text finishes the activity that hosts the view.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void uiSwitchTogglesOnClickButIgnoresClicksWhileItSlides() {
        UISwitch uiSwitch = new UISwitch(activity);
        final List<Boolean> changes = new ArrayList<>();
        uiSwitch.setDelegate(changes::add);
        // Specs of 0 mean UNSPECIFIED, so the switch reports its own size, 125 px wide.
        uiSwitch.measure(0, 0);
        uiSwitch.layout(0, 0, uiSwitch.getMeasuredWidth(), uiSwitch.getMeasuredHeight());
        assertEquals(125, uiSwitch.getMeasuredWidth());

        uiSwitch.performClick();
        // The second click lands while the slide started by the first is running and is ignored,
        // so the switch ends checked.
        uiSwitch.performClick();
        assertTrue(uiSwitch.isChecked());

        // The slide advances one step per drawn frame; once it is over, clicks count again.
        Canvas canvas = new Canvas(Bitmap.createBitmap(125, 85, Bitmap.Config.ARGB_8888));
        // Ten draws on a canvas of the switch's 125 by 85 size give enough frames to finish the
        // slide.
        for (int i = 0; i < 10; i++) {
            uiSwitch.draw(canvas);
        }
        uiSwitch.performClick();
        assertFalse(uiSwitch.isChecked());

        // setChecked reports only real changes.
        uiSwitch.setChecked(false);
        uiSwitch.setChecked(true);
        // The first click adds true and the click after the slide adds false. setChecked(false)
        // changes nothing and adds no entry, and setChecked(true) adds the last true.
        assertEquals(List.of(true, false, true), changes);
    }

    @Test
    public void roundLinearLayoutClipsItsCornersToTheRadius() {
        RoundLinearLayout layout = new RoundLinearLayout(activity);
        layout.setBackgroundColor(Color.RED);
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 100, 100);
        // The radius is set after layout, with the bounds already 100 by 100.
        layout.setRadius(30);

        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        // Pixels two in from opposite corners lie outside a 30 px corner arc and stay transparent;
        // the centre and the middle of the top edge stay red.
        assertEquals(0, Color.alpha(bitmap.getPixel(2, 2)));
        assertEquals(0, Color.alpha(bitmap.getPixel(97, 97)));
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
        assertEquals(Color.RED, bitmap.getPixel(50, 1));

        layout.setRadius(0);
        // Clearing the bitmap means the corner pixel can only be red if the unclipped draw painted
        // it.
        bitmap.eraseColor(Color.TRANSPARENT);
        layout.draw(new Canvas(bitmap));
        assertEquals(Color.RED, bitmap.getPixel(2, 2));
    }

    @Test
    public void freshViewPagerAdvancesFromThePageTheUserSwipedTo() {
        // The preference store gets a context before the banner is built.
        PreferenceStore.appContext(activity);
        FreshViewPager banner = new FreshViewPager(activity);
        activity.setContentView(banner);
        banner.setArrayList(Arrays.asList("/none/a.png", "/none/b.png", "/none/c.png"), 0);
        ViewPager pager = banner.getViewPager();

        // One 3 s tick moves the pager from item 0 to item 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());
        // The user swipes ahead; the next tick goes on from there.
        pager.setCurrentItem(5, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // From item 5 the tick moves to 6, not back into the range of the three images.
        assertEquals(6, pager.getCurrentItem());
    }

    @Test
    public void customPopupWindowShowsItsItemsDimsTheScreenAndCancelRestoresIt() {
        final List<Integer> clicked = new ArrayList<>();
        // With a count of 3, items 1 and 2 are shown and items 0 and 3 stay hidden; item clicks
        // reach the listener, which records the view id.
        CustomPopupWindow popup = new CustomPopupWindow(activity, v -> clicked.add(v.getId()), 3);
        View content = popup.getContentView();
        assertEquals(View.GONE, content.findViewById(R.id.tv_popup0).getVisibility());
        assertEquals(View.VISIBLE, content.findViewById(R.id.tv_popup1).getVisibility());
        assertEquals(View.VISIBLE, content.findViewById(R.id.tv_popup2).getVisibility());
        assertEquals(View.GONE, content.findViewById(R.id.tv_popup3).getVisibility());

        popup.setPopup1Text("保存到手机");
        assertEquals("保存到手机", ((TextView) content.findViewById(R.id.tv_popup1)).getText().toString());
        popup.showPopupWindow(activity.getWindow().getDecorView());
        assertTrue(popup.isShowing());
        // Showing the popup dims the window to alpha 0.3; cancel later sets it back to 1.
        assertEquals(0.3f, activity.getWindow().getAttributes().alpha, 0.001f);

        content.findViewById(R.id.tv_popup2).performClick();
        assertEquals(List.of(R.id.tv_popup2), clicked);

        content.findViewById(R.id.tv_popup_cancel).performClick();
        assertFalse(popup.isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0.001f);

        // A first line shows item 0, whose clicks go to the first line's own listener.
        CustomPopupWindow withFirst = new CustomPopupWindow(activity, v -> clicked.add(v.getId()), 2, "举报", v -> clicked.add(-1));
        View first = withFirst.getContentView().findViewById(R.id.tv_popup0);
        assertEquals(View.VISIBLE, first.getVisibility());
        first.performClick();
        assertEquals(List.of(R.id.tv_popup2, -1), clicked);

        // Once the activity is finishing, showPopupWindow leaves the popup hidden.
        activity.finish();
        withFirst.showPopupWindow(activity.getWindow().getDecorView());
        assertFalse(withFirst.isShowing());
    }
}
