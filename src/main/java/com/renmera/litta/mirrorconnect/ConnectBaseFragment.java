/*
 * Funnels resume, pause, hide/show and user-visible-hint changes into one onVisibleChange hook
 * that subclasses override. The same state can arrive more than once, since onResume and
 * setUserVisibleHint(true) both report true, so overrides must tolerate repeats.
 */
package com.renmera.litta.mirrorconnect;

import com.common.business.base.BaseFragment;

public class ConnectBaseFragment extends BaseFragment {



    @Override
    public void onResume() {
        super.onResume();
        onVisibleChange(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibleChange(!hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        onVisibleChange(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onVisibleChange(isVisibleToUser);
    }


    public void onVisibleChange(boolean isVisible){

    }
}
