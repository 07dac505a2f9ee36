/*
 * Describes a play-URL response. getData returns PlayUrlData, which holds a room ID and a list of
 * PlayUrl entries. Each PlayUrl holds a type, a description, a stream URL, a ping URL and a
 * default flag. MultiPlayUrlsModel reuses PlayUrl for its grouped lists.
 */
package com.renmera.liveroom.model;

import com.google.gson.annotations.SerializedName;
import com.renmera.net.model.CommonResponse;

import java.util.List;

public class PlayUrlModel extends CommonResponse {

    PlayUrlData data;

    public PlayUrlData getData() {
        return data;
    }

    public void setData(PlayUrlData data) {
        this.data = data;
    }

    public class PlayUrl {

        /**
         * A boxed Number, so it reads null when unset.
         */
        Number type;
        String des;
        String url;
        String pingUrl;
        Boolean isDefault;
        /**
         * default is a Java keyword and cannot be a field name, so SerializedName has Gson read
         * and write the JSON key "default" through theDefault.
         */
        @SerializedName("default")
        Boolean theDefault;

        public Number getType() {
            return type;
        }

        public void setType(Number type) {
            this.type = type;
        }

        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPingUrl() {
            return pingUrl;
        }

        public void setPingUrl(String pingUrl) {
            this.pingUrl = pingUrl;
        }

        public Boolean getTheDefault() {
            return theDefault;
        }

        public void setTheDefault(Boolean theDefault) {
            this.theDefault = theDefault;
        }
    }

    public class PlayUrlData {
        String roomId;
        /**
         * Null when unset, so callers check it before iterating.
         */
        List<PlayUrl> urls;

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public List<PlayUrl> getUrls() {
            return urls;
        }

        public void setUrls(List<PlayUrl> urls) {
            this.urls = urls;
        }
    }

}
