package com.renmera.privatecoach.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The flow layout of the pay-type tags, the coach labels and the home channels. */
@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

    private static Rect frame(View child) {
        return new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
    }

    @Test
    public void wrappedRowsStartAtTheLeftPaddingBelowTheTallestChildOfTheRowAbove() {
        FlowLayout flow = new FlowLayout(RuntimeEnvironment.getApplication());
        flow.setPadding(10, 5, 20, 5);
        // added without layout params of their own, as sizes only; 110 px of each row are free
        int[][] sizes = {{50, 30}, {50, 10}, {50, 40}, {50, 10}, {50, 10}};
        for (int[] size : sizes) {
            flow.addView(new View(RuntimeEnvironment.getApplication()), size[0], size[1]);
        }
        // a vertical scroll view leaves the height open
        flow.measure(MeasureSpec.makeMeasureSpec(130, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, flow.getMeasuredWidth(), flow.getMeasuredHeight());

        assertEquals(new Rect(60, 5, 110, 15), frame(flow.getChildAt(1)));
        assertEquals(new Rect(10, 35, 60, 75), frame(flow.getChildAt(2)));
        assertEquals(new Rect(10, 75, 60, 85), frame(flow.getChildAt(4)));
        assertEquals(90, flow.getMeasuredHeight());
    }
}
