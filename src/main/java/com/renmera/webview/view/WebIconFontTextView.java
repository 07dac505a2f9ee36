/*
 * An AppCompatTextView subclass that adds no behaviour: both constructors pass their arguments
 * straight to the parent, so it acts as a plain text view.
 */
package com.renmera.webview.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 导航栏上以文字图标显示的按钮（如设置）
 */
public class WebIconFontTextView extends AppCompatTextView {

    public WebIconFontTextView(Context context) {
        super(context);
    }

    public WebIconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
