package com.common.business.update.dialog;

import com.common.business.listener.CloseClickListener;

public class DialogListeners {

    /**
     * The confirm button and the close/cancel buttons of UpdateDialog.
     */
    public interface DialogListener extends CloseClickListener {
        void confirmClick();
    }
}
