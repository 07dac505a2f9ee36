/*
 * Shows a set of images full screen in a swipeable pager, with a "current/total" counter when
 * there is more than one image. The image URLs and the starting index come from the intent extras.
 * onCreate plays a scale-in animation, reads the extras, builds the pager, hooks page changes to
 * the counter and sets the counter's first text. finish plays a matching fade-out.
 */
package com.renmera.privatecoach.ui.buyed;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.business.base.BaseActivity;
import com.renmera.commonui.view.HackyViewPager;
import com.renmera.commonui.view.LKNavigationBar;
import com.renmera.photoselector.adapter.BigPicPreviewPagerAdapter;
import com.renmera.privatecoach.R;

import java.util.List;

/**
 * 浏览大图
 */
@Route(path = "/club/browseBigPic")
public class CircleBrowseBigPicActivity extends BaseActivity {

    /**
     * Image URLs from the "imageList" extra. Stays null when there are no extras or when the value
     * cannot be cast, because parseBundle catches and ignores the failure.
     */
    private List<String> imageList;
    private HackyViewPager vp_img;
    private TextView indicator;
    /**
     * Zero-based index of the page to open first, read from "currentPosition". It is 0 when there
     * are no extras.
     */
    private int currentPosition = 0;
    /**
     * Buffer reused for the counter text. It is cleared with setLength(0) before each rebuild so
     * old text does not pile up.
     */
    private StringBuilder stringBuilder = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.scale_in, 0);
        setContentView(R.layout.circle_activity_browsebigpic);
        // parseBundle must run before initView, because the adapter and setCurrentItem both read
        // imageList and currentPosition.
        parseBundle();
        initView();
        initEvent();
        initBottomIndicator();

    }

    @Override
    public boolean needWhiteStatusBar() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the fade-out replaces the default exit animation, pairing
        // with the scale-in set in onCreate.
        overridePendingTransition(0, R.anim.alpha_out);
    }

    private void initEvent() {
        vp_img.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Turns the zero-based page into one-based text: position 2 of 5 images shows
                // "3/5".
                stringBuilder.setLength(0);
                stringBuilder.append(position + 1).append("/").append(imageList.size()).toString();
                indicator.setText(stringBuilder.toString());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initBottomIndicator() {
        // The counter appears only for two or more images. A null list or a single image hides it
        // completely.
        if (imageList != null && imageList.size() > 1) {
            indicator.setVisibility(View.VISIBLE);

            stringBuilder.setLength(0);
            stringBuilder.append(currentPosition + 1).append("/").append(imageList.size()).toString();
            indicator.setText(stringBuilder.toString());
        } else {
            indicator.setVisibility(View.GONE);
        }
    }

    private void parseBundle() {
        Bundle extra = this.getIntent().getExtras();
        if (extra != null) {
            try {
                currentPosition = extra.getInt("currentPosition");
                imageList = (List<String>) extra.getSerializable("imageList");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initView() {
        vp_img = (HackyViewPager) findViewById(R.id.vp_img);
        indicator = (TextView) findViewById(R.id.indicator);
        LKNavigationBar navBar = (LKNavigationBar) findViewById(R.id.navbar);
        navBar.setBarColor(Color.TRANSPARENT);
        navBar.setLineColor(Color.TRANSPARENT);
        navBar.setLeftIcon(R.drawable.navbar_icon_back_white);

        BigPicPreviewPagerAdapter bigPicPreviewPagerAdapter = new BigPicPreviewPagerAdapter();
        bigPicPreviewPagerAdapter.setImageUrlData(this, imageList);
        vp_img.setAdapter(bigPicPreviewPagerAdapter);
        vp_img.setCurrentItem(currentPosition);
    }

}
