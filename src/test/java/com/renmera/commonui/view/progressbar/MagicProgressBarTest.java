/*
 * Checks the progress bar's percent: the start value read from the mpb_percent attribute, clamping
 * to the range 0 to 1, smooth stepping driven by the main looper, and drawing. The drawing test
 * uses native graphics mode, so the fill can be checked pixel by pixel in a real bitmap.
 */
package com.renmera.commonui.view.progressbar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.renmera.commonui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MagicProgressBarTest {

    /**
     * Every bar built here starts from the attribute value 0.2, so each test begins from a known
     * percent.
     */
    private MagicProgressBar bar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return new MagicProgressBar(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.mpb_percent, "0.2").build());
    }

    @Test
    public void percentStartsFromTheAttributeAndIsKeptWithinZeroToOne() {
        MagicProgressBar bar = bar();
        assertEquals(0.2f, bar.getPercent(), 0.0001f);
        // 1.3 is clamped down to 1, and -0.2 below is clamped up to 0.
        bar.setPercent(1.3f);
        assertEquals(1f, bar.getPercent(), 0.0001f);
        bar.setPercent(-0.2f);
        assertEquals(0f, bar.getPercent(), 0.0001f);
    }

    @Test
    public void smoothPercentMovesOnePercentPerStepUntilTheAim() {
        MagicProgressBar bar = bar();
        // The first 0.01 step happens at once, so 0.2 already reads 0.21 before any looper time
        // passes. The test expects one second with the default period to cover the remaining 29
        // steps to 0.5.
        bar.setSmoothPercent(0.5f);
        assertEquals(0.21f, bar.getPercent(), 0.0001f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0.5f, bar.getPercent(), 0.0001f);

        // With a period of 100 ms, 300 ms bring it three steps down; a new aim replaces the old.
        bar.setSmoothPercent(0.1f, 100L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // From 0.5 one step is taken at once (0.49), then one at each of 100, 200 and 300 ms,
        // giving 0.46.
        assertEquals(0.46f, bar.getPercent(), 0.0001f);
        // The new aim of 0.48 is above 0.46, so the bar now steps up. Five seconds of idling show
        // it halts at 0.48 rather than heading on toward the old aim of 0.1.
        bar.setSmoothPercent(0.48f, 100L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0.48f, bar.getPercent(), 0.0001f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBarMadeInCodeFillsItsProgressWithTheFillColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built with no attribute set, the bar starts from its code defaults. The fill colour and
        // percent are then set in code.
        MagicProgressBar bar = new MagicProgressBar(activity);
        bar.setFillColor(Color.RED);
        bar.setPercent(0.5f);
        bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 200, 20);
        Bitmap bitmap = Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));

        // With a width of 200 px and a percent of 0.5, the fill covers roughly the left 100 px.
        // Pixel 50 is red and pixel 150 stays unpainted.
        assertEquals(Color.RED, bitmap.getPixel(50, 10));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(150, 10));
    }
}
