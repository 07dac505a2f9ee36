/*
 * Robolectric tests of the DialogQueue singleton. showNext does nothing while a queued dialog is
 * still showing or the queue is interrupted. Closing a BaseQueueDialog brings up the next one,
 * unless a close listener takes the click.
 */
package com.common.business.listener;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.common.business.R;
import com.common.business.dialog.BaseQueueDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogQueueTest {

    @Test
    public void showsQueuedDialogsOneAfterAnother() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogQueue queue = DialogQueue.getInstance();
        // The queue is shared across tests through getInstance, so it is emptied first.
        queue.clear();
        BaseQueueDialog first = new BaseQueueDialog(activity, 0);
        BaseQueueDialog second = new BaseQueueDialog(activity, 0);

        queue.add(first);
        queue.showNext();
        queue.add(second);
        // The first dialog is still showing, so this call leaves the second one waiting in the
        // queue.
        queue.showNext();
        assertSame(first, ShadowDialog.getLatestDialog());
        assertTrue(first.isShowing());
        assertFalse(second.isShowing());

        // Closing the first one brings the next one up.
        first.findViewById(R.id.dialog_base_close_img).performClick();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        assertSame(second, ShadowDialog.getLatestDialog());
    }

    @Test
    public void interruptedOrClearedQueueShowsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogQueue queue = DialogQueue.getInstance();
        queue.clear();
        BaseQueueDialog dialog = new BaseQueueDialog(activity, 0);
        boolean[] closed = {false};
        dialog.setDialogListener(() -> closed[0] = true);

        queue.add(dialog);
        // While interrupted, showNext shows nothing; lifting the interruption lets the same call
        // show the waiting dialog.
        queue.interuptShow(true);
        queue.showNext();
        assertFalse(dialog.isShowing());
        queue.interuptShow(false);
        queue.showNext();
        assertTrue(dialog.isShowing());

        // A close listener takes the close click instead of the dialog closing itself.
        dialog.findViewById(R.id.dialog_base_close_img).performClick();
        assertTrue(closed[0]);
        assertTrue(dialog.isShowing());
        // Closes the still-open dialog before the clear check below.
        dialog.dismissSuspend();

        queue.add(new BaseQueueDialog(activity, 0));
        // clear drops the newly added dialog, so showNext finds nothing and the latest dialog is
        // still the earlier one.
        queue.clear();
        queue.showNext();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
