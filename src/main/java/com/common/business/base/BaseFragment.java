/*
 * Common base for fragments: it records network calls and Rx subscriptions, then cancels or clears
 * them when the view is destroyed, and it manages a loading dialog. Resume, pause and
 * user-visible-hint changes all lead into one onVisibilityChangedToUser callback. The second flag
 * of that callback tells whether setUserVisibleHint or the lifecycle caused the change.
 */
package com.common.business.base;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.common.business.dialog.ConfirmDialog;
import com.renmera.sdk.common.preference.PreferenceStore;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Set by subclasses such as AbsFragment in onCreateView and used by their view lookups.
     */
    protected View mRootView;
    protected PreferenceStore mSP;
    protected ConfirmDialog customDialog;

    protected Set<Call> callSet = new HashSet<>();

    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSP = PreferenceStore.getInstance();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onVisibilityChangedToUser(boolean isVisibleToUser, boolean isHappenedInSetUserVisibleHint) {

    }

    public void onSelectFrament() {
    }

    // 记录请求。供取消运行中的请求使用
    protected void pend(Call call) {
        // Null calls are ignored; every recorded call is cancelled in onDestroyView.
        if (call != null) {
            callSet.add(call);
        }
    }

    protected final void pendDisposable(Disposable disposable) {
        mDisposables.add(disposable);
    }

    protected void addOnClickListeners(View v, @IdRes int... resIds) {
        if (resIds != null) {
            for (int id : resIds) {
                $(v, id).setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (callSet.size() > 0) {
            for (Call call : callSet) {
                // Unlike in the activity, every recorded call is cancelled whatever its state, and
                // the set is emptied so that a recreated view starts fresh.
                call.cancel();
            }
            callSet.clear();
        }

        // clear rather than dispose keeps the container usable for subscriptions added after the
        // view is recreated.
        mDisposables.clear();
    }

    public void showLoadingDialog() {
        // Each call dismisses any earlier dialog and replaces it with a new one. getActivity()
        // must be non-null, so call this only while attached.
        if (customDialog != null) {
            customDialog.dismiss();
        }
        customDialog = new ConfirmDialog(getActivity(), 7);
        customDialog.show();
    }

    public void hideLoadingDialog() {
        if (customDialog != null) {
            customDialog.dismiss();
        }
    }

    public <T extends View> T $(View contentView, @IdRes int resId) {
        return contentView.findViewById(resId);
    }

    public <T extends View> T $$(@LayoutRes int resId) {
        return (T) LayoutInflater.from(getActivity()).inflate(resId, null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports visibility only when the hint marks this fragment as visible; a resumed fragment
        // whose hint is false stays silent.
        if (getUserVisibleHint()) {
            onVisibilityChangedToUser(true, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (getUserVisibleHint()) {
            onVisibilityChangedToUser(false, false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Reports only while resumed; before that, onResume reports it. Example: making the
        // fragment visible while resumed calls onVisibilityChangedToUser(true, true), whereas
        // pausing while it is visible gives (false, false) from onPause.
        if (isResumed()) {
            onVisibilityChangedToUser(isVisibleToUser, true);
        }
    }

}
