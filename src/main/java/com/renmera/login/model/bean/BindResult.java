/*
 * Holds the bind-status response: a data object with the phone number, two bound flags read from
 * the JSON keys bundWx and bundAli, and an isSetPassword integer.
 */
package com.renmera.login.model.bean;

import com.google.gson.annotations.SerializedName;
import com.renmera.net.model.CommonBean;


public class BindResult  extends CommonBean {



    BindData data;

    public BindData getData() {
        return data;
    }

    public void setData(BindData data) {
        this.data = data;
    }

    /**
     * Non-static inner class. phone and isSetPassword have no annotation, so their own names are
     * the JSON keys. When a key is absent, the booleans stay false and the int stays 0.
     */
    public class BindData{
        String phone;
        @SerializedName("bundWx")
        boolean bund_wx;
        @SerializedName("bundAli")
        boolean bund_ali;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public boolean isBund_wx() {
            return bund_wx;
        }

        public void setBund_wx(boolean bund_wx) {
            this.bund_wx = bund_wx;
        }

        public boolean isBund_ali() {
            return bund_ali;
        }

        public void setBund_ali(boolean bund_ali) {
            this.bund_ali = bund_ali;
        }

        public int getIsSetPassword() {
            return isSetPassword;
        }

        public void setIsSetPassword(int isSetPassword) {
            this.isSetPassword = isSetPassword;
        }

        int isSetPassword;


    }


}
