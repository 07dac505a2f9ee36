/*
 * Shows a horizontal row of bar-shaped page markers for a pager. setPageSize rebuilds one
 * ImageView per page and marks page 0 as selected. setCurrentPosition then resizes and recolors
 * every bar, so only the bar at the given index is wide and uses the selected color. The width and
 * color fields are read only when these two methods run, so setter changes show up on the next
 * call to either one. Each bar's background is its own tinted copy of one shape drawable resource,
 * built by getDrawable.
 */
package com.renmera.commonui.view4;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.renmera.commonui.R;
import com.renmera.sdk.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页ViewPager的页数指示器
 *
 */
public class HomeViewPagerIndicatorView extends LinearLayout {
    /**
     * Bars in display order, so a list index equals a page index; setPageSize refills it and
     * setCurrentPosition reads it.
     */
    private List<ImageView> dotViewLists = new ArrayList<>();
    /**
     * Widths are in pixels; setSelectedWidth and setUnselectedWidth store their argument without
     * dp conversion.
     */
    private int selectedWidth = DensityUtils.dip2px(18); // 选中宽度
    private int unselectedWidth = DensityUtils.dip2px(10); // 未选中宽度
    private int selectedColor = Color.WHITE;
    private int unselectedColor = Color.WHITE;
    /**
     * Every bar gets this height, in both the selected and the unselected state.
     */
    private int indicatorHeight = DensityUtils.dip2px(3); // 这个高度是固定的
    private int marginLeft = (int) DensityUtils.dip2px(1.5f);
    private int marginRight = (int) DensityUtils.dip2px(1.5f);

    public HomeViewPagerIndicatorView(Context context) {
        super(context);
        init(context);
    }

    public HomeViewPagerIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeViewPagerIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Parses one string into both colors, so selected and unselected bars end up the same color,
     * e.g. "#FF0000" for each; Color.parseColor throws IllegalArgumentException for a string it
     * cannot parse.
     */
    public void setColorSetting(String bgColor) {
        this.selectedColor = Color.parseColor(bgColor);
        this.unselectedColor = Color.parseColor(bgColor);
    }

    public void setSelectedWidth(int selectedWidth) {
        this.selectedWidth = selectedWidth;
    }

    public void setUnselectedWidth(int unselectedWidth) {
        this.unselectedWidth = unselectedWidth;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setUnselectedColor(int unselectedColor) {
        this.unselectedColor = unselectedColor;
    }

    /**
     * Clears the old bars first; with 0 or 1 page the early return leaves the view with no bars.
     */
    public void setPageSize(int pageSize) {
        removeAllViews();
        if (pageSize <= 1) {
            return;
        }
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        dotViewLists.clear();
        for (int i = 0; i < pageSize; i++) {
            ImageView dotImageView = new ImageView(getContext());
            // The first page starts selected, matching a pager that opens on index 0.
            if (i == 0) {
                LayoutParams layoutParams = new LayoutParams(selectedWidth, indicatorHeight);
                layoutParams.setMargins(marginLeft, 0, marginRight, 0);
                dotImageView.setLayoutParams(layoutParams);
                dotImageView.setBackground(getDrawable(selectedColor));
            } else {
                LayoutParams layoutParams = new LayoutParams(unselectedWidth, indicatorHeight);
                layoutParams.setMargins(marginLeft, 0, marginRight, 0);
                dotImageView.setLayoutParams(layoutParams);
                dotImageView.setBackground(getDrawable(unselectedColor));
            }
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            addView(dotImageView);
            dotViewLists.add(dotImageView);
        }
    }

    /**
     * The cast needs the resource to be a shape drawable, or it throws ClassCastException.
     */
    private GradientDrawable getDrawable(int backgroundColor) {
        Drawable drawable = getResources().getDrawable(R.drawable.commonui_home4_bg_inditcor);
        // mutate() gives this copy its own state, so setting the color here does not change other
        // bars loaded from the same resource.
        GradientDrawable gradientDrawable = (GradientDrawable) drawable.mutate();
        gradientDrawable.setColor(backgroundColor);
        return gradientDrawable;
    }

    /**
     * Does nothing unless more than one bar exists. With 3 bars and curPos 1, bars 0 and 2 get
     * unselectedWidth and color and bar 1 gets selectedWidth. A curPos outside 0..size-1 matches
     * no bar, so every bar shows as unselected.
     */
    public void setCurrentPosition(int curPos) {
        if (dotViewLists != null && (dotViewLists.size() > 1)) {
            for (int i = 0; i < dotViewLists.size(); i++) {
                if (i == curPos) {
                    // 当前选中的
                    ImageView imageView = dotViewLists.get(curPos);
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    layoutParams.width = selectedWidth;
                    layoutParams.height = indicatorHeight;
                    // The changed params object is set back on the view so that the new width
                    // takes effect in layout.
                    imageView.setLayoutParams(layoutParams);
                    imageView.setBackground(getDrawable(selectedColor));
                } else {
                    // 未选中的
                    ImageView imageView = dotViewLists.get(i);
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    layoutParams.width = unselectedWidth;
                    layoutParams.height = indicatorHeight;
                    imageView.setLayoutParams(layoutParams);
                    imageView.setBackground(getDrawable(unselectedColor));
                }
            }
        }
    }

    /**
     * Called by all three constructors; its body is empty.
     */
    private void init(Context context) {

    }

}
