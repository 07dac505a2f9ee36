/*
 * Custom on/off switch drawn entirely on the canvas, with one Paint shared between onDraw, which
 * paints the track, and drawChild, which paints the knob shadow and knob under a translation
 * matrix. A click sets switchMove and toggles. Each drawChild pass then slides the matrix 4 px and
 * posts another invalidate until 38 px are covered, and later passes hold the knob at 38 (on) or 0
 * (off). setChecked and toggle both notify the delegate and redraw, but only the click path
 * animates. Size is fixed at 125 by 85 px.
 */
package com.renmera.commonui.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

/**
 * 开关按钮自定义View
 */

public class UISwitch extends ViewGroup implements Checkable {

    //开关区域的默认宽高
    private static final float DEFAULT_WIDTH = 102F;
    private static final float DEFAULT_HEIGHT = 62F;
    //边框的默认宽度
    private static final float DEFAULT_BORDER_WIDTH = 3F;
    //滑块边框的默认宽度
    private static final float DEFAULT_SLIDER_BORDER_WIDTH = 1F;
    //滑块的的默认半径
    private static final float DEFAULT_SLIDER_RADIUS = 30F;
    //默认滑动距离
    private static final float DEFAULT_SWITCH_ON_MOVE_DISTANCE = 38F;
    //默认时间间隔滑动距离
    private static final float DEFAULT_SWITCH_ON_MOVE_DELTAY = 4F;
    //默认阴影半径
    private static final float DEFAULT_SWITCH_SHADE = 8.5f;
    private Context mContext;
    //开关的画笔
    private Paint mSwitchPaint;
    //开关背景的矩形区域
    private RectF mSwitchRect;
    //滑块是否打开
    private boolean checked;
    //滑块改变的监听器
    private OnSwitchChangeListener delegate;
    //切换动画已滑动的距离
    private int moveDistance;
    //视图滑动位置的标志位
    private boolean switchMove;
    //滑块的View
    private View mSlider;
    //滑块滑动的Matrix
    private Matrix mSliderMatrix;
    //滑块的颜色
    private int sliderColor = Color.WHITE;
    //切换打开的颜色
    private int switchOnColor = Color.parseColor("#FA4A11");
    //切换关闭的颜色
    private int switchOffColor = Color.parseColor("#2E2E36");
    //滑块和开关的边框颜色，这里统一
    private int borderColor = Color.parseColor("#E4E4E6");
    //大闭合区域的半径
    private float switchRadius = 30f;
    //阴影
    private BlurMaskFilter mBlurMaskFilter;

    public UISwitch(Context context) {
        super(context);
        mContext = context;
        initialization();
    }

    public UISwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initialization();
    }

    public UISwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initialization();
    }

    //初始化画笔等控件
    private void initialization() {
        //初始化画笔
        mSwitchPaint = new Paint();
        //抗锯齿
        mSwitchPaint.setAntiAlias(true);
        //设置大的滑块区域
        mSwitchRect = new RectF(11.5F,
                11.5F,
                11.5F + DEFAULT_WIDTH,
                11.5F + DEFAULT_HEIGHT);
        //初始化滑块的view
        mSlider = new View(mContext);
        //初始化Matrix
        mSliderMatrix = new Matrix();
        //添加view
        addView(mSlider);
        //确定是否走onDraw
        setWillNotDraw(false);
        //点击事件
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks during an animation are ignored, so a knob mid-slide cannot reverse.
                // toggle flips checked before the first animated frame, and that value sets the
                // slide direction.
                if (!switchMove) {
                    switchMove = true;
                    toggle();
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //依次画出大闭合状态的滑块区域,如果画圆角矩形需要加入圆角大小
        mSwitchPaint.setMaskFilter(null);
        // The Paint is shared with drawChild, so style and color are set again for each shape. The
        // off state adds a 3 px border stroke over the filled track; the on state has none.
        if (checked) {
            mSwitchPaint.setStyle(Paint.Style.FILL);
            mSwitchPaint.setColor(switchOnColor);
            canvas.drawRoundRect(mSwitchRect, switchRadius, switchRadius, mSwitchPaint);

        } else {
            mSwitchPaint.setStyle(Paint.Style.FILL);
            mSwitchPaint.setColor(switchOffColor);
            canvas.drawRoundRect(mSwitchRect, switchRadius, switchRadius, mSwitchPaint);

            mSwitchPaint.setColor(borderColor);
            mSwitchPaint.setStrokeWidth(DEFAULT_BORDER_WIDTH);
            mSwitchPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(mSwitchRect, switchRadius, switchRadius, mSwitchPaint);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Each pass adds 4 to moveDistance. Trace: the passes at 4 through 32 each translate 4,
        // which makes 32. At 36, 36+4 exceeds 38, so distance is 2, elasticity is 2 and the step
        // is 6, for a total of 38. Then 36+2 reaches 38, so the animation stops and moveDistance
        // resets.
        if (switchMove) {
            //如果时切换动画变化moveDistance,并且超出最大值是回弹值
            moveDistance += DEFAULT_SWITCH_ON_MOVE_DELTAY;
            float elasticity = 0f;
            if (moveDistance + DEFAULT_SWITCH_ON_MOVE_DELTAY > DEFAULT_SWITCH_ON_MOVE_DISTANCE) {
                //距离
                float distance = (moveDistance + DEFAULT_SWITCH_ON_MOVE_DELTAY - DEFAULT_SWITCH_ON_MOVE_DISTANCE);
                //弹性值
                elasticity = DEFAULT_SWITCH_ON_MOVE_DELTAY - distance;
            }
            canvas.save();
            // checked was already flipped by toggle, so true means sliding right toward the on
            // position.
            if (checked) {
                //如果时切换关变化打开时
                mSliderMatrix.postTranslate(DEFAULT_SWITCH_ON_MOVE_DELTAY + elasticity, 0);
            } else {
                //如果时切换开变化关时
                mSliderMatrix.postTranslate(-DEFAULT_SWITCH_ON_MOVE_DELTAY - elasticity, 0);
            }
            canvas.concat(mSliderMatrix);
            if (moveDistance + elasticity >= DEFAULT_SWITCH_ON_MOVE_DISTANCE) {
                switchMove = false;
                moveDistance = 0;
            } else {
                // Schedules the next pass at one step per drawn frame, so a full slide takes nine
                // passes.
                postInvalidate();
            }
        } else {
            //动画结束，滑块切换到另一边，
            float[] value = new float[9];
            // value[2] is the matrix's x translation, and translating by the difference sets x to
            // exactly 38 or 0. The knob therefore rests correctly even after setChecked changed
            // state without animating.
            mSliderMatrix.getValues(value);
            canvas.save();
            //滑块翻转
            if (checked) {
                mSliderMatrix.postTranslate(DEFAULT_SWITCH_ON_MOVE_DISTANCE - value[2], 0);
            } else {
                mSliderMatrix.postTranslate(0 - value[2], 0);
            }
            canvas.concat(mSliderMatrix);
        }
        // The child is drawn under the same matrix first, and the knob shapes are painted over it.
        boolean isRet = super.drawChild(canvas, child, drawingTime);
        //画阴影
        mBlurMaskFilter = new BlurMaskFilter(DEFAULT_SWITCH_SHADE, BlurMaskFilter.Blur.OUTER);
        mSwitchPaint.setColor(Color.BLACK);
        mSwitchPaint.setAlpha(46);
        mSwitchPaint.setStyle(Paint.Style.FILL);
        mSwitchPaint.setMaskFilter(mBlurMaskFilter);
        mSwitchPaint.setStrokeWidth(0.6F);
        // Both branches draw the same shadow: an outer blur of 8.5 around a circle of radius 25
        // centred 2 px left of and 4 px below the knob centre, at alpha 46.
        if (checked) {
            canvas.drawCircle(40.5F, 46.5F, DEFAULT_SLIDER_RADIUS - 5F, mSwitchPaint);
        } else {
            canvas.drawCircle(40.5F, 46.5F, DEFAULT_SLIDER_RADIUS - 5F, mSwitchPaint);
        }

        //画滑块区域

        mSwitchPaint.setAlpha(255);
        // Alpha and blur are cleared so the knob and its 1 px border draw opaque and sharp.
        mSwitchPaint.setMaskFilter(null);

        mSwitchPaint.setStyle(Paint.Style.FILL);
        mSwitchPaint.setColor(sliderColor);
        canvas.drawCircle(42.5F,
                42.5F,
                DEFAULT_SLIDER_RADIUS,
                mSwitchPaint);


        mSwitchPaint.setStyle(Paint.Style.STROKE);
        mSwitchPaint.setStrokeWidth(DEFAULT_SLIDER_BORDER_WIDTH);
        mSwitchPaint.setColor(borderColor);
        canvas.drawCircle(42.5F,
                42.5F,
                DEFAULT_SLIDER_RADIUS,
                mSwitchPaint);
        // Pops the save made in either branch, so drawing after this child is not translated.
        canvas.restore();
        return isRet;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //默认宽高
        int widthSize;
        int heightSize;

        /**指定控件大小*/
        widthSize = 125;
        heightSize = 85;
        // Ignores both measure specs. 125 by 85 leaves an 11.5 px margin on every side of the 102
        // by 62 track that starts at 11.5, 11.5.
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * The only child is the slider view added in initialization, laid out from the origin to the
     * given right and bottom edges.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //设定滑块的位置，第一个视图一定是滑块
        getChildAt(0).layout(0, 0, r, b);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        //如果进行状态的变化
        if (this.checked != checked) {
            // Setting the current value again does nothing, so the delegate hears only real
            // changes. No animation flag is set, so the knob jumps.
            this.checked = checked;
            //触发开关变化回调
            switchChange();
        }
    }

    @Override
    public void toggle() {
        // Flips and notifies on every call; the click handler calls it right after setting
        // switchMove.
        checked = !checked;
        //触发开关变化回调
        switchChange();
    }


    /**
     * 切换状态变化时候的回调
     */
    private void switchChange() {
        if (delegate != null) {
            // The delegate receives the new state before the redraw is requested.
            delegate.onSwitchChangeListener(checked);
        }
        invalidate();
    }

    /**
     * 滑块状态切换的事件监听
     */
    public interface OnSwitchChangeListener {
        void onSwitchChangeListener(boolean isOn);
    }

    /*******************************************************滑动控件的设置*************************************************/
    public void setSliderColor(int sliderColor) {
        // These setters take ARGB color ints, not resource ids, and invalidate so the next draw
        // uses the new value.
        this.sliderColor = sliderColor;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setSwitchOnColor(int switchOnColor) {
        this.switchOnColor = switchOnColor;
        invalidate();
    }

    public void setSwitchOffColor(int switchOffColor) {
        this.switchOffColor = switchOffColor;
        invalidate();
    }

    public void setSwitchRadius(float switchRadius) {
        // Corner radius of the track; 30 against a 62 px tall track gives nearly semicircular
        // ends.
        this.switchRadius = switchRadius;
        invalidate();
    }

    public void setDelegate(OnSwitchChangeListener delegate) {
        // Needs no redraw; the delegate is only consulted on later state changes.
        this.delegate = delegate;
    }

}
