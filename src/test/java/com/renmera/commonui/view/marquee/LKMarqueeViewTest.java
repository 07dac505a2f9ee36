/*
 * Checks that the marquee view builds one child view per data item from a layout and a binder,
 * flips through those children in a loop on its interval, stops flipping when it has one item and
 * drops every child when given null data. Time is driven by idling the main looper for one flip
 * interval per step, so each step should show exactly one flip.
 */
package com.renmera.commonui.view.marquee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LKMarqueeViewTest {

    @Test
    public void marqueeBindsOneScreenPerItemAndCyclesThroughThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LKMarqueeView<String> marquee = new LKMarqueeView<>(activity);
        activity.setContentView(marquee);
        // Robolectric leaves the activity's window hidden; the marquee runs only in a shown window.
        marquee.dispatchWindowVisibilityChanged(View.VISIBLE);
        // The binder writes "position:data" into the stock list item's text view, so the item "b"
        // at position 1 reads "1:b".
        MarqueeDataBinder<String> binder = (data, view, position) ->
                ((TextView) view.findViewById(android.R.id.text1)).setText(position + ":" + data);

        marquee.setData(android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c"), binder);
        assertEquals(3, marquee.getChildCount());
        assertEquals("1:b", ((TextView) marquee.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
        // With three items the marquee flips and starts on child 0.
        assertTrue(marquee.isFlipping());
        assertEquals(0, marquee.getDisplayedChild());

        int[] shown = new int[3];
        for (int i = 0; i < 3; i++) {
            // Each idle advances the main looper by one flip interval. From child 0 the three
            // steps give 1, then 2, then wrap back to 0.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(marquee.getFlipInterval()));
            shown[i] = marquee.getDisplayedChild();
        }
        assertEquals("[1, 2, 0]", Arrays.toString(shown));

        // New data replaces the screens; one item stands still, no data leaves none.
        marquee.setData(android.R.layout.simple_list_item_1, Collections.singletonList("only"), binder);
        // The view that was flipping stops once its data shrinks to one item.
        assertFalse(marquee.isFlipping());
        marquee.setData(android.R.layout.simple_list_item_1, null, binder);
        assertEquals(0, marquee.getChildCount());

        // A single item stands still.
        LKMarqueeView<String> single = new LKMarqueeView<>(activity);
        single.setData(android.R.layout.simple_list_item_1, Collections.singletonList("only"), binder);
        assertEquals(1, single.getChildCount());
        assertFalse(single.isFlipping());
    }
}
