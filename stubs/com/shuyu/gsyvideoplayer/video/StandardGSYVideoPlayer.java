// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (not served here): a player view that takes a URL, plays it
// through GSYVideoManager's player and reports prepared / playing / complete to its callback. A subclass gives the
// layout of its controls (getLayoutId); views in it with GSY's ids "start" (the play/pause ENPlayView), "title",
// "fullscreen", "layout_top" and "layout_bottom" are taken as those controls. It draws no picture.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.i.f;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

import moe.codeest.enviews.ENPlayView;

/**
 * Keeps one play state per view, which only setStateAndUi changes. startPlayLogic releases the
 * shared player and enters preparing; GSYVideoManager then calls onPrepared, onAutoCompletion or
 * onError, and releasing the player ends in onCompletion, back to normal. Each player call first
 * asks playerOf(this), so a view whose player now belongs to another view changes nothing.
 */
public class StandardGSYVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mUrl;
    protected String mTitle;
    protected int mDismissControlTime = 2500;
    protected GSYSampleCallBack mVideoAllCallBack;

    protected View mStartButton;
    protected TextView mTitleTextView;
    protected ImageView mFullscreenButton;
    protected View mTopContainer;
    protected View mBottomContainer;

    private final Runnable dismissControlTask = () -> setControlsVisible(false);

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** The layout of the controls; none here. */
    public int getLayoutId() {
        // In this stub it returns 0, so nothing is inflated and every control field stays null;
        // GSY's StandardGSYVideoPlayer returns its own standard control layout instead.
        return 0;
    }

    private void init(Context context) {
        if (getLayoutId() != 0) {
            inflate(context, getLayoutId(), this);
        }
        mStartButton = control("start");
        mTitleTextView = control("title");
        mFullscreenButton = control("fullscreen");
        mTopContainer = control("layout_top");
        mBottomContainer = control("layout_bottom");
        if (mStartButton != null) {
            mStartButton.setOnClickListener(v -> clickStartIcon());
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T control(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : (T) findViewById(id);
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        // This stub ignores cacheWithPlay; GSY uses it to cache the video while it plays.
        mUrl = url;
        mTitle = title;
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
        return true;
    }

    public void setVideoAllCallBack(GSYSampleCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public void startPlayLogic() {
        GSYVideoManager.releaseAllVideos();
        setStateAndUi(CURRENT_STATE_PREPAREING);
        GSYVideoManager.instance().prepare(mUrl, this);
    }

    /** The start button: plays, pauses or resumes. */
    protected void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
        } else if (mCurrentState != CURRENT_STATE_PREPAREING) {
            startPlayLogic();
        }
    }

    public void onPrepared() {
        f player = GSYVideoManager.instance().playerOf(this);
        if (player == null || mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        player.start();
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
        }
    }

    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onAutoComplete(mUrl, mTitle, this);
        }
    }

    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
    }

    /** The player was released. */
    public void onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public void onVideoPause() {
        f player = GSYVideoManager.instance().playerOf(this);
        if (player != null && mCurrentState == CURRENT_STATE_PLAYING) {
            player.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        f player = GSYVideoManager.instance().playerOf(this);
        if (player != null && mCurrentState == CURRENT_STATE_PAUSE) {
            player.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public void release() {
        if (GSYVideoManager.instance().playerOf(this) != null) {
            GSYVideoManager.releaseAllVideos();
        }
    }

    public int getCurrentPositionWhenPlaying() {
        f player = GSYVideoManager.instance().playerOf(this);
        if (player != null && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE)) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    public void seekTo(long position) {
        f player = GSYVideoManager.instance().playerOf(this);
        if (player != null) {
            player.seekTo((int) position);
        }
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public void setDismissControlTime(int dismissControlTime) {
        mDismissControlTime = dismissControlTime;
    }

    /** Shows the controls, or hides them when shown; shown controls hide again after the dismiss time. */
    protected void onClickUiToggle(MotionEvent e) {
        setControlsVisible(mBottomContainer != null && mBottomContainer.getVisibility() != VISIBLE);
    }

    private void setControlsVisible(boolean visible) {
        removeCallbacks(dismissControlTask);
        for (View container : new View[]{mTopContainer, mBottomContainer}) {
            if (container != null) {
                container.setVisibility(visible ? VISIBLE : INVISIBLE);
            }
        }
        if (visible) {
            postDelayed(dismissControlTask, mDismissControlTime);
        }
    }

    /** Plays on in this view with the window's action bar and status bar hidden as asked. */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (actionBar && activity.getActionBar() != null) {
                activity.getActionBar().hide();
            }
            if (statusBar) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        return this;
    }

    private void setStateAndUi(int state) {
        mCurrentState = state;
        if (mStartButton instanceof ENPlayView) {
            if (state == CURRENT_STATE_PLAYING) {
                ((ENPlayView) mStartButton).play();
            } else {
                ((ENPlayView) mStartButton).pause();
            }
        }
    }
}
