package com.renmera.litta.home.bean;

import com.renmera.net.model.CommonResponse;

import java.util.List;

/**
 * Recommended coaches of the home's first tab.
 */
public class CoachListBean extends CommonResponse {

    private List<CoachItem> data;

    public List<CoachItem> getData() {
        return data;
    }

    public static class CoachItem {
        private String coachHeadImg;
        private String coachName;
        /** The live class the coach gives now or next. */
        private String scheduleId;
        private boolean onLive;

        public String getCoachHeadImg() {
            return coachHeadImg;
        }

        public String getCoachName() {
            return coachName;
        }

        public String getScheduleId() {
            return scheduleId;
        }

        public boolean isOnLive() {
            return onLive;
        }
    }
}
