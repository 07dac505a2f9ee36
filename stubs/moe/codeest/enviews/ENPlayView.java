// Stand-in for ENViews' ENPlayView (moe.codeest:enviews, not served here): the play/pause button of GSYVideoPlayer's
// controls. It keeps which of the two states it shows and draws a plain triangle (paused) or two bars (playing).
package moe.codeest.enviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class ENPlayView extends View {

    public static int STATE_PLAY = 0;
    public static int STATE_PAUSE = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCurrentState = STATE_PAUSE;

    public ENPlayView(Context context) {
        this(context, null);
    }

    public ENPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public void play() {
        mCurrentState = STATE_PLAY;
        invalidate();
    }

    public void pause() {
        mCurrentState = STATE_PAUSE;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        if (mCurrentState == STATE_PLAY) {
            canvas.drawRect(w * 0.3f, h * 0.25f, w * 0.43f, h * 0.75f, paint);
            canvas.drawRect(w * 0.57f, h * 0.25f, w * 0.7f, h * 0.75f, paint);
        } else {
            Path path = new Path();
            path.moveTo(w * 0.35f, h * 0.25f);
            path.lineTo(w * 0.75f, h * 0.5f);
            path.lineTo(w * 0.35f, h * 0.75f);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
