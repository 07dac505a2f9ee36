/*
 * Shows one home channel tab as a pull-to-refresh list whose header holds a horizontal coach
 * strip, a horizontal live room strip and a recommended-class section, and fills the list with
 * recommended rooms. Arguments set the category, tab position and recommend flag. loadData fires
 * up to three requests, and their callbacks toggle each section's visibility and share the hasData
 * counter that decides when to show the empty layout. EventBus events reload the tab, either
 * unconditionally or when a channel change targets this tab's position. The fragment registers on
 * view creation and unregisters in onDestroy.
 */
package com.renmera.litta.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.business.base.BaseFragment;
import com.common.business.config.H5Config;
import com.common.business.router.RouterHelper;
import com.common.business.router.UrlRouter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renmera.litta.R;
import com.renmera.litta.home.HomeApi;
import com.renmera.litta.home.LoginClickGuard;
import com.renmera.litta.home.adapter.HomeItemCoachAdapter;
import com.renmera.litta.home.adapter.HomeItemLiveRoomAdapter;
import com.renmera.litta.home.adapter.RecommendAdapter;
import com.renmera.litta.home.bean.ChannelTagBean;
import com.renmera.litta.home.bean.CoachListBean;
import com.renmera.litta.home.bean.LiveRecommendRoomsRsq;
import com.renmera.litta.home.bean.LiveRoomBean;
import com.renmera.litta.mirrorcontrol.MirrorHelper;
import com.renmera.litta.model.KeyValueHolder;
import com.renmera.net.ApiCallback;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeItemFragment extends BaseFragment {

    RecommendAdapter homeItemAdapter;
    public final String TAG = "HomeItemFragment";
    PullToRefreshListView rvHomeItem;

    RecyclerView rvCoach, rvLiveRoom;
    LinearLayout llContentCoach, llContentLiveRoom;
    ConstraintLayout cl_recommend_class;
    RelativeLayout rl_null_layout;

    /**
     * Cached by createInstance so repeated calls return the same fragment object; nothing in this
     * class resets it.
     */
    public static HomeItemFragment instance;

    private boolean isRecommendChannel;
    private int tabPosition;
    private String liveCategory = "";
    /**
     * Empty-result counter for one load: 0 when loadData starts, 1 after an empty live-room or
     * recommend result, and 2 once either of them returns data.
     */
    private int hasData = 0;

    /**
     * Returns the cached instance, creating it on the first call; it sets no arguments, so
     * initView keeps its defaults unless the caller sets them.
     */
    public static HomeItemFragment createInstance() {
        if (instance == null) {
            instance = new HomeItemFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_item, container, false);
        // Registration follows initView, so refresh events only arrive once the views and the
        // adapter exist.
        initView(view);
        EventBus.getDefault().register(this);
        return view;
    }

    public void initView(View view) {
        // Without arguments the field defaults stay: empty category, tab 0, non-recommend channel.
        if (getArguments() != null) {
            liveCategory = getArguments().getString("liveCategory", "");
            isRecommendChannel =
                getArguments().getBoolean("isRecommendChannel", false);
            tabPosition =
                getArguments().getInt("tabPosition", 0);
        }
        rvHomeItem = view.findViewById(R.id.lv_home_item);
        rl_null_layout = view.findViewById(R.id.rl_null_layout);
        homeItemAdapter = new RecommendAdapter(getContext());
        rvHomeItem.setAdapter(homeItemAdapter);
        // A pull reruns the whole load with the current fields; only the recommend callbacks call
        // onRefreshComplete, so the spinner stops when that request ends.
        rvHomeItem.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(isRecommendChannel, liveCategory);
            }
        });
        // initHeaderView assigns the header views, so it must run before loadData, whose callbacks
        // use them.
        initHeaderView();
        loadData(isRecommendChannel, liveCategory);
    }

    private void initHeaderView() {
        // Inflated without a parent because the ListView attaches it as a header.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_home_item_header, null, false);
        rvCoach = headerView.findViewById(R.id.rv_coach);
        rvLiveRoom = headerView.findViewById(R.id.rv_live_room);
        llContentCoach = headerView.findViewById(R.id.ll_content_coach);
        llContentLiveRoom = headerView.findViewById(R.id.ll_content_live_room);
        cl_recommend_class = headerView.findViewById(R.id.cl_recommend_class);

        // The lambdas read this fragment's context and activity at click time rather than at
        // setup.
        HomeItemFragment fragment = this;
        headerView.findViewById(R.id.tvHomeRecommendMore).setOnClickListener(LoginClickGuard.poxy(v -> {
            Bundle args = new Bundle();
            // MirrorHelper.isSelection() is evaluated at click time, so the URL carries its
            // current value.
            args.putString("url", H5Config.HOST_H5 + "/lk-live-applet/packageA/litta-app/playback/index?selection=" + MirrorHelper.isSelection());
            RouterHelper.goRouter(fragment.getContext(), "/web/h5", args);
        }));

        // Switches via a deep link with tab_index=2 instead of opening a page directly.
        headerView.findViewById(R.id.tvHomeLive).setOnClickListener(v->new UrlRouter(fragment.getActivity()).router("lekefitness://app.renmera.com/platform/main?tab_index=2"));

        rvHomeItem.getListView().addHeaderView(headerView);
    }

    private void loadData(boolean isRecommendChannel, String liveCategory) {
        // Reset so empty results from a previous load don't count toward showing the empty view.
        hasData = 0;
        //加载教练列表
        if (isRecommendChannel) {
            pend(HomeApi.getRecCoachList(new ApiCallback<CoachListBean>() {
                @Override
                public void onSuccess(CoachListBean coachBean) {
                    // A null bean, null data or an empty list all hide the strip.
                    if (coachBean == null || coachBean.getData() == null || coachBean.getData().size() == 0) {
                        llContentCoach.setVisibility(View.GONE);
                    } else {
                        llContentCoach.setVisibility(View.VISIBLE);
                        //设置横向滑动
                        rvCoach.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                        HomeItemCoachAdapter coachAdapter = new HomeItemCoachAdapter(getContext(), coachBean.getData());
                        rvCoach.setAdapter(coachAdapter);
                    }
                }

                @Override
                public void onError(ApiResponse error) {
                    super.onError(error);
                    // Errors and failures hide the strip, just as an empty result does.
                    llContentCoach.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(ApiRequest request, ApiCallback callback, Request response) {
                    super.onFailure(request, callback, response);
                    llContentCoach.setVisibility(View.GONE);
                }
            }));
        }

        //加载直播间
        pend(HomeApi.getLiveRooms(isRecommendChannel, liveCategory, MirrorHelper.isSelection(),
            new ApiCallback<LiveRoomBean>() {
                @Override
                public void onSuccess(LiveRoomBean bean) {
                    // An empty result counts toward the empty view through showNullView; the error
                    // paths below do not.
                    if (bean == null || bean.getData() == null || bean.getData().size() == 0) {
                        llContentLiveRoom.setVisibility(View.GONE);
                        showNullView();
                    } else {
                        //设置横向滑动
                        rvLiveRoom.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                        HomeItemLiveRoomAdapter liveRoomAdapter = new HomeItemLiveRoomAdapter(getContext(), bean.getData());
                        rvLiveRoom.setAdapter(liveRoomAdapter);

                        llContentLiveRoom.setVisibility(View.VISIBLE);
                        // Setting 2 means a later empty recommend result sets hasData to 1 without
                        // showing the empty view.
                        hasData = 2;
                        rl_null_layout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(ApiResponse error) {
                    super.onError(error);
                    llContentLiveRoom.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(ApiRequest request, ApiCallback callback, Request response) {
                    super.onFailure(request, callback, response);
                    llContentLiveRoom.setVisibility(View.GONE);
                }
            }));

        pend(HomeApi.getLiveRecommendRooms(isRecommendChannel, liveCategory, MirrorHelper.isSelection(), new ApiCallback<LiveRecommendRoomsRsq>() {
            @Override
            public void onSuccess(LiveRecommendRoomsRsq recommend) {
                // Called on every outcome, including both error paths below, so the refresh
                // indicator always stops.
                rvHomeItem.onRefreshComplete();
                if (recommend == null || recommend.getData() == null || recommend.getData().size() == 0) {
                    // Clears the previous rooms so a refresh that returns nothing leaves no stale
                    // items.
                    homeItemAdapter.clearData();
                    cl_recommend_class.setVisibility(View.GONE);
                    showNullView();
                } else {
                    homeItemAdapter.setList(recommend.getData());
                    cl_recommend_class.setVisibility(View.VISIBLE);
                    hasData = 2;
                    rl_null_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(ApiResponse error) {
                super.onError(error);
                // Errors hide the section but leave hasData unchanged, so this path never shows
                // the empty view.
                cl_recommend_class.setVisibility(View.GONE);
                rvHomeItem.onRefreshComplete();
            }

            @Override
            public void onFailure(ApiRequest request, ApiCallback callback, Request response) {
                super.onFailure(request, callback, response);
                cl_recommend_class.setVisibility(View.GONE);
                rvHomeItem.onRefreshComplete();
            }
        }));

    }

    // The empty view shows only after both the live room and the recommend requests came back empty
    private void showNullView() {
        // Example: live rooms come back empty, so 0 becomes 1 and nothing shows; recommend comes
        // back empty next, sees 1 and shows the layout. If either had returned data first, hasData
        // would be 2, and the later empty call only sets it to 1.
        if (hasData == 1) {
            rl_null_layout.setVisibility(View.VISIBLE);
        }
        hasData = 1;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(KeyValueHolder holder) {

        // Key 1 reloads with the current fields; key 2 reloads only the tab whose position
        // matches, after taking its category and flag; other keys are ignored.
        switch (holder.key) {
            case 1:
                loadData(isRecommendChannel, liveCategory);
                break;
            case 2:
                // The instanceof check also skips a null value.
                if (holder.value instanceof ChannelTagBean) {
                    ChannelTagBean channelTagBean = ((ChannelTagBean) (holder).value);
                    if (tabPosition == channelTagBean.getTabPosition()) {
                        isRecommendChannel = channelTagBean.isRecommendChannel();
                        liveCategory = channelTagBean.getLiveCategory();
                        loadData(isRecommendChannel, liveCategory);
                    }
                }
                break;

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Events posted after this point no longer reach this fragment.
        EventBus.getDefault().unregister(this);
    }
}
