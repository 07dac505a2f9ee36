/*
 * Shows the home screen: a search bar, a row of channel tabs and a pager with one HomeItemFragment
 * per channel. initData loads the search hint and then the channel list; a non-empty list fills
 * showTabList and rebuilds the pages and tabs through createTabView and initTabView, then loads
 * the filter list into filterTabList. Failed or empty channel loads show the network error layout,
 * whose refresh button retries the load. The channel dialog needs both lists to be filled, and
 * saving a choice there reloads the channel list. EventBus events with key 3 update the search
 * bar's mirror state.
 */
package com.renmera.litta.home.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.business.base.BaseFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.renmera.litta.R;
import com.renmera.litta.home.HomeApi;
import com.renmera.litta.home.LoginClickGuard;
import com.renmera.litta.home.adapter.HomeFragmentStatePagerAdapter;
import com.renmera.litta.home.bean.ChannelTab;
import com.renmera.litta.home.bean.ChannelTagBean;
import com.renmera.litta.home.bean.DynamicConfigRsq;
import com.renmera.litta.home.bean.HomeChannelFilterRsq;
import com.renmera.litta.home.bean.HomeChannelRsq;
import com.renmera.litta.home.channel.ChannelDialog;
import com.renmera.litta.home.widget.HomeBarView;
import com.renmera.litta.model.KeyValueHolder;
import com.renmera.net.ApiCallback;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.net.model.CommonResponse;
import com.renmera.privatecoach.bean.PageItem;
import com.renmera.privatecoach.view.MagicViewPager;
import com.renmera.sdk.common.utils.EncryptUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Desc: 首页内容Fragment
 */
public class HomePageFragment extends BaseFragment {

    private FrameLayout flNetworkError;
    private HomeBarView hvHomeBar;
    private ImageView ivChannelMore;
    private TabLayout tabLayout;
    private MagicViewPager mViewPager;
    private HomeFragmentStatePagerAdapter mVPAdapter;
    public final String TAG = "HomePageFragment";
    private ArrayList<PageItem> pagerItems = new ArrayList<>();
    private List<ChannelTab> showTabList = new ArrayList<>();
    private List<ChannelTab> filterTabList = new ArrayList<>();
    /**
     * Scratch holder that each tab styling pass overwrites; no state is kept in it between calls.
     */
    private TabHolder holder;
    /**
     * Hash of the last tab list that was built, so an unchanged reload skips the rebuild; initView
     * resets it so a new view always builds its tabs.
     */
    private String tabMd5 = "";
    private Activity activity;
    private TabLayout.OnTabSelectedListener tabSelectedListener;

    /**
     * Returns the shared instance, creating it on first use; onDestroy clears it so the next call
     * makes a fresh fragment.
     */
    public static HomePageFragment createInstance() {
        if (instance == null) {
            instance = new HomePageFragment();
        }
        return instance;
    }

    public static HomePageFragment instance;




    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_page, container, false);
        initView(rootView);
        initData();
        // onCreateView can run again for the same fragment when its view is recreated, while
        // unregistering only happens in onDestroy, so the check stops a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    private void initView(View rootView) {
        tabMd5 = "";
        activity = getActivity();
        flNetworkError = rootView.findViewById(R.id.fl_network_error_layout);
        hvHomeBar = rootView.findViewById(R.id.hvHomeBar);
        ivChannelMore = rootView.findViewById(R.id.iv_channel_more);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        mViewPager = rootView.findViewById(R.id.vp_content);

        // Retries the channel load after an error.
        rootView.findViewById(R.id.btn_error_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getChannelList();
            }
        });

        ivChannelMore.setOnClickListener(LoginClickGuard.poxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog needs both the shown and the available channels, so clicks are
                // ignored until both loads have succeeded.
                if (showTabList.size() == 0 || filterTabList.size() == 0) {
                    return;
                } else {
                    // The dialog is placed at the bottom edge of the home bar; the search box is
                    // hidden while it is open and shown again in onDismiss.
                    ChannelDialog dialog = new ChannelDialog(activity, hvHomeBar.getBottom(), showTabList, filterTabList);
                    dialog.setListener(new ChannelDialog.ChannelListener() {
                        @Override
                        public void onFinishClick(String channelIdsList) {
                            pend(HomeApi.updateChannelList(channelIdsList, new ApiCallback<CommonResponse>() {
                                @Override
                                public void onSuccess(CommonResponse response) {
                                    // Only a response code of "0" counts as saved; the reload then
                                    // rebuilds the tabs if the new list hashes differently.
                                    if (response != null && TextUtils.equals(response.getCode(), "0")) {
                                        getChannelList();
                                    }
                                }
                            }));
                        }

                        @Override
                        public void onDismiss() {
                            hvHomeBar.setShowSearch(true);
                        }
                    });
                    hvHomeBar.setShowSearch(false);
                    dialog.show();
                }
            }
        }));

        // The adapter starts empty; createTabView supplies the pages once the channel list
        // arrives.
        mViewPager.setNestedpParent((ViewGroup) mViewPager.getParent());
        mVPAdapter = new HomeFragmentStatePagerAdapter(getChildFragmentManager(), null);
        mViewPager.setAdapter(mVPAdapter);
        tabLayout.setupWithViewPager(mViewPager);
    }

    private void initData() {
        pend(HomeApi.getDynamicConfig(new ApiCallback<DynamicConfigRsq>() {
            @Override
            public void onSuccess(DynamicConfigRsq dynamicConfigRsq) {
                // The hint is only changed when the config and its data are both present;
                // otherwise the bar keeps its current hint.
                if (dynamicConfigRsq != null && dynamicConfigRsq.data != null) {
                    hvHomeBar.setHint(dynamicConfigRsq.data.placeholder);
                }
            }
        }));
        getChannelList();
    }

    private void getChannelList() {
        pend(com.renmera.litta.home.HomeApi.getChannelList(new ApiCallback<HomeChannelRsq>() {
            @Override
            public void onError(ApiResponse response) {
                super.onError(response);
                // Both request errors and transport failures leave the current tabs as they are
                // and only show the error layout.
                flNetworkError.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(ApiRequest apiRequest, ApiCallback apiCallback, Request realResponse) {
                super.onFailure(apiRequest, apiCallback, realResponse);
                flNetworkError.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(HomeChannelRsq homeChannelRsq) {
                // A null response, missing data or an empty tab list is treated like an error and
                // shows the error layout.
                if (homeChannelRsq != null && homeChannelRsq.getData() != null && homeChannelRsq.getData().getTbs() != null && homeChannelRsq.getData().getTbs().size() > 0) {
                    showTabList.clear();
                    showTabList.addAll(homeChannelRsq.getData().getTbs());
                    createTabView(showTabList);
                    flNetworkError.setVisibility(View.GONE);

                    // The filter list is requested only after the shown tabs are stored, so
                    // removeAll can drop every entry equal to a shown tab; filterTabList then
                    // holds only channels not yet on screen.
                    pend(com.renmera.litta.home.HomeApi.getChannelFilterList(new ApiCallback<HomeChannelFilterRsq>() {
                        @Override
                        public void onSuccess(HomeChannelFilterRsq rsq) {
                            if (rsq != null && rsq.getData() != null) {
                                filterTabList.clear();
                                filterTabList.addAll(rsq.getData());
                                filterTabList.removeAll(showTabList);
                            }
                        }
                    }));
                    return;
                }
                flNetworkError.setVisibility(View.VISIBLE);
            }
        }));
    }

    private void createTabView(List<ChannelTab> list) {
        if (list == null || list.size() < 1) {
            return;
        }

        // Hashes the JSON form of the list; for example a refresh that returns the same tabs in
        // the same order gives the same hash and returns early, keeping the current pages and
        // selection.
        String md5 = EncryptUtils.MD5(new Gson().toJson(list));
        if (TextUtils.equals(md5, tabMd5)) {
            return;
        }

        tabMd5 = md5;

        // Moves back to the first page before the old pages are replaced, so the pager is not left
        // on a position the new list may not have.
        if (pagerItems.size() > 0) {
            mViewPager.setCurrentItem(0);
        }
        pagerItems.clear();
        for (int i = 0; i < list.size(); i++) {
            // A null entry still gets a page, with an empty title and category.
            String tagTitle = list.get(i) != null ? list.get(i).getTabName() : "";
            String liveCategory = list.get(i) != null ? list.get(i).getLiveCategory() : "";
            Bundle bundle = new Bundle();
            // Each page learns its category and index, and only the first page is flagged as the
            // recommend channel.
            bundle.putBoolean("isRecommendChannel", i == 0);
            bundle.putString("liveCategory", liveCategory);
            bundle.putInt("tabPosition", i);

            // Announces each tab's category, index and recommend flag as a key 2 event.
            EventBus.getDefault().post(new KeyValueHolder<>(2, new ChannelTagBean(liveCategory, i, i == 0)));
            PageItem pageItem = PageItem.of(activity, tagTitle, HomeItemFragment.class, bundle, 0);
            pagerItems.add(pageItem);
        }
        mVPAdapter.setPages(pagerItems);
        // Saving is turned off so the pager does not restore a saved state over the freshly built
        // pages.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setSaveEnabled(false);

        // Linking again recreates the tabs from the new pages, so the custom views must be applied
        // afterwards in initTabView.
        tabLayout.setupWithViewPager(mViewPager);
        initTabView();
    }

    private void initTabView() {

        holder = null;
        // Assumes the tab count equals showTabList's size, which holds because the pages were just
        // built from that list.
        for (int i = 0; i < showTabList.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.view_tab_text);
            holder = new TabHolder(tab.getCustomView());
            String tagTitle = showTabList.get(i) != null ? showTabList.get(i).getTabName() : "";
            holder.mTabItemName.setText(tagTitle);
            // The listener is not yet attached when the first tab is selected, so its selected
            // style is applied here by hand.
            if (i == 0) {
                holder.mTabItemName.setSelected(true);
                holder.mTabItemName.setTypeface(null, Typeface.BOLD);
                holder.mTabItemName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                holder.mTabItemName.setTextColor(Color.parseColor("#5bc9ca"));
            }
        }
        // Each rebuild adds a new listener, so the previous one is removed first to keep only one
        // styling the tabs.
        if (tabSelectedListener != null) {
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        }
        tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //更改tablayout 的tab 被选中时的字体大小等属性
                if (tab.getCustomView() != null) {
                    // Selected tabs use 20dip bold text in the accent colour; onTabUnselected
                    // undoes this with 14dip normal text.
                    holder = new TabHolder(tab.getCustomView());
                    holder.mTabItemName.setSelected(true);
                    holder.mTabItemName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    holder.mTabItemName.setTypeface(null, Typeface.BOLD);
                    holder.mTabItemName.setTextColor(Color.parseColor("#5bc9ca"));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //更改tablayout 的tab 没选中时的字体大小等属性
                if (tab.getCustomView() != null) {
                    holder = new TabHolder(tab.getCustomView());
                    holder.mTabItemName.setSelected(false);
                    holder.mTabItemName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    holder.mTabItemName.setTypeface(null, Typeface.NORMAL);
                    holder.mTabItemName.setTextColor(Color.parseColor("#80333333"));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Only the shared instance clears the static field, so destroying some other instance
        // leaves it in place.
        if (instance == this) {
            instance = null;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(KeyValueHolder holder) {
        // Only key 3 events carrying an Integer are handled; any other key or value type is
        // ignored.
        if (holder.key == 3 && holder.value instanceof Integer) {
            hvHomeBar.setMirrorState((Integer) holder.value);
        }
    }

    /**
     * Looks up the title text view inside a tab's custom view.
     */
    class TabHolder {
        TextView mTabItemName;

        TabHolder(View tabItemView) {
            mTabItemName = tabItemView.findViewById(R.id.tv_title);
        }
    }
}
