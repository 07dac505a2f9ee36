/*
 * Response whose data wraps a user id and a list of channel tabs, unlike HomeChannelFilterRsq,
 * where the tabs sit directly in data; the envelope fields come from CommonResponse.
 */
package com.renmera.litta.home.bean;

import com.renmera.net.model.CommonResponse;

import java.util.List;

public class HomeChannelRsq extends CommonResponse {

    private ChannelData data;


    public ChannelData getData() {
        return data;
    }

    public void setData(ChannelData data) {
        this.data = data;
    }

    public static class ChannelData  {
        private String userId;
        /**
         * No default is set, so this stays null when the payload omits it.
         */
        private List<ChannelTab> tbs;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public List<ChannelTab> getTbs() {
            return tbs;
        }

        public void setTbs(List<ChannelTab> tbs) {
            this.tbs = tbs;
        }
    }
}
