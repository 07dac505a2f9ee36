/*
 * Builds the update prompt inside the content container that BaseQueueDialog provides, and starts
 * on the content view. The caller moves to the progress view when a download starts, feeds it with
 * setProgress and setProgressText, and then calls setConfirmBtnAble(true) so that the progress
 * text can be tapped to install. The update button and the progress text both call confirmClick.
 * The cancel button calls closeClick, or dismisses the dialog when no listener is set. Each click
 * handler reads clickListener when it fires, so a listener set after construction still takes
 * effect.
 */
package com.common.business.update.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.business.R;
import com.common.business.dialog.BaseQueueDialog;

/**
 * The app update prompt: title and detail with "later" and "update" buttons (content view), or a
 * download progress bar whose button installs once enabled (progress view).
 */
public class UpdateDialog extends BaseQueueDialog {

    private final View contentView;
    private final View progressView;
    private final TextView tvCancel;
    private final ProgressBar progressBar;
    private final TextView tvProgress;
    private DialogListeners.DialogListener clickListener;

    public UpdateDialog(Activity activity, String title, String detail) {
        super(activity, 0);
        // The layout is inflated into mDialogBaseContentRel before any findViewById call, so every
        // lookup below can find its view.
        LayoutInflater.from(activity).inflate(R.layout.dialog_update, mDialogBaseContentRel);
        ((TextView) findViewById(R.id.update_title)).setText(title);
        ((TextView) findViewById(R.id.update_detail)).setText(detail);
        contentView = findViewById(R.id.update_content_view);
        progressView = findViewById(R.id.update_progress_view);
        tvCancel = findViewById(R.id.update_cancel);
        progressBar = findViewById(R.id.update_progress);
        tvProgress = findViewById(R.id.update_progress_text);

        // One handler is shared by both confirm views, so a tap on the update button and a tap on
        // an enabled progress text lead to the same confirmClick.
        View.OnClickListener confirm = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.confirmClick();
                }
            }
        };
        findViewById(R.id.update_confirm).setOnClickListener(confirm);
        // The progress text doubles as the install button. Android does not run the click handler
        // of a disabled view, so setConfirmBtnAble decides whether this click can fire.
        tvProgress.setOnClickListener(confirm);
        // With no listener the cancel button just closes the dialog, like the close image.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.closeClick();
                } else {
                    dismiss();
                }
            }
        });
        // A new dialog always opens with the title and detail shown and the progress view hidden.
        showContentview();
    }

    public void showContentview() {
        contentView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
    }

    /**
     * The progress button stays disabled until setConfirmBtnAble(true), when the download is done.
     */
    public void showProgressview() {
        contentView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        // The install button is disabled each time the dialog switches to the progress view, so a
        // download that starts again has to enable it again.
        setConfirmBtnAble(false);
    }

    public void setCancleble(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void setCancleBtnVisible(boolean visible) {
        tvCancel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setConfirmBtnAble(boolean enabled) {
        // This toggles only the progress text. The update button on the content view stays
        // clickable at all times.
        tvProgress.setEnabled(enabled);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setProgressText(String text) {
        tvProgress.setText(text);
    }

    public void setProgressDrawable(Drawable drawable) {
        progressBar.setProgressDrawable(drawable);
    }

    /**
     * Confirm is the update (or install) button; close is the cancel button and the close image.
     */
    public void setDialogListener(DialogListeners.DialogListener listener) {
        this.clickListener = listener;
        // The listener is also passed to the base class, because DialogListener extends
        // CloseClickListener.
        super.setDialogListener(listener);
    }

    public void setMyCustomDialogListener(ClickListener listener) {
        // The cast always succeeds, because ClickListener extends DialogListener. A null listener
        // is passed through unchanged.
        setDialogListener((DialogListeners.DialogListener) listener);
    }

    public interface ClickListener extends DialogListeners.DialogListener {
    }
}
