/*
 * A popup banner for a lost Bluetooth link that shows either a reconnect panel or a scanning
 * panel, and passes taps on the reconnect text to the caller's listener.
 */
package com.renmera.litta.mirrorcontrol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmera.litta.R;

public class DisconnectTipsWindow extends PopupWindow {

    private RelativeLayout rlDisconnect;
    private RelativeLayout rlScanning;

    public DisconnectTipsWindow(Context context, ReconnectListener onReconnect) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.bluetooth_disconnect_tips, null, false);
        setContentView(contentView);
        // -1 and -2 are the platform's MATCH_PARENT and WRAP_CONTENT, so the banner spans the full
        // width and is only as tall as its content.
        setWidth(-1);
        setHeight(-2);
        // Without focus, the screen beneath keeps receiving key and touch input while the banner
        // is shown.
        setFocusable(false);
        setBackgroundDrawable(null);
        setOutsideTouchable(false); // outsideTouchable，触屏PopupWindow以外的区域是否让PopupWindow消失

        rlDisconnect = contentView.findViewById(R.id.rl_disconnect_reconnect);
        rlScanning = contentView.findViewById(R.id.rl_disconnect_scanning);
        TextView tvReconnect = contentView.findViewById(R.id.tv_disconnect_reconnect);
        tvReconnect.setOnClickListener((view -> onReconnect.onReconnect()));
    }

    /**
     * After each call exactly one panel is visible: true shows the reconnect panel, false shows
     * the scanning one.
     */
    public void showDisconnect(boolean isDisconnect) {
        if (isDisconnect) {
            rlDisconnect.setVisibility(View.VISIBLE);
            rlScanning.setVisibility(View.GONE);
        } else {
            rlDisconnect.setVisibility(View.GONE);
            rlScanning.setVisibility(View.VISIBLE);
        }
    }

    public interface ReconnectListener {
        void onReconnect();
    }
}
