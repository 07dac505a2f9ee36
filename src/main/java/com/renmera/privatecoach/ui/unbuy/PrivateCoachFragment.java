/*
 * Places one of two child screens in fm_private_coach: MinePTFragment when the purchase-status
 * request reports a purchase, or PrivateCoachUnBuyFragment when it does not. The request runs on
 * each onResume, each time the fragment is shown again, and from either retry button. The callback
 * built in initData chooses the child and switches between the failure and error layouts. A
 * loading dialog appears only for the first request. Tab visibility is tracked in atCurrTab and
 * passed to the not-purchased child.
 */
package com.renmera.privatecoach.ui.unbuy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.common.business.base.BaseFragment;
import com.renmera.net.ApiCallback;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.privatecoach.R;
import com.renmera.privatecoach.api.CoachApi;
import com.renmera.privatecoach.bean.PurchaseBean;
import com.renmera.privatecoach.ui.buyed.MinePTFragment;
import com.renmera.sdk.common.utils.LogUtils;

import okhttp3.Request;

public class PrivateCoachFragment extends BaseFragment {

    public  final String TAG = "PrivateCoachFragment";
    private boolean atCurrTab = true;
    private boolean isFirstLoad = true;
    /**
     * createInstance fills this static field on its first call and returns that same instance
     * afterwards.
     */
    public static PrivateCoachFragment instance;

    public static PrivateCoachFragment createInstance() {
        if (instance == null) {
            instance = new PrivateCoachFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_private_coach, container, false);
        initView(view);
        initData();
        return view;
    }


    public void initView(View view) {
        fragmentManager = getFragmentManager();

        flNetworkFailed = view.findViewById(R.id.fl_network_failed_layout);
        flNetworkError = view.findViewById(R.id.fl_network_error_layout);
        // The retry lambdas read callBack when clicked, so it is enough that initData assigns it
        // after initView.
        view.findViewById(R.id.btn_failed_refresh).setOnClickListener((View v) -> {
            pend(CoachApi.getPurchase(callBack));
        });
        view.findViewById(R.id.btn_error_refresh).setOnClickListener((View v) -> {
            pend(CoachApi.getPurchase(callBack));
        });

    }

    private ApiCallback<PurchaseBean> callBack ;
    private void initData() {
        // Every outcome hides the loading dialog. Failure shows only the failure layout, error
        // shows only the error layout, and success hides both.
        callBack = new ApiCallback<PurchaseBean>() {
            @Override
            public void onSuccess(PurchaseBean purchase) {
                hideLoadingDialog();
                // A null result skips switching children but still hides both error layouts.
                if (purchase != null) {
                    selectFragment(purchase.getData().isPurchase());
                }
                flNetworkFailed.setVisibility(View.GONE);
                flNetworkError.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(ApiRequest request, ApiCallback apiCallback, Request response) {
                super.onFailure(request, apiCallback, response);
                hideLoadingDialog();
                flNetworkFailed.setVisibility(View.VISIBLE);
                flNetworkError.setVisibility(View.GONE);
            }

            @Override
            public void onError(ApiResponse response) {
                super.onError(response);
                hideLoadingDialog();
                flNetworkFailed.setVisibility(View.GONE);
                flNetworkError.setVisibility(View.VISIBLE);
            }
        };
    }

    private FrameLayout flNetworkFailed;//请求失败布局

    private FrameLayout flNetworkError;

    Fragment fragment;
    FragmentManager fragmentManager;

    /**
     * A new child is created only when the current one is of the other type, so repeated identical
     * results keep the same instance. The replace is still committed every time.
     * commitAllowingStateLoss lets the commit go through even after state has been saved.
     */
    private void selectFragment(boolean isBuy) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if(isBuy){
            if(!(fragment instanceof MinePTFragment)){
                fragment = MinePTFragment.createInstance();
            }

            if(fragment!=null)
                transaction.replace(R.id.fm_private_coach,fragment);

        }else{
            if(!(fragment instanceof PrivateCoachUnBuyFragment)){
                fragment = PrivateCoachUnBuyFragment.createInstance();
                Bundle bundle = new Bundle();
                // atCurrTab reaches the child as an argument only when the child is created. Later
                // changes reach it through onHiddenChanged.
                bundle.putBoolean("atCurrTab", atCurrTab);
                fragment.setArguments(bundle);
            }

            if(fragment!=null)
                transaction.replace(R.id.fm_private_coach,fragment);
        }
        transaction.commitAllowingStateLoss();
    }
    @Override
    public void onResume() {
        super.onResume();
        getPurchase();
    }
    private void getPurchase(){
        LogUtils.d(TAG,"getPurchase===================刷新私教购买状态");
        // Only the first request shows the loading dialog. Later refreshes on resume or show run
        // without it.
        if(isFirstLoad){
            isFirstLoad = false;
            showLoadingDialog();
            // The first dialog cannot be dismissed by the user until the callback hides it.
            if(customDialog!=null)
                customDialog.setCancelable(false);
        }
        pend(CoachApi.getPurchase(callBack));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Being hidden means this tab is not current. The value is forwarded to the not-purchased
        // child, whose adapter pauses or resumes its video from it.
        atCurrTab = !hidden;
        if(fragment!=null && fragment instanceof PrivateCoachUnBuyFragment){
            ((PrivateCoachUnBuyFragment)fragment).onHiddenChanged(hidden);
        }
        // Showing the tab again refreshes the purchase status, so the child is swapped if the
        // status has changed.
        if(!hidden)
            getPurchase();
    }
}
