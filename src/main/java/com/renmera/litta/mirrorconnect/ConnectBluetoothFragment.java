/*
 * Cached-instance fragment that only inflates the fragment_add_equip layout; its initView binds
 * nothing.
 */
package com.renmera.litta.mirrorconnect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.business.base.BaseFragment;
import com.renmera.litta.R;

public class ConnectBluetoothFragment extends BaseFragment {
    public static ConnectBluetoothFragment instance;


    /**
     * Returns the cached object when one exists; this class has no onDestroy, so the field is not
     * cleared here.
     */
    public static ConnectBluetoothFragment createInstance() {
        if (instance == null)
            instance = new ConnectBluetoothFragment();
        return instance;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_equip, container, false);
        initView(view);
        return view;
    }

    private void initView(View v){

    }


}
