/*
 * Shows a two-column grid of coaches that loads page by page, plus a home response whose expUrl
 * drives the order button and which is also passed to the adapter. initView builds the adapter
 * over coachList and starts two independent requests: the first coach page and the home data. Each
 * later page is requested when the adapter calls onLoadMore. Adapter positions hold one full-width
 * item at 0, the coaches at 1..coachList.size(), and one full-width item after them. Resume, pause
 * and hidden changes are forwarded to the adapter, and onDestroy releases its player and clears
 * the static instance.
 */
package com.renmera.privatecoach.ui.unbuy;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.business.base.BaseFragment;
import com.common.business.config.H5Config;
import com.common.business.router.UrlRouter;
import com.renmera.net.ApiCallback;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.privatecoach.R;
import com.renmera.privatecoach.api.CoachApi;
import com.renmera.privatecoach.bean.CoachListBean;
import com.renmera.privatecoach.bean.PrivateCoachHomeResponse;
import com.renmera.privatecoach.util.PrivateCoachUtils;
import com.renmera.sdk.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.jetbrains.annotations.NotNull;

/**
 * Desc : 私教首页 没有购买过私教课
 */
public class PrivateCoachUnBuyFragment extends BaseFragment {
    /**
     * Tag used only by the log line in onHiddenChanged.
     */
    public final String TAG = "PrivateCoachUnBuyFragment";
    /**
     * Set by createInstance and cleared in onDestroy only while it still points to the fragment
     * being destroyed.
     */
    public static PrivateCoachUnBuyFragment instance;
    RecyclerView rvCoach;
    PrivateCoachAdapter privateCoachAdapter;
    Button btnOrderClass;
    /**
     * Starts true, can be overridden by the "atCurrTab" argument, is handed to the adapter once at
     * creation, and is then updated through onHiddenChanged.
     */
    boolean atCurrTab = true;
    /**
     * Next page number to request, starting at 1; it moves forward only after a non-empty page
     * arrives, so a failed request asks for the same page again on the next load-more.
     */
    private int currPage = 1;
    private final int pageSize = 10;
    /**
     * The same list object is passed to the adapter's constructor; new pages are appended here and
     * the adapter is then told which range was inserted.
     */
    List<CoachListBean.CoachBean> coachList = new ArrayList<>();
    /**
     * Null until loadPageExpHome succeeds, so order-button clicks before then do nothing.
     */
    PrivateCoachHomeResponse homeResponse;

    /**
     * Returns one shared fragment held in a static field. Later calls reuse the same object,
     * together with its coachList and currPage, until it is destroyed.
     */
    public static PrivateCoachUnBuyFragment createInstance() {
        if (instance == null) {
            instance = new PrivateCoachUnBuyFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_private_coach_unbuy, container, false);
        // The default stays true unless the argument key is actually present.
        if (getArguments() != null && getArguments().containsKey("atCurrTab")) {
            atCurrTab = getArguments().getBoolean("atCurrTab");
        }
        initView(view);
        return view;
    }


    public void initView(View view) {
        rvCoach = (RecyclerView) view.findViewById(R.id.rv_coach);
        btnOrderClass = (Button) view.findViewById(R.id.btn_order_class);
        // Clicks go to this fragment's onClick, which acts only on the order button.
        btnOrderClass.setOnClickListener(this);
        privateCoachAdapter = new PrivateCoachAdapter(getContext(), coachList, atCurrTab);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        // Position 0 and the position just after the last coach take both columns; with 4 coaches,
        // positions 0 and 5 are full width and 1 to 4 form two rows of two.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0 || coachList.size() + 1 == position) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        rvCoach.setLayoutManager(gridLayoutManager);
        rvCoach.setAdapter(privateCoachAdapter);
        rvCoach.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(@NonNull @NotNull Canvas c, @NonNull @NotNull RecyclerView parent, @NonNull @NotNull RecyclerView.State state) {
                super.onDraw(c, parent, state);

            }

            @Override
            public void getItemOffsets(@NonNull @NotNull Rect outRect, @NonNull @NotNull View view, @NonNull @NotNull RecyclerView parent, @NonNull @NotNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Full-width positions (0 and coachList.size()+1) and a view with no adapter
                // position (-1) get no offsets; this test must use the same bounds as the span
                // lookup.
                final int itemPosition = parent.getChildAdapterPosition(view);
                if (itemPosition <= 0 || itemPosition >= coachList.size() + 1) {
                    return;
                }
                // Because position 0 fills a row, odd positions land in the left column and even
                // ones in the right; position 1 gets 16dp left and 6dp right, position 2 gets 6dp
                // left and 16dp right, and both get 11dp top.
                switch (itemPosition % 2) {
                    case 0:
                        outRect.left = PrivateCoachUtils.dp2px(getContext(), 6);
                        outRect.top = PrivateCoachUtils.dp2px(getContext(), 11);
                        outRect.right = PrivateCoachUtils.dp2px(getContext(), 16);
                        break;
                    case 1:
                        outRect.left = PrivateCoachUtils.dp2px(getContext(), 16);
                        outRect.top = PrivateCoachUtils.dp2px(getContext(), 11);
                        outRect.right = PrivateCoachUtils.dp2px(getContext(), 6);
                        break;

                }
            }
        });
        // onLoadMore fetches the next page, onItemClick opens the H5 coach page with the coach's
        // id, onMoreRightClick opens the URL it is given, and onPlayClick does nothing.
        privateCoachAdapter.setOnViewClickListener(new PrivateCoachAdapter.OnCoachActionListener() {
            @Override
            public void onLoadMore() {
                loadCoachList();
            }

            @Override
            public void onItemClick(CoachListBean.CoachBean coachBean) {
                new UrlRouter(getActivity()).router(H5Config.HOST_H5 + "/lk-live-applet/packageA/pages/coach/index?coachId=" + coachBean.getCoachId());

            }

            @Override
            public void onMoreRightClick(String moreUrl) {
                new UrlRouter(getActivity()).router(moreUrl);

            }

            @Override
            public void onPlayClick() {

            }
        });
        // The two requests do not depend on each other; each result updates the adapter on its
        // own.
        loadCoachList();
        loadPageExpHome();
    }

    private void loadCoachList() {
        pend(CoachApi.pageCoachList(currPage, pageSize, new ApiCallback<CoachListBean>() {
            @Override
            public void onSuccess(CoachListBean listBean) {
                // An empty or missing page marks the list as fully loaded and returns without
                // touching currPage.
                if (listBean.getData() == null || listBean.getData().size() == 0) {
                    privateCoachAdapter.setLoadAll(true);
                    return;
                }
                coachList.addAll(listBean.getData());
                // A short page marks the end; for example, 7 items with a page size of 10 sets
                // loadAll to true.
                privateCoachAdapter.setLoadAll(listBean.getData().size() < pageSize);
                // The +1 skips the item at position 0; when 10 coaches grow to 17, insertion
                // starts at 17-7+1=11 with a count of 7, covering positions 11 to 17.
                privateCoachAdapter.notifyItemRangeInserted(coachList.size() - listBean.getData().size() + 1, listBean.getData().size());
                currPage++;
            }

            @Override
            public void onError(ApiResponse apiResponse) {
                // No extra handling on error, and currPage is unchanged.
                super.onError(apiResponse);
            }

            @Override
            public void onFailure(ApiRequest apiRequest, ApiCallback callback, Request response) {
                super.onFailure(apiRequest, callback, response);

            }
        }));
    }

    private void loadPageExpHome() {
        pend(CoachApi.pageExpHome(new ApiCallback<PrivateCoachHomeResponse>() {

            @Override
            public void onSuccess(PrivateCoachHomeResponse response) {
                // A null response is ignored, so any earlier homeResponse and adapter data stay in
                // place.
                if (response != null) {
                    homeResponse = response;
                    privateCoachAdapter.setPrivateCoachHomeResponse(response);
                }
            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is null if onCreateView never ran.
        if (privateCoachAdapter != null) {
            privateCoachAdapter.releaseVodPlayer();
        }
        // The static reference is cleared only when it is this fragment, so a newer instance
        // stored by createInstance is kept.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == btnOrderClass) {
            // Every link in the chain is null-checked; the click is ignored until home data with
            // an expUrl has loaded.
            if (homeResponse != null && homeResponse.getData() != null && homeResponse.getData().getExpUrl() != null) {
                new UrlRouter(getActivity()).router(homeResponse.getData().getExpUrl());

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (privateCoachAdapter != null) {
            // The adapter's resume flag follows the fragment: true here and false in onPause.
            privateCoachAdapter.setHasResume(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (privateCoachAdapter != null) {
            privateCoachAdapter.setHasResume(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.d(TAG, "dev==================================onHiddenChanged======hidden:" + hidden);
        // A hidden fragment is treated as not being on the current tab.
        if (privateCoachAdapter != null) {
            privateCoachAdapter.setAtCurrTab(!hidden);
        }
    }
}
