/*
 * Shows a looping, auto-advancing image banner. It pairs a ViewPager whose adapter reports 10000
 * virtual pages for two or more URLs with a dot indicator and a Handler that moves one page
 * forward every 3000 ms. setArrayList loads the URLs, sizes the indicator and starts the timer.
 * Page selection maps a virtual position back to a data index with position % length, and that
 * index drives both the indicator and the click callback. Dragging, window visibility and each
 * tick all cancel any pending tick before posting a new one, so at most one tick is queued.
 */
package com.renmera.commonui.view3;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renmera.commonui.R;
import com.renmera.commonui.utils.ImageLoadUtils;
import com.renmera.commonui.utils.fresco.ImageLoadFactory;
import com.renmera.commonui.utils.image.IImage;
import com.renmera.commonui.view.CustomImageView;
import com.renmera.commonui.view4.HomeViewPagerIndicatorView;
import com.renmera.sdk.common.utils.DensityUtils;
import com.renmera.sdk.common.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class FreshViewPager extends FrameLayout implements View.OnTouchListener {
    /**
     * Holds the page the timer moves to next; setArrayList and doAnimation reset it to 0.
     */
    private AtomicInteger mAtomicInteger = new AtomicInteger(0);
    private static final String TAG = "FreshViewPager";
    private Context mContext;
    private ViewPager mViewPager;
    private HomeViewPagerIndicatorView indicator;
    /**
     * Virtual page count reported while looping; the timer wraps back to page 0 before reaching
     * it.
     */
    private static final int maxCount = 10000;
    private int length;
    private BannerPagerAdapter mAdapter;
    private OnPageItemClickListener mPageItemClickListener;
    private int mListPosition = -1;//所在列表中的位置
    private int mPageIndex = 0;//viewpager内的当前index
    private boolean mNeedAnimation = true;
    private AutoScrollHandler mHandler = null;
    private static final int MSG_AUTO = 0;
    private int delayedTime = 3000;
    private final PageChangeListener mPageChangeListener = new PageChangeListener();


    public ViewPager getViewPager() {
        return mViewPager;
    }

    public FreshViewPager(Context context) {
        this(context, null);
    }

    public FreshViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the banner layout into this FrameLayout, which supplies the pager and indicator
        // looked up below.
        View.inflate(getContext(), R.layout.layout_viewpage_scale, this);
        mContext = context;
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        indicator = (HomeViewPagerIndicatorView) findViewById(R.id.indicator);

    // 指定一个view作为viewpager滑动的tag
        mViewPager.setTag("child");
        // Three empty URLs give the pager an adapter before real data arrives. getCount returns 3
        // for them, and instantiateItem loads no image for empty strings.
        List<String> pageArrayList = new ArrayList<>();
        pageArrayList.add("");
        pageArrayList.add("");
        pageArrayList.add("");

        mAdapter = new BannerPagerAdapter(mContext, pageArrayList, new ItemClickListener());
        mViewPager.setAdapter(mAdapter);
    }

    public void setOnPageItemClickListener(OnPageItemClickListener listener) {
        this.mPageItemClickListener = listener;
    }

    public void setIndicatorColor(String color) {
        indicator.setColorSetting(color);
    }

    /**
     * Values are pixels, and the indicator's layout params must be FrameLayout.LayoutParams or the
     * cast throws.
     */
    public void setIndicatorMargin(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams layoutParams = (LayoutParams) indicator.getLayoutParams();
        layoutParams.setMargins(left, top, right, bottom);
        indicator.setLayoutParams(layoutParams);
    }

    public void setBannerMargin(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams layoutParams = (LayoutParams) mViewPager.getLayoutParams();
        layoutParams.setMargins(left, top, right, bottom);
        mViewPager.setLayoutParams(layoutParams);
    }

    /**
     * Replaces the banner data. A null list still resets the indices but leaves the adapter and
     * indicator size unchanged. The timer starts only for two or more items.
     */
    public void setArrayList(List<String> data, int listPosition) {
        mListPosition = listPosition;
        mPageIndex = 0;
        mAtomicInteger.set(0);
        if (data != null) {
            indicator.setPageSize(data.size());
        }
        initViewPager(data);
        if (data != null && data.size() > 1) {
            if (mNeedAnimation)
                doAnimation();
        }

    }

    private boolean useWebPFormat = false;

    /**
     * The flag reaches the adapter only inside initPageAdapter, so set it before calling
     * setArrayList.
     */
    public void useWebPFormat(boolean format) {
        this.useWebPFormat = format;
    }

    /**
     * A null pageArrayList keeps the current data and setup.
     */
    private void initViewPager(List<String> pageArrayList) {
        setTag("FreshViewPager");
        initPageAdapter(pageArrayList);
        if (pageArrayList == null) return;
        // Keeps as many pages on each side attached as there are URLs.
        mViewPager.setOffscreenPageLimit(pageArrayList.size());
        mViewPager.setAdapter(mAdapter);
        // Removing first keeps repeated setArrayList calls from registering the listener twice.
        mViewPager.removeOnPageChangeListener(mPageChangeListener);
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        mViewPager.setOnTouchListener(this);
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPager.addOnPageChangeListener(listener);
    }

    private void initPageAdapter(List<String> pageArrayList) {
        if (pageArrayList == null) return;
        // length is the modulus onPageSelected uses to turn a virtual position into a data index.
        length = pageArrayList.size();
        mAdapter.setmPhotoInfoList(pageArrayList);
        mAdapter.notifyDataSetChanged();
        mAdapter.useWebPFormat = useWebPFormat;
    }

    /**
     * Creates the handler on first use and schedules a tick delayedTime ms from now, replacing any
     * pending one.
     */
    public void doAnimation() {
        if (mHandler == null) {
            mHandler = new AutoScrollHandler(mContext, this);
        }
        mAtomicInteger.set(0);
        if (mHandler != null) {
            mHandler.removeMessages(MSG_AUTO);
            mHandler.sendEmptyMessageDelayed(MSG_AUTO, delayedTime);
        }
    }

    /**
     * Holds the context and banner weakly so a queued tick does not keep a detached banner alive.
     * Once either is collected, ticks are dropped and the loop stops.
     */
    private static class AutoScrollHandler extends Handler {
        private final WeakReference<Context> mWeakContext;
        private final WeakReference<FreshViewPager> mParent;

        public AutoScrollHandler(Context context, FreshViewPager parent) {
            mWeakContext = new WeakReference<>(context);
            mParent = new WeakReference<>(parent);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = mWeakContext.get();
            FreshViewPager parent = mParent.get();
            if (context == null || parent == null) return;


            if (msg.what == MSG_AUTO) {
                parent.atomicOption();
            }
            super.handleMessage(msg);

        }
    }

    //这个是与handler结合实现定时器的功能，也就是在发送和移除消息队列的时候+1
    private void atomicOption() {
        // Advances one page past the current item. Example: current 9997 gives 9998, which is
        // above maxCount - 3 = 9997, so the banner jumps back to 0.
        mAtomicInteger.set(mViewPager.getCurrentItem() + 1);
        if (mAtomicInteger.get() > maxCount - 3) {
            mAtomicInteger.set(0);
        }
        LogUtils.e(TAG, "mAtomicInteger.get() == " + mAtomicInteger.get());
        mViewPager.setCurrentItem(mAtomicInteger.get());
        // Posting the next tick here is what keeps the loop running.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_AUTO);
            mHandler.sendEmptyMessageDelayed(MSG_AUTO, delayedTime);
        }


    }

    /**
     * Pauses the timer at the first MOVE of a drag and restarts the full delay on UP or CANCEL.
     * Returning false leaves the touch for the pager to handle.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mHandler != null) {
                    mHandler.removeMessages(MSG_AUTO);
                    mHandler.sendEmptyMessageDelayed(MSG_AUTO, delayedTime);
                }
                isFirMoveTouch = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if(!isFirMoveTouch){
                    if (mHandler != null) {
                        mHandler.removeMessages(MSG_AUTO);
                    }
                    isFirMoveTouch = true;
                }
                break;
        }
        return false;
    }

    /**
     * Marks that the current drag has already cancelled the tick, so later MOVE events skip
     * removeMessages.
     */
    private boolean isFirMoveTouch = false;

    /**
     * Stops ticking while the window is hidden and restarts the full delay when it shows again.
     * Nothing happens until doAnimation has created the handler.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        LogUtils.i(TAG, "=================onWindowVisibilityChanged visibility = " + visibility + " this = " + this);
        if (visibility == VISIBLE) {
            if (mHandler != null) {
                mHandler.removeMessages(MSG_AUTO);
                mHandler.sendEmptyMessageDelayed(MSG_AUTO, delayedTime);
            }
        } else {
            if (mHandler != null)
                mHandler.removeMessages(MSG_AUTO);
        }
    }

    public interface OnPageItemClickListener {
        /**
         * position is the list position passed to setArrayList; index is the data index of the
         * page.
         */
        void onPageItemClick(int position, int index);

        void onPageChanged(int position, int index);
    }

    private final class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Example: with 4 URLs, virtual page 9 selects index 1, which is stored for click reports
         * and shown by the indicator.
         */
        @Override
        public void onPageSelected(final int position) {
            final int currPos = position % length;
            mPageIndex = currPos;

            if (mPageItemClickListener != null) {
                mPageItemClickListener.onPageChanged(mListPosition, currPos);
            }
            //小圆点
            indicator.setCurrentPosition(currPos);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }
    }

    /**
     * Pages are views cached by key, added to the container on demand and never removed in
     * destroyItem.
     */
    static class BannerPagerAdapter extends PagerAdapter {
        private List<String> mPhotoInfoList = null;
        private Context mContext;
        private int mCount;
        private ItemClickListener mMyClickListener = null;
        public boolean useWebPFormat = false;

        public BannerPagerAdapter(Context context, List<String> pageArrayList, ItemClickListener listener) {
            this.mPhotoInfoList = pageArrayList;
            this.mContext = context;
            this.mMyClickListener = listener;
            mCount = mPhotoInfoList.size();
        }

        public void setmPhotoInfoList(List<String> pageArrayList) {
            this.mPhotoInfoList = pageArrayList;
            mCount = mPhotoInfoList.size();

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Loops only when there are at least two URLs and the first is non-empty. Otherwise the
         * real count is used, so a single banner or the empty placeholders do not scroll.
         */
        @Override
        public int getCount() {
            if (mCount > 1 && !TextUtils.isEmpty(mPhotoInfoList.get(0))) {
                return maxCount;
            } else {
                return mCount;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int itemPosition = position % mCount;
            String item = mPhotoInfoList.get(itemPosition);

            // 缓存的key按两倍数据长度加一取余
            position %= mPhotoInfoList.size() * 2 + 1;
            View view;

            // Example with 3 URLs: virtual page 8 shows item 8 % 3 = 2 and uses cache key 8 % 7 =
            // 1. A new view is inflated only for a key not seen before.
            if (imageViews.get(position) == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_viewpage_scale_item, null);

                CustomImageView imageView = (CustomImageView) view.findViewById(R.id.imv_goods);
                imageView.setTag(itemPosition);
                if (mMyClickListener != null)
                    imageView.setOnClickListener(mMyClickListener);
                imageViews.put(position, view);
            } else {
                view = imageViews.get(position);
            }

            CustomImageView imageView = (CustomImageView) view.findViewById(R.id.imv_goods);

            // A cached view may still sit in the pager from an earlier position, and a view can
            // have only one parent, so it is detached before being added again.
            if (view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
            container.addView(view);

            // Empty URLs load nothing. Others go through ImageLoadUtils.handleUrl and load as
            // rounded images with 8 dp corners.
            if (!TextUtils.isEmpty(item)) {
                if (useWebPFormat) {
                    ImageLoadFactory.getLoad().loadRoundImage(imageView, ImageLoadUtils.handleUrl(IImage.OriginSize.LARGE, item, true), DensityUtils.dip2px(8), R.color.common_ui_eeeeee);
                } else {
                    ImageLoadFactory.getLoad().loadRoundImage(imageView, ImageLoadUtils.handleUrl(IImage.OriginSize.LARGE, item, true), DensityUtils.dip2px(8), R.color.common_ui_eeeeee);
                }
            }
            return view;

        }

        private HashMap<Integer, View> imageViews = new HashMap<>();

        /**
         * Pages stay in the container; instantiateItem detaches and re-adds cached views instead.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {

        }

        /**
         * Sets the width to the display width minus raddingDp converted to pixels.
         */
        private void reSizeView(View view, int raddingDp) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = DensityUtils.getDisplayWidth(mContext) - DensityUtils.dip2px(mContext,raddingDp);
            view.setLayoutParams(params);
        }

        /**
         * Applies left and right margins given in dp and zeroes top and bottom, but only when the
         * layout params support margins.
         */
        private void setMargins(View view, float left, float right) {
            if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                p.setMargins(DensityUtils.dip2px(mContext,left), 0, DensityUtils.dip2px(mContext,right), 0);
                view.requestLayout();
            }
        }
    }

    private class ItemClickListener implements View.OnClickListener {

        /**
         * Reports the last index stored by onPageSelected, not the tag set on the clicked image.
         */
        @Override
        public void onClick(View view) {
            if (mPageItemClickListener != null) {
                LogUtils.i(TAG, "=============onHomePageItemClick");
                mPageItemClickListener.onPageItemClick(mListPosition, mPageIndex);
            }
        }
    }


}
