/*
 * Shows a 4-digit code as four boxes, drawn from the text of a single numeric EditText. The
 * EditText is laid over the boxes, and its own text and cursor are hidden. After every edit,
 * afterTextChanged copies each character into its box and calls the listener once the text is
 * full.
 */
package com.renmera.commonui.input;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Entry for a 4-digit verification code: one box per digit, typed through an invisible field
 * laid over the boxes. When the fourth digit is typed the listener gets the whole code.
 */
public class InputCodeView extends FrameLayout {

    /**
     * Sets the number of boxes, the input's length limit and the length that counts as complete.
     */
    private static final int CODE_LENGTH = 4;

    private final TextView[] boxes = new TextView[CODE_LENGTH];
    private final EditText input;
    private OnCodeFinishListener onCodeFinishListener;

    public interface OnCodeFinishListener {
        void onComplete(String content);
    }

    public InputCodeView(Context context) {
        this(context, null);
    }

    public InputCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // dp rounds to whole pixels; at density 2.0 each box is 96 px high.
        int boxSize = dp(48);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.parseColor("#333333"));
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            box.setBackground(boxBackground(Color.WHITE, Color.parseColor("#DDDDDD"), dp(4)));
            // Width 0 with weight 1 gives each box an equal share of the row; only boxes after the
            // first get a left margin, so the gaps are between boxes only.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, boxSize, 1);
            if (i > 0) {
                params.leftMargin = dp(12);
            }
            row.addView(box, params);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, boxSize));

        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        // Transparent text, no background and no cursor keep the field invisible, so only the
        // boxes show the digits, while the field still takes focus and key input.
        input.setTextColor(Color.TRANSPARENT);
        input.setBackground(null);
        input.setCursorVisible(false);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every box is rewritten on each change, so deleting a digit empties its box too.
                for (int i = 0; i < CODE_LENGTH; i++) {
                    boxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                // Fires each time the text reaches four characters; deleting the last digit and
                // typing it again calls the listener a second time.
                if (s.length() == CODE_LENGTH && onCodeFinishListener != null) {
                    onCodeFinishListener.onComplete(s.toString());
                }
            }
        });
        // Added after the row at the same size, so the input is drawn on top and receives the
        // taps.
        addView(input, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, boxSize));
    }

    /**
     * Grey filled square boxes instead of the outlined rounded ones.
     */
    public void setSquareGreyBackground() {
        for (TextView box : boxes) {
            // The stroke has the same colour as the fill, and the radius is 0, giving a plain
            // square.
            box.setBackground(boxBackground(Color.parseColor("#F2F2F2"), Color.parseColor("#F2F2F2"), 0));
        }
    }

    public void setOnCodeFinishListener(OnCodeFinishListener onCodeFinishListener) {
        this.onCodeFinishListener = onCodeFinishListener;
    }

    public void clearCode() {
        // Goes through afterTextChanged, which empties every box; the listener is not called
        // because the length is 0.
        input.setText("");
    }

    private GradientDrawable boxBackground(int fill, int stroke, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fill);
        drawable.setStroke(dp(1), stroke);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    private int dp(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: dp(1) at density 1.5 gives 1.5
        // + 0.5 = 2.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
