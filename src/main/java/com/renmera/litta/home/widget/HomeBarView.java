/*
 * A home-screen top bar that inflates its own layout and shows two tappable entries, a
 * fitness-mirror entry and a search box. Clicks on either go through the listener from
 * LoginClickGuard.poxy, then onClick picks a destination from the tapped view's id: the mirror
 * entry checks MirrorStateManager for a bound device, and search opens an H5 page through goH5.
 * Callers set what the bar shows with setHint, setShowSearch and setMirrorState, which only change
 * the views found in the constructor.
 */
package com.renmera.litta.home.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.common.business.config.H5Config;
import com.common.business.router.RouterHelper;
import com.renmera.litta.R;
import com.renmera.litta.home.LoginClickGuard;
import com.renmera.litta.mirrorcontrol.MirrorHelper;
import com.renmera.litta.mirrorcontrol.MirrorStateManager;

public class HomeBarView extends FrameLayout implements View.OnClickListener {

    private LinearLayout llHomeMirror;
    private LinearLayout ibHomeSearch;
    private TextView tvSearchText;
    private ImageView ivHomeMirror;
    private TextView tvHomeMirrorText;
    private TextView tvHomeMirrorState;

    public HomeBarView(@NonNull Context context) {
        this(context, null);
    }

    public HomeBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeBarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout must be inflated into this frame before the findViewById calls below, or they
        // return null and the later setters would throw.
        inflate(context, R.layout.bar_home, this);
        llHomeMirror = findViewById(R.id.llHomeMirror);
        ibHomeSearch = findViewById(R.id.ibHomeSearch);
        tvSearchText = findViewById(R.id.tvSearchText);
        ivHomeMirror = findViewById(R.id.ivHomeMirror);
        tvHomeMirrorText = findViewById(R.id.tvHomeMirrorText);
        tvHomeMirrorState = findViewById(R.id.tvHomeMirrorState);
        // Both rows use the object returned by LoginClickGuard.poxy(this) as their listener
        // instead of this view directly, so whatever that wrapper does runs before onClick.
        llHomeMirror.setOnClickListener(LoginClickGuard.poxy(this));
        ibHomeSearch.setOnClickListener(LoginClickGuard.poxy(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llHomeMirror:
                // A bound mirror opens its settings page; with no bound mirror the same tap opens
                // the add-device flow instead.
                String mirrorDevice = MirrorStateManager.isMirrorBind() ?
                        "/littaPlatform/mirrorSetting" : "/littaPlatform/addMirrorDevice";
                RouterHelper.goRouter(getContext(),mirrorDevice);
                break;
            case R.id.ibHomeSearch:
                // The selection flag from MirrorHelper is appended in its string form as a query
                // value, so the search page receives it as text.
                goH5("/lk-live-applet/packageA/pages/search/index?selection=" + MirrorHelper.isSelection());
                break;
        }
    }

    private void goH5(String url) {
        Bundle bundle = new Bundle();
        // The relative page path is prefixed with H5Config.HOST_H5 and handed to the /web/h5 route
        // under the key url.
        bundle.putString("url", H5Config.HOST_H5 + url);
        RouterHelper.goRouter(getContext(), "/web/h5", bundle);
    }

    public void setHint(String hint) {
        tvSearchText.setText(hint);
    }

    public void setShowSearch(boolean showSearch) {
        // INVISIBLE rather than GONE keeps the search box's space, so the other bar items do not
        // shift when it is hidden.
        ibHomeSearch.setVisibility(showSearch ? VISIBLE : INVISIBLE);
    }

    /**
     * 2: online, 3: offline; 1 and any other value show the plain mirror entry.
     */
    public void setMirrorState(int mirrorState) {
        // Every branch sets the visibility of both text views, so exactly one of them is shown
        // whatever state came before; case 1 and default set identical views.
        switch (mirrorState) {
            case 1:
                ivHomeMirror.setBackgroundResource(R.mipmap.icon_home_mirror);
                tvHomeMirrorText.setText("健身镜");
                tvHomeMirrorText.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                tvHomeMirrorText.setVisibility(View.VISIBLE);
                tvHomeMirrorState.setVisibility(View.GONE);
                break;
            case 2:
                ivHomeMirror.setBackgroundResource(R.mipmap.morror_state_online);
                tvHomeMirrorState.setText("在线");
                tvHomeMirrorState.setTextColor(ContextCompat.getColor(getContext(), R.color.color_66CC6F));
                tvHomeMirrorText.setVisibility(View.GONE);
                tvHomeMirrorState.setVisibility(View.VISIBLE);
                break;
            case 3:
                ivHomeMirror.setBackgroundResource(R.mipmap.morror_state_offline);
                tvHomeMirrorState.setText("离线");
                tvHomeMirrorState.setTextColor(ContextCompat.getColor(getContext(), R.color.color_E9445A));
                tvHomeMirrorText.setVisibility(View.GONE);
                tvHomeMirrorState.setVisibility(View.VISIBLE);
                break;
            default:
                ivHomeMirror.setBackgroundResource(R.mipmap.icon_home_mirror);
                tvHomeMirrorText.setText("健身镜");
                tvHomeMirrorText.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                tvHomeMirrorText.setVisibility(View.VISIBLE);
                tvHomeMirrorState.setVisibility(View.GONE);
                break;
        }
    }
}
