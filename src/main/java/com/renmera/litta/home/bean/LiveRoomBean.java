/*
 * Carries the live rooms of one home channel as a list of LiveRoomItem, each with a schedule id,
 * cover image, title, heat, class type and time window. All fields have getters only, so an item
 * stays as received.
 */
package com.renmera.litta.home.bean;

import com.renmera.net.model.CommonResponse;

import java.util.List;

/**
 * Live rooms of a home channel.
 */
public class LiveRoomBean extends CommonResponse {

    /**
     * Null when the response holds no list; getData hands out this list itself, not a copy.
     */
    private List<LiveRoomItem> data;

    public List<LiveRoomItem> getData() {
        return data;
    }

    public static class LiveRoomItem {
        private String scheduleId;
        private String topImg;
        private String liveScheduleName;
        private String recommend;
        private int heat;
        /** Epoch seconds. */
        private long startTime;
        private long endTime;
        private int liveClassType;
        private String liveClassTypeName;

        public String getScheduleId() {
            return scheduleId;
        }

        public String getTopImg() {
            return topImg;
        }

        public String getLiveScheduleName() {
            return liveScheduleName;
        }

        public String getRecommend() {
            return recommend;
        }

        public int getHeat() {
            return heat;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getLiveClassType() {
            return liveClassType;
        }

        public String getLiveClassTypeName() {
            return liveClassTypeName;
        }
    }
}
