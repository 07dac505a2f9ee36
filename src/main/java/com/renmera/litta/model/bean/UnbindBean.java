package com.renmera.litta.model.bean;

import com.renmera.net.model.CommonBean;

/**
 * Answer of unbinding a mirror: data.isSuccess tells whether the binding was removed.
 */
public class UnbindBean extends CommonBean {

    private UnbindData data;

    public UnbindData getData() {
        return data;
    }

    public void setData(UnbindData data) {
        this.data = data;
    }

    public static class UnbindData {

        private boolean isSuccess;

        public boolean isSuccess() {
            return isSuccess;
        }

        public void setIsSuccess(boolean isSuccess) {
            this.isSuccess = isSuccess;
        }
    }
}
