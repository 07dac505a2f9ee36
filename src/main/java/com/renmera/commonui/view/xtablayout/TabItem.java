/*
 * Carries tab metadata declared in XML: the constructor reads android:text, android:icon and
 * android:layout through the TabItem styleable into final fields, with 0 meaning no custom layout,
 * then recycles the typed array.
 */
package com.renmera.commonui.view.xtablayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.TintTypedArray;

import com.renmera.commonui.R;

/**
 * 设置metadata给TabLayout生成一个Tab
 */
public final class TabItem extends View {
    final CharSequence mText;
    final Drawable mIcon;
    final int mCustomLayout;

    public TabItem(Context context) {
        this(context, null);
    }

    public TabItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TintTypedArray array = TintTypedArray.obtainStyledAttributes(context, attributeSet, R.styleable.TabItem);
        this.mText = array.getText(R.styleable.TabItem_android_text);
        this.mIcon = array.getDrawable(R.styleable.TabItem_android_icon);
        this.mCustomLayout = array.getResourceId(R.styleable.TabItem_android_layout, 0);
        // Recycling hands the array back for reuse, so it must not be read after this line.
        array.recycle();
    }
}
