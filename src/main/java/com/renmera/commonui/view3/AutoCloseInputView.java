/*
 * Closes the keyboard when this plain view is tapped. The view listens to its own clicks and hides
 * soft input for the window of whichever view the hosting Activity reports as focused.
 */
package com.renmera.commonui.view3;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

public class AutoCloseInputView extends View implements View.OnClickListener{
    /**
     * Each constructor casts the context to Activity, so inflating this view outside an Activity
     * fails at construction.
     */
    private Activity mContext;

    public AutoCloseInputView(Context context) {
        super(context);
        mContext = (Activity)context;
        this.setOnClickListener(this);
    }

    public AutoCloseInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = (Activity)context;
        this.setOnClickListener(this);

    }

    public AutoCloseInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = (Activity)context;
        this.setOnClickListener(this);
    }

    /**
     * Failures, including a missing focused view, are swallowed with a debug log, and the tap has
     * no other effect.
     */
    @Override
    public void onClick(View v) {
        try {
            InputMethodManager imm = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow((mContext).getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            Log.d("", "关闭输入法异常");
        }
    }
}
