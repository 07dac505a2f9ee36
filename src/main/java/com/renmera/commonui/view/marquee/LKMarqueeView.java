package com.renmera.commonui.view.marquee;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import androidx.annotation.AnimRes;

import com.renmera.commonui.R;

import java.util.List;

/**
 * @Description 滚动的marquee View
 */

public class LKMarqueeView<T> extends ViewFlipper {

    private int animDuration = 1000;                                // 动画时长
    private List<T> datas;                                          // 数据源
    @AnimRes
    private int inAnimResId = R.anim.anim_bottom_in;      // 进入动画
    @AnimRes
    private int outAnimResId = R.anim.anim_top_out;  // 退出动画

    public LKMarqueeView(Context context) {
        super(context);
    }

    public LKMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置数据源
     *
     * @param screenLayoutId 展示需要的布局
     * @param datas          展示数据的集合
     * @param binder         外接适配接口，将inflate出的View和datas中的元素传出去绑定
     */
    public void setData(int screenLayoutId, List<T> datas, MarqueeDataBinder binder) {
        // Clears old views, animation and flipping first, so repeated calls never stack children
        // from earlier data, and a single item stands still.
        stopFlipping();
        clearAnimation();   //clear动画先
        removeAllViews();   //清空所有子View
        this.datas = datas; //赋新数据方便别的方法访问

        //判断集合是否有元素不能只判条件是不是null，此处运用的是Java短路逻辑
        if (this.datas == null || this.datas.isEmpty()) {
            return; //判断集合是否有元素
        }
        //根据集合长度添加子View
        for (int i = 0; i < this.datas.size(); i++) {
            // Inflated with no parent, so the layout's root params are dropped and addView applies
            // default ones.
            View screenView = LayoutInflater.from(getContext()).inflate(screenLayoutId, null);
            if (binder != null) {
                // A null binder leaves each inflated view unbound but still added.
                binder.bindData(this.datas.get(i), screenView, i);
            }
            addView(screenView);    //重新添加
        }

        //Flipper开启
        if (this.datas.size() > 1) {
            setInAndOutAnimation(inAnimResId, outAnimResId);
            startFlipping();
        }

    }

    /**
     * 设置轮播视图进出动画
     *
     * @param inAnimResId  进入动画
     * @param outAnimResId 退出动画
     */
    private void setInAndOutAnimation(@AnimRes int inAnimResId, @AnimRes int outAnimResId) {

        //入场动画
        Animation animIn = AnimationUtils.loadAnimation(getContext(), inAnimResId);
        // animDuration replaces whatever duration the anim resource declares.
        animIn.setDuration(animDuration);
        setInAnimation(animIn);
        //出场动画
        Animation animOut = AnimationUtils.loadAnimation(getContext(), outAnimResId);
        animOut.setDuration(animDuration);
        setOutAnimation(animOut);
    }


}
