/*
 * Common base for activities: it records network calls and Rx subscriptions so that onDestroy can
 * cancel or clear them. It also shows toasts and progress or loading dialogs from any thread, and
 * runs permission callbacks keyed by request code. Lifecycle overrides post app foreground and
 * background events on the shared event bus and report page start and end to StatisticsAgent. They
 * also apply status bar immersion once the window is attached and, in debug builds, add and remove
 * a floating debug window. The $ and $$ helpers give typed view lookup and layout inflation to
 * subclasses such as AbsActivity.
 */
package com.common.business.base;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.common.business.R;
import com.common.business.dialog.ConfirmDialog;
import com.common.business.event.AppLifecycleEvents;
import com.common.business.util.StatisticsAgent;
import com.renmera.screenadaptation.util.ImmersionHelper;
import com.renmera.sdk.common.FloatWindowManager;
import com.renmera.sdk.common.app.AppContextHolder;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.preference.PreferenceStore;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;

/**
 * Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so it holds the simple class name of whichever activity ran onCreate most recently,
     * not one value per instance.
     */
    public static String TAG;
    ProgressDialog dialog;
    Context mContext;
    protected PreferenceStore mSP;
    ConfirmDialog customDialog;
    /**
     * Permission callbacks keyed by request code and never removed. A later request with the same
     * code overwrites the grant callback, but overwrites the deny callback only when a new one is
     * given.
     */
    private SparseArray<Runnable> allowablePermissionRunnables = new SparseArray<>();
    private SparseArray<Runnable> disallowablePermissionRunnables = new SparseArray<>();

    protected boolean isSetStatusBar = true;

    /**
     * Calls registered through pend and checked in onDestroy.
     */
    protected Set<Call> callSet = new HashSet<>();

    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public interface TouchListener {
        void onTouchEvent(MotionEvent event);
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the transition: no enter animation, and out_left_right for this activity
        // leaving.
        overridePendingTransition(0, R.anim.out_left_right);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Done here rather than in onCreate because the window and its decor exist once attached;
        // needWhiteStatusBar() chooses the status bar style passed to ImmersionHelper.
        ImmersionHelper.fitImmersionAndCutoutScreen(this, needWhiteStatusBar());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TAG = getClass().getSimpleName();

        // Application context, so holding it does not keep this activity alive.
        mContext = this.getApplicationContext();

        mSP = PreferenceStore.getInstance();

        // The debug floating window is added here and removed in onDestroy under the same check.
        if (AppContextHolder.isDebug()) {
            FloatWindowManager.get(this).addWindow(this);
        }
    }

    protected void setStatusColor(@ColorInt int c) {

    }

    protected void setStatusColor(@ColorInt int c, boolean isTransparent) {

    }

    /**
     * 适配白色状态栏沉浸
     */
    protected void setWhiteStatusBar() {
        // The status bar color can only be set on Lollipop and later; older versions are left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.WHITE);
            ImmersionHelper.setWindowLightBar(this, true);
        }
    }

    /**
     * 适配透明状态栏沉浸
     */
    protected void setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            ImmersionHelper.setWindowLightBar(this, false);
        }
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
    }

    protected void closeChangeStatusBar() {
    }

    /**
     * Default value read in onAttachedToWindow; subclasses override it to change what
     * ImmersionHelper receives.
     */
    public boolean needWhiteStatusBar() {
        return true;
    }

    /**
     * Sets this activity as the click listener for each id. onClick below is empty, so subclasses
     * override it and branch on the view id. An id with no matching view throws a
     * NullPointerException.
     */
    protected void addOnClickListeners(@IdRes int... resIds) {
        if (resIds != null) {
            for (int id : resIds) {
                $(id).setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    // 记录请求。供取消运行中的请求使用
    public void pend(Call call) {
        // Null calls are ignored, and the set keeps each call once.
        if (call != null) {
            callSet.add(call);
        }
    }

    /**
     * Added to a CompositeDisposable that onDestroy clears, which disposes every subscription
     * added so far.
     */
    protected final void pendDisposable(Disposable disposable) {
        mDisposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only calls that have already been executed are cancelled, and the set itself is left as
        // it is.
        if (callSet.size() > 0) {
            for (Call call : callSet) {
                if (call.isExecuted()) call.cancel();
            }
        }

        mDisposables.clear();

        // Dismissed before the window goes, so neither dialog leaks it.
        if (customDialog != null) {
            customDialog.dismiss();
        }
        if (dialog != null) {
            dialog.dismiss();
        }

        if (AppContextHolder.isDebug()) {
            FloatWindowManager.get(this).removeWindow(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Posted on every activity stop. When moving between two of these activities, the new
        // one's onResume runs before the old one's onStop, so a foreground event can be followed
        // by a background event.
        EventBus.getInstance().post(new AppLifecycleEvents.AppBackgroundEvent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause for page timing.
        StatisticsAgent.onPageStart(this, null);

        EventBus.getInstance().post(new AppLifecycleEvents.AppForegroundEvent());
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsAgent.onPageEnd(this, null);
    }

    public void showToast(final String toast) {
        // Posted to the UI thread so it can be called from worker threads; the application context
        // keeps the toast independent of this activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this.getApplication(), toast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showProgressDialog(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skipped while finishing, so no dialog is attached to a window that is going
                // away.
                if (!isFinishing()) {
                    dialog = ProgressDialog.show(BaseActivity.this, null, message, false, false);
                    dialog.show();
                }
            }
        });
    }

    public void hideProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only dismisses a dialog that is still showing; while finishing, onDestroy
                // dismisses it instead.
                if (!isFinishing() && dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * The grant callback is required. Below Marshmallow, or when the permission is already held,
     * it runs at once on the caller's thread. Otherwise the system dialog is shown, and
     * onRequestPermissionsResult picks the callback by requestCode.
     */
    public void requestPermission(int requestCode, String permission, Runnable allowableRunnable, Runnable disallowableRunnable) {
        if (allowableRunnable == null) throw new IllegalArgumentException("allowableRunnable == null");
        allowablePermissionRunnables.put(requestCode, allowableRunnable);
        if (disallowableRunnable != null) disallowablePermissionRunnables.put(requestCode, disallowableRunnable);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this.getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            } else {
                allowableRunnable.run();
            }
        } else {
            allowableRunnable.run();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result counts, matching the single permission that requestPermission
        // sends. An empty array, as when the request is interrupted, runs neither callback.
        if (grantResults == null || grantResults.length == 0) {
        } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Runnable runnable = allowablePermissionRunnables.get(requestCode);
            if (runnable != null) runnable.run();
        } else {
            Runnable runnable = disallowablePermissionRunnables.get(requestCode);
            if (runnable != null) runnable.run();
        }
    }

    public void showLoadingDialog() {
        // The loading dialog is created on first use with the fixed argument 7 and reused
        // afterwards.
        if (customDialog == null) {

            customDialog = new ConfirmDialog(this, 7);
            customDialog.show();

        } else {
            customDialog.show();
        }
    }

    public void showLoadingDialog(String msg) {
        if (customDialog == null) {

            customDialog = new ConfirmDialog(this, 7);
            customDialog.show();

        } else {
            customDialog.show();
        }
    }

    public void hideLoadingDialog() {

        // Dismissed even while the activity is finishing, so the window does not leak.
        if (customDialog != null) {
            customDialog.dismiss();
        }

    }

    /**
     * The generic return lets callers assign straight to their view type; a mismatched type throws
     * ClassCastException at the call site.
     */
    public <T extends View> T $(@IdRes int resId) {
        return findViewById(resId);
    }

    public <T extends View> T $(View contentView, @IdRes int resId) {
        return contentView.findViewById(resId);
    }

    /**
     * Inflated with no parent, so the layout root's layout_ attributes are not applied until it is
     * added to a container.
     */
    public <T extends View> T $$(@LayoutRes int resId) {
        return (T) this.getLayoutInflater().inflate(resId,null);
    }

}
