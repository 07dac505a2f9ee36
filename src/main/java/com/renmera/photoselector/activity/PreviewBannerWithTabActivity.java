/*
 * Shows groups of images in one swipeable pager, with a tab per group and a bottom counter, and
 * keeps the tab and the page in step. The intent bundle under "data" gives the tab titles and a
 * list of URL lists. handleDataFromOuter flattens those lists and records each group's first and
 * last flat index, and the page and tab listeners use these to map between a page and its group.
 * The flags transformFromVp and transformFromTab are set around each programmatic change so the
 * listener it triggers does not push the change back. A separate placeholder image with id iv,
 * loaded only on Lollipop and later, carries the shared-element transition in and out.
 */
package com.renmera.photoselector.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.SharedElementCallback;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.common.business.base.BaseActivity;
import com.renmera.commonui.utils.ImageLoadUtils;
import com.renmera.commonui.utils.image.IImage;
import com.renmera.commonui.view.HackyViewPager;
import com.renmera.commonui.view.xtablayout.XTabLayout;
import com.renmera.photoselector.R;
import com.renmera.photoselector.adapter.BigPicPreviewPagerAdapter;
import com.renmera.sdk.common.app.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览图片
 *
 */
public class PreviewBannerWithTabActivity extends BaseActivity {

    /**
     * Bundle keys: the titles come as a string list, and the images as a serializable list of URL
     * lists with one inner list per title.
     */
    public static final String ARGUMENT_TITLE = "argument_title";
    public static final String ARGUMENT_IMAGE_URL = "argument_image_url";

    private XTabLayout tlBannerTitle;
    private HackyViewPager vpBanner;
    private TextView tvDetailIndicator;

    /**
     * titles holds tab labels such as "Name(3)", and detailBottomFormat holds patterns such as
     * "Name%s/3" that are filled in later for the bottom counter.
     */
    private ArrayList<String> titles = new ArrayList<>();
    private List<String> detailBottomFormat = new ArrayList<>();

    private ArrayList<ArrayList<String>> banners;//导航数据
    private List<XTabLayout.Tab> tabList;
    private int[] tabIndexBordersStart;//选项卡的左边 Index
    private int[] tabIndexBordersEnd;//选项卡的右边 Index

    /**
     * All groups' URLs in tab order, so a pager position indexes straight into this list.
     */
    private ArrayList<String> bannersTotal = new ArrayList<>();

    /**
     * Each flag is set while one side updates the other, so the other side's listener skips its
     * own sync.
     */
    private boolean transformFromVp = false;
    private boolean transformFromTab = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAnimationIn();
        setContentView(R.layout.photoselect_activity_preview_banner_with_tab);
        // The transparent window background lets the screen behind show through during the
        // transition.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        initView();
        initData();
    }

    private void initView() {
        tlBannerTitle = (XTabLayout) $(R.id.tl_banner_title);
        vpBanner = (HackyViewPager) $(R.id.vp_banner);
        tvDetailIndicator = (TextView) $(R.id.tv_detail_indicator);
    }

    private void initData() {
        handleDataFromOuter();
        initTitleTab();
        initPageAdapter();
        // Needs at least one group and at least one image, because index 0 of both the format list
        // and the flat list is read here; the first page's counter starts at 1.
        tvDetailIndicator.setText(String.format(detailBottomFormat.get(0), 1));
        loadHolderImageView(bannersTotal.get(0));
    }

    @SuppressWarnings("unchecked")
    private void handleDataFromOuter() {
        // 处理数据
        Bundle bundle = getIntent().getBundleExtra("data");
        ArrayList<String> tabTitles = bundle.getStringArrayList(ARGUMENT_TITLE);
        // The unchecked cast needs an ArrayList of ArrayList<String>, and tabTitles needs at least
        // as many entries as there are groups.
        banners = (ArrayList<ArrayList<String>>) bundle.getSerializable(ARGUMENT_IMAGE_URL);

        for (int i = 0; i < banners.size(); i++) {//标题和导航分别对应着
            titles.add(getTabTitleFit(tabTitles.get(i), banners.get(i).size()));// 选项导航和导航项目标题一一对应起来，并附带上其图片数量
            detailBottomFormat.add(getBottomTabTitleFit(tabTitles.get(i), banners.get(i).size()));
            bannersTotal.addAll(banners.get(i));// 全部的图片连在一起
        }
        // Worked example: group sizes [3, 2, 4] give starts [0, 3, 5] and ends [2, 4, 8].
        tabIndexBordersStart = new int[banners.size()];
        tabIndexBordersEnd = new int[banners.size()];
        for (int i = 0; i < banners.size(); i++) {// 集合每个图片组的首尾索引
            if (i == 0) {// 第一个的话，首个就是左边Index，0，末尾就是右边Index
                tabIndexBordersStart[0] = 0;
                tabIndexBordersEnd[0] = banners.get(0).size() - 1;
            } else {// 超过一个的话，其后面的都是在前面首尾 + 1
                // A group with zero images gets an end one below its start, so no page ever maps
                // to it.
                tabIndexBordersStart[i] = tabIndexBordersEnd[i - 1] + 1;
                tabIndexBordersEnd[i] = tabIndexBordersEnd[i - 1] + banners.get(i).size();
            }
        }
    }

    private void initTitleTab() {
        tabList = new ArrayList<>(titles.size());
        for (int i = 0; i < titles.size(); i++) {
            XTabLayout.Tab tab = tlBannerTitle.newTab().setText(titles.get(i));
            // The tag holds the group index, which onTabSelected reads back to find that group's
            // first page.
            tab.setTag(i);
            tabList.add(tab);
            tlBannerTitle.addTab(tab);
        }
    }

    private void initPageAdapter() {
        BigPicPreviewPagerAdapter adapter = new BigPicPreviewPagerAdapter();
        // Built in the same flat order as bannersTotal, so adapter positions and bannersTotal
        // indices match.
        List<String> imageStrings = new ArrayList<>();
        for (List<String> banner : banners) {
            imageStrings.addAll(banner);
        }
        adapter.setImageUrlData(this, imageStrings);
        adapter.setDefaultBackgroundColorResource(R.color.photoselect_text_color_black_333333);
        vpBanner.setAdapter(adapter);
        vpBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The placeholder is hidden as soon as the pager moves, so only the live page is
                // visible.
                findViewById(R.id.iv).setVisibility(View.INVISIBLE);// 滑动时隐藏占位图
            }

            @Override
            public void onPageSelected(int position) {
                // A tab-driven jump has already set the tab and the counter, so only the
                // placeholder follows the page.
                if (transformFromTab) {
                    loadHolderImageView(bannersTotal.get(position));
                    return;
                }
                // Linear search for the group whose [start, end] range holds this position.
                for (int i = 0; i < tabIndexBordersEnd.length; i++) {
                    if (position >= tabIndexBordersStart[i] && position <= tabIndexBordersEnd[i]) {// 已知索引值，判断是位于第几个的
                        // With the guard on, onTabSelected returns early if select() reaches it,
                        // instead of jumping the pager to the group's first page.
                        transformFromVp = true;
                        tlBannerTitle.getTabAt(i).select();// 寻找到匹配索值的index，直接选中
                        // The counter is 1-based within the group: with starts [0, 3, 5], position
                        // 6 shows 6 - 5 + 1 = 2, which gives "Name2/4".
                        tvDetailIndicator.setText(String.format(detailBottomFormat.get(i), position - tabIndexBordersStart[i] + 1));
                        transformFromVp = false;
                        break;
                    }
                }
                // The placeholder mirrors the current page so that the exit transition shows this
                // image.
                loadHolderImageView(bannersTotal.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tlBannerTitle.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Skips the update when the pager drove the selection.
                if (transformFromVp) return;
                transformFromTab = true;
                int tag = (int) tab.getTag();
                // transformFromTab is still true while this runs, so the resulting onPageSelected
                // only reloads the placeholder.
                vpBanner.setCurrentItem(tabIndexBordersStart[tag]);// 根据不同的tab里对应的index来设置viewpager的位置
                // Always shows 1, because the pager now sits on the group's first page.
                tvDetailIndicator.setText(String.format(detailBottomFormat.get(tag), 1));// 变更底部文案
                transformFromTab = false;
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
            }
        });
    }

    @SuppressLint("DefaultLocale")
    private String getTabTitleFit(String title, int size) {
        // For example, "Name" with 3 gives "Name(3)".
        return String.format("%s(%d)", title, size);
    }

    @SuppressLint("DefaultLocale")
    private String getBottomTabTitleFit(String title, int size) {
        // Not formatted here: returns a pattern such as "Name%s/4", and its %s gets the 1-based
        // page number later.
        return title + "%s/" + size;
    }

    private void loadHolderImageView(String imgUrl) {
        // Below Lollipop there is no shared-element transition, so the placeholder is not loaded.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        RequestOptions options = new RequestOptions();
        // Loads at full size with no crossfade and caches the decoded resource on disk.
        options.dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        // 设置图片处理为自动识别大小的
        Glide.with(AppContextHolder.getApplicationContext())
                .load(ImageLoadUtils.clipImageUrl(IImage.OriginSize.LARGE, imgUrl))
                .apply(options)
                .into((ImageView) findViewById(R.id.iv));
    }

    private void setAnimationIn() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {// 普通的缩放动画
            vpBanner.setVisibility(View.VISIBLE);
            overridePendingTransition(R.anim.scale_in, 0);
        } else {// 高级点高级点的Transition动画
            setEnterSharedElementCallback(new SharedElementCallback() {// 虽然英文上是进入，但是也代表着返回时
                @Override
                public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                    // The pager appears only once the shared element has landed, and the
                    // placeholder takes the shared transition name so the return transition can
                    // use it.
                    vpBanner.setVisibility(View.VISIBLE);
                    findViewById(R.id.iv).setTransitionName(getString(R.string.shared_transition_name));
                }
            });
        }

    }


    // 退出时隐藏 ViewPager，显示占位图用于返回动画
    @Override
    public void finish() {
        // On API 21 and later the pager is removed, so the placeholder, which mirrors the current
        // page, is what the exit transition animates.
        if (Build.VERSION.SDK_INT >= 21) vpBanner.setVisibility(View.GONE);
        findViewById(R.id.iv).setVisibility(View.VISIBLE);
        super.finish();
    }

    @Override
    public boolean needWhiteStatusBar() {
        return false;
    }

}
