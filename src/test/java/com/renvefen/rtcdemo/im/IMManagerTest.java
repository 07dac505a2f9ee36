package com.renvefen.rtcdemo.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.renmera.live.board.TEduBoardManager;
import com.tencent.teduboard.TEduBoardController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * IMManager and TEduBoardManager as the coach's live class uses them. Tencent IM runs without its native part
 * (instrumented): it initialises, but the connection and login it waits for never come.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.tencent.imsdk"})
public class IMManagerTest {

    @Test
    public void theBoardWaitsForTheImLoginThenShowsItsViewUntilUninit() {
        Application app = RuntimeEnvironment.getApplication();
        IMManager im = IMManager.Companion.getInstance();
        assertSame(im, IMManager.Companion.getInstance());
        AtomicBoolean answered = new AtomicBoolean();

        im.setListener((msgID, sender, text) -> null);
        im.initRTCIm(app, 501, "u1", "sig", () -> {
            answered.set(true);
            return null;
        }, () -> {
            answered.set(true);
            return null;
        });
        shadowOf(Looper.getMainLooper()).idle();
        // no connection, so no login and no whiteboard
        assertFalse(im.isInit());
        assertFalse(answered.get());
        try {
            TEduBoardManager.INSTANCE.getBoard();
            throw new AssertionError("a board before init");
        } catch (IllegalStateException e) {
            assertEquals("请先初始化白板", e.getMessage());
        }
        // nothing was joined: releasing only drops the listener
        im.releaseIM(501);
        assertFalse(im.isInit());

        // the board as the login would set it up
        TEduBoardManager board = TEduBoardManager.INSTANCE;
        board.init(app, "u1", "sig", 501);
        TEduBoardController controller = board.getBoard();
        View view = board.boardRenderView();
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) view.getBackground()).getColor());
        assertSame(board, board.setBackgroundColor(Color.WHITE).drawEnable(false).reset());
        assertEquals(Color.WHITE, ((ColorDrawable) view.getBackground()).getColor());
        assertFalse(view.isEnabled());

        FrameLayout container = new FrameLayout(app);
        container.addView(view);
        board.uninit();
        assertNull(view.getParent());
        // the controller is kept after uninit
        assertSame(controller, board.getBoard());
    }
}
