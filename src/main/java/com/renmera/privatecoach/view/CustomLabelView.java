/*
 * A ViewGroup that places children left to right with gap pixels between them, wraps to a new line
 * when the next child would pass mWidth, and stops after maxLine lines. Children past that limit
 * are measured but never laid out. setContents rebuilds children as inflated text labels, while
 * setViews appends views as given. onMeasure stores mWidth, which can shrink to the content width
 * in single-line mode, and onLayout reuses that stored value, so layout depends on the most recent
 * measure. gap, max_line, line_space and is_white_color can come from XML attributes.
 */
package com.renmera.privatecoach.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renmera.privatecoach.R;
import com.renmera.privatecoach.util.PrivateCoachUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomLabelView extends ViewGroup {
    private List<String> typeCoupon;
    /**
     * 间隙
     */
    private int gap = 6;
    /**
     * Kept for reading attributes and for inflating label views.
     */
    private Context mContext;
    /**
     * 行与行的间距
     */
    private int lineSpace = 2;
    /**
     * 标签文字集合
     */
    private List<String> mContents;
    /**
     * 宽度
     */
    private int mWidth = 0;
    /**
     * 高度
     */
    private int mHeigth = 0;
    /**
     * 最多能显示行数
     */
    private int maxLine = 1;


    /**
     * 默认的文字大小
     */
    private int defTextSize = 0;

    private List<String> typeDefault = new ArrayList<>();

    /**
     * 是否白色
     */
    private boolean isWhiteColor;

    public CustomLabelView(@NonNull Context context) {
        this(context, null);
    }

    public CustomLabelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomLabelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        typeCoupon = new ArrayList<>();
        init(attrs, defStyleAttr);

    }

    private void init(@Nullable AttributeSet attrs, int defStyleAttr) {
        // Defaults match the field initializers; gap and line_space are read as plain ints and are
        // added directly to pixel coordinates.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.CustomLabelView, defStyleAttr, 0);
        gap = typedArray.getInt(R.styleable.CustomLabelView_gap, 6);
        maxLine = typedArray.getInt(R.styleable.CustomLabelView_max_line, 1);
        lineSpace = typedArray.getInt(R.styleable.CustomLabelView_line_space, 2);
        isWhiteColor = typedArray.getBoolean(R.styleable.CustomLabelView_is_white_color, false);
        typedArray.recycle();


    }

    /**
     * After this call mContents is the caller's list; createDefaultViews then replaces every
     * child, so a null or empty list leaves the view with no children.
     */
    public void setContents(List<String> list) {
        if (PrivateCoachUtils.isNotNullOrZeroSize(mContents)) mContents = new ArrayList<>();
        else mContents = new ArrayList<>();
        mContents = list;
        createDefaultViews(list);
    }

    /**
     * Adds views after any existing children without removing them; null is ignored.
     */
    public void setViews(List<View> viewsList) {
        if (viewsList == null) return;
        for (int i = 0; i < viewsList.size(); i++) {
            addView(viewsList.get(i));
        }
    }

    /**
     * Values below 1 are ignored and the previous limit is kept.
     */
    public void setMaxLine(int maxLine) {
        if (maxLine < 1) {
            return;
        }
        this.maxLine = maxLine;
    }

    /**
     * Takes effect only for labels created by later setContents calls; the value is in pixels, and
     * 0 or less keeps the layout's own size.
     */
    public void setDefTextSize(int defTextSize) {
        this.defTextSize = defTextSize;
    }

    /**
     * Values below 1 are ignored.
     */
    public void setLineSpace(int lineSpace) {
        if (lineSpace < 1) {
            return;
        }
        this.lineSpace = lineSpace;
    }

    public void setWhiteColor(boolean whiteColor) {
        isWhiteColor = whiteColor;
    }

    public void setGap(int gap) {
        if (maxLine < 1) {
            return;
        }
        this.gap = gap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children must be measured before the width and height sums below read getMeasuredWidth
        // and getMeasuredHeight.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int childViewCount = getChildCount();
        // Starts as the full spec size in every mode; only the single-line branch can shrink it.
        mWidth = widthSpecSize;
        // 单行时按能放下的子View计算宽度
        if (maxLine == 1) {
            // For example, with a width of 100, a gap of 6 and children 40, 30 and 40 wide, the
            // sums are 40, then 40+30+6=76, and the third child would make 122, so mWidth becomes
            // 76.
            int totalWidth = 0;
            for (int i = 0; i < childViewCount; i++) {
                View item = getChildAt(i);
                int childViewWidth = item.getMeasuredWidth();

                if (i == 0) {
                    if (totalWidth + childViewWidth > mWidth) {
                        // 第一个子View就放不下时保留整个宽度
                        totalWidth = mWidth;
                        break;
                    }
                } else {
                    if ((totalWidth + childViewWidth + gap) > mWidth) {
                        break;
                    }
                }

                if (i == 0) {
                    totalWidth += (childViewWidth);
                } else {
                    totalWidth += (childViewWidth + gap);
                }
            }
            mWidth = totalWidth;
        }

        // 判断height模式
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            mHeigth = heightSpecSize;
        } else {
            // When the height is not exact, the children are walked with the same wrapping rule as
            // onLayout. For example, with a width of 100, a gap of 6 and two children each 50 wide
            // and 20 high, the second child wraps because 56+50>100, giving 0+20+2=22 and then
            // mHeigth=22+20=42 with lineSpace 2.
            int childHeight = 0;    //每行最大高度
            int totalChildHeight = 0;  //容器的实际高度
            int totalChildWidth = 0;  //每行宽度累加
            int lineNum = 1;  //一共行数
            int childViewCount2 = getChildCount();

            for (int i = 0; i < childViewCount2; i++) {
                View itemView = getChildAt(i);
                int childViewWidth = itemView.getMeasuredWidth();  //获取每个子view的宽度
                int realChild = itemView.getMeasuredHeight();  //获取每个子view的高度
                if (realChild > childHeight) {
                    childHeight = realChild;
                }


                if (totalChildWidth > 0 && (totalChildWidth + childViewWidth) > mWidth) {  //累加后子view超出容器
                    lineNum++;   //行数加一
                    // Leaving the loop here keeps mHeigth at the height of the lines already
                    // counted.
                    if (lineNum > maxLine) {   //展示的总行数超过 maxLine
                        break;
                    }
                    totalChildHeight = totalChildHeight + childHeight + lineSpace;  //累加每行最大的子view高度, 累加行间距
                    mHeigth = totalChildHeight + childHeight;
                    childHeight = 0;   //新的一行重新计算.
                    totalChildWidth = 0;   //新的一行重新计算
                }

                // While on the first line, the height follows the tallest child seen so far.
                if (lineNum == 1) {
                    mHeigth = childHeight;
                }
                // The gap is added after each child, so the next wrap test includes it; after a
                // 50-wide child with a gap of 6 the test is 56 plus the next width.
                totalChildWidth = totalChildWidth + childViewWidth + gap;//累加子child的间隔
            }
        }
        setMeasuredDimension(mWidth, mHeigth);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childViewCount = getChildCount();
        // With no children the view becomes INVISIBLE, which still keeps its measured space, and
        // nothing is laid out.
        if (childViewCount < 1) {
            setVisibility(View.INVISIBLE);
            return;
        } else {
            setVisibility(View.VISIBLE);
        }
        int nowWidth = 0;
        int nowChildWidth;
        int nowChildHeigh;
        int childHeight = 0;
        int startX = 0;
        int startY = 0;
        int currentLine = 1;    //一共行数

        for (int i = 0; i < childViewCount; i++) {
            View itemView = getChildAt(i);
            nowChildWidth = itemView.getMeasuredWidth();
            nowChildHeigh = itemView.getMeasuredHeight();

            if (nowChildHeigh > childHeight) {
                childHeight = nowChildHeigh;
            }
            // Uses the same wrap test against the stored mWidth as onMeasure, so children fall on
            // the lines the measure counted.
            if (nowWidth > 0 && nowWidth + nowChildWidth > mWidth) {  //每一行累加的子view长度 超过 viewGroup宽度
                currentLine++;   //行数加一
                if (currentLine > maxLine) {   //超过最大行数限制
                    break;
                }
                if (currentLine > 1) {
                    // Moves down by childHeight, the tallest height seen since the last wrap
                    // including the current child, plus lineSpace.
                    startY += (childHeight + lineSpace);  //控制每行之间的距离
                }
                startX = 0;
                childHeight = 0;
                nowWidth = 0;
            }
            // startX is moved to the child's right edge first, so the left edge is startX minus
            // the width; the gap is then added for the next child.
            startX = startX + itemView.getMeasuredWidth();
            itemView.layout(startX - itemView.getMeasuredWidth(), startY, startX, startY + nowChildHeigh);
            startX += gap; // Add the horizontal spacing
            nowWidth += nowChildWidth + gap;   //相当于累加
        }
    }


    /**
     * Removing all children first means a null or empty list leaves the view empty; each string
     * gets its own inflated label, sized from defTextSize only when that is above 0.
     */
    private void createDefaultViews(List<String> mContents) {
        this.removeAllViews();
        if (mContents != null && mContents.size() > 0) {
            for (int i = 0; i < mContents.size(); i++) {
                View inflate = LayoutInflater.from(mContext).inflate(R.layout.itme_default_label_view, this, false);
                TextView tv_default = inflate.findViewById(R.id.tv_default_label);
                tv_default.setText(mContents.get(i));
                if (defTextSize > 0) {
                    tv_default.setTextSize(TypedValue.COMPLEX_UNIT_PX, defTextSize);
                }
                addView(inflate);
            }
        }
    }

    private void createCouponViews(List<String> mContents) {
        this.removeAllViews();
        for (int i = 0; i < mContents.size(); i++) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.itme_default_label_view, this, false);
            TextView tv_default = inflate.findViewById(R.id.tv_default_label);
            addView(inflate);
        }
    }

}
