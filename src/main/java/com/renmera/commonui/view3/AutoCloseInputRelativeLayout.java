/*
 * Hides the soft keyboard when the layout itself is clicked. Each constructor casts the context to
 * Activity and registers the view as its own click listener. onClick then asks InputMethodManager
 * to hide input for the window of the Activity's focused view.
 */
package com.renmera.commonui.view3;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

public class AutoCloseInputRelativeLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * The context must be an Activity, because the focused view is looked up through it.
     */
    private Activity mContext;

    public AutoCloseInputRelativeLayout(Context context) {
        super(context);
        mContext = (Activity)context;
        this.setOnClickListener(this);
    }

    public AutoCloseInputRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = (Activity)context;
        this.setOnClickListener(this);

    }

    public AutoCloseInputRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = (Activity)context;
        this.setOnClickListener(this);
    }

    /**
     * Any exception, such as the one raised when no view has focus, is caught and logged at debug
     * level instead of propagating. HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED in
     * place.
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
