/*
 * Describes a multi-play-URL response. getData returns MultiPlayUrlsData, which names a room and
 * an anchor room and holds a list of PlayUrlGroup entries. Each entry carries a client code, a
 * channel-match flag with tips text, and its own list of PlayUrlModel.PlayUrl items.
 */
package com.renmera.liveroom.model;

import com.renmera.net.model.CommonResponse;

import java.util.List;

public class MultiPlayUrlsModel extends CommonResponse {

    MultiPlayUrlsData data;

    public MultiPlayUrlsData getData() {
        return data;
    }

    public void setData(MultiPlayUrlsData data) {
        this.data = data;
    }

    public class PlayUrlGroup {

        String clientCode;
        /**
         * Boxed, so it reads null when unset; test it with Boolean.TRUE.equals instead of unboxing
         * it.
         */
        Boolean channelMatch;
        String channelTips;
        /**
         * Reuses PlayUrl from PlayUrlModel, so a change to that class also changes the shape of
         * this response. Building a PlayUrl by hand needs a PlayUrlModel instance, because it is a
         * non-static inner class.
         */
        List<PlayUrlModel.PlayUrl> urls;

        public String getClientCode() {
            return clientCode;
        }

        public void setClientCode(String clientCode) {
            this.clientCode = clientCode;
        }

        public Boolean getChannelMatch() {
            return channelMatch;
        }

        public void setChannelMatch(Boolean channelMatch) {
            this.channelMatch = channelMatch;
        }

        public String getChannelTips() {
            return channelTips;
        }

        public void setChannelTips(String channelTips) {
            this.channelTips = channelTips;
        }

        public List<PlayUrlModel.PlayUrl> getUrls() {
            return urls;
        }

        public void setUrls(List<PlayUrlModel.PlayUrl> urls) {
            this.urls = urls;
        }
    }

    public class MultiPlayUrlsData {
        String roomId;
        String anchorRoomId;
        List<PlayUrlGroup> playUrls;

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public String getAnchorRoomId() {
            return anchorRoomId;
        }

        public void setAnchorRoomId(String anchorRoomId) {
            this.anchorRoomId = anchorRoomId;
        }

        public List<PlayUrlGroup> getPlayUrls() {
            return playUrls;
        }

        public void setPlayUrls(List<PlayUrlGroup> playUrls) {
            this.playUrls = playUrls;
        }
    }

}
