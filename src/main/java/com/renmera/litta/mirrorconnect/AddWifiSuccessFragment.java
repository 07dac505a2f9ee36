/*
 * Final success screen of the connection flow: it plays a one-shot GIF and, once the GIF
 * completes, reveals the top text and a button. That button returns to the main activity and
 * finishes the current one. The cached instance carries the isChangeWifi flag, which swaps the top
 * text.
 */
package com.renmera.litta.mirrorconnect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.business.base.BaseFragment;
import com.renmera.litta.ContextUtils;
import com.renmera.litta.R;
import com.renmera.litta.util.ViewUtils;

public class AddWifiSuccessFragment extends BaseFragment {
    public static AddWifiSuccessFragment instance;

    TextView tv_connect_net;
    private ImageView ivContentLoadTip;
    /**
     * Read only in initView, so it must be set before the view is created to change the text.
     */
    private boolean isChangeWifi = false;

    /**
     * One shared instance; changeWifi is applied on every call, so a later session shows its own
     * text.
     */
    public static AddWifiSuccessFragment createInstance(boolean changeWifi) {
        if (instance == null){
            instance = new AddWifiSuccessFragment();
        }
        // Applied even to a reused instance, so each call overrides the flag from the previous
        // one.
        instance.setChangeWifi(changeWifi);
        return instance;
    }

    public void setChangeWifi(boolean changeWifi) {
        isChangeWifi = changeWifi;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_wifi_success, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this)
            instance = null;
    }

    private void initView(View view) {
        ivContentLoadTip = view.findViewById(R.id.iv_content_load_tip);
        final TextView tvTop = view.findViewById(R.id.tv_content_top);
        if(isChangeWifi){
            // Only the changeWifi case overrides the top text; otherwise the layout's own text
            // stays.
            tvTop.setText("设备添加成功，在App内点击课程，体验健身镜吧！");
        }
        tv_connect_net = view.findViewById(R.id.tv_connect_net);
        tv_connect_net.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes 2 to backToMainActivity, then finishes the hosting activity.
                ContextUtils.backToMainActivity(getActivity(), 2);
                getActivity().finish();
            }
        });

        ViewUtils.loadOneTimeGif(getActivity(), R.mipmap.icon_mirror_load_tip,
                ivContentLoadTip, new ViewUtils.GifPlayListener() {
            @Override
            public void gifPlayComplete() {
                // Made visible only after the GIF reports completion; their starting visibility
                // comes from the layout.
                tvTop.setVisibility(View.VISIBLE);
                tv_connect_net.setVisibility(View.VISIBLE);
            }
        });
    }

}
