package com.common.business.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.common.business.R;
import com.common.business.listener.CloseClickListener;
import com.common.business.listener.DialogQueue;
import com.common.business.listener.SuspendListener;

/**
 * A dialog shown through DialogQueue: subclasses put their views into mDialogBaseContentRel, and
 * a close image sits below it. The frame is built in the constructor.
 */
public class BaseQueueDialog extends Dialog implements SuspendListener {

    protected Context mContext;
    protected RelativeLayout mDialogBaseContentRel;
    private final ImageView mCloseImg;
    private CloseClickListener closeClickListener;

    /**
     * A themeResId of 0 takes the commonui_dialog style.
     */
    public BaseQueueDialog(Context context, int themeResId) {
        super(context, themeResId != 0 ? themeResId : R.style.commonui_dialog);
        mContext = context;
        setContentView(R.layout.dialog_base_queue);
        // Full width, so setContentMarginLeftRight decides the space at the sides.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialogBaseContentRel = findViewById(R.id.dialog_base_content_rel);
        mCloseImg = findViewById(R.id.dialog_base_close_img);
        // With no listener the close image just closes the dialog.
        mCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeClickListener != null) {
                    closeClickListener.closeClick();
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setContentMarginLeftRight(int left, int right) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mDialogBaseContentRel.getLayoutParams();
        params.leftMargin = left;
        params.rightMargin = right;
        mDialogBaseContentRel.setLayoutParams(params);
    }

    public void setDialogListener(CloseClickListener listener) {
        this.closeClickListener = listener;
    }

    /**
     * @param visibility View.VISIBLE, View.INVISIBLE or View.GONE
     */
    public void setCloseImgVisible(int visibility) {
        mCloseImg.setVisibility(visibility);
    }

    @Override
    public void showSuspend() {
        show();
    }

    @Override
    public void dismissSuspend() {
        dismiss();
    }

    /**
     * Closing (also by cancel) lets DialogQueue show the next queued dialog.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        DialogQueue.getInstance().onDismiss(this);
    }
}
