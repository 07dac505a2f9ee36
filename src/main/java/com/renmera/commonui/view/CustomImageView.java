/*
 * Inflates commonui_custom_image_view into itself and keeps the ImageView found under iv_image,
 * which getImageView hands out.
 */
package com.renmera.commonui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renmera.commonui.R;

/**
 * Frame around one ImageView with id iv_image, which the image loaders load into.
 */
public class CustomImageView extends FrameLayout {

    private ImageView imageView;

    public CustomImageView(Context context) {
        // Each shorter constructor passes null attrs and a 0 style on to the three-argument one,
        // so inflation happens once.
        this(context, null);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root attaches the layout's views as children of this frame.
        LayoutInflater.from(context).inflate(R.layout.commonui_custom_image_view, this);
        imageView = findViewById(R.id.iv_image);
    }

    public ImageView getImageView() {
        return imageView;
    }
}
