/*
 * Carries the recommended live classes of one channel as a list of RecommendItem, each joining a
 * class's schedule fields, its coaches and the state of its button. Every field has only a getter
 * except the button's status and name, which also have setters, so the button can be changed on
 * the client after the response is filled while the rest stays as received.
 */
package com.renmera.litta.home.bean;

import com.renmera.net.model.CommonResponse;

import java.util.List;

/**
 * Recommended live classes of a home channel, each with the state of its button.
 */
public class LiveRecommendRoomsRsq extends CommonResponse {

    /**
     * Stays null when the response holds no list; getData returns this list itself, not a copy, so
     * changes a caller makes show in the response.
     */
    private List<RecommendItem> data;

    public List<RecommendItem> getData() {
        return data;
    }

    public static class RecommendItem {
        private String scheduleId;
        private String liveScheduleName;
        private String recommend;
        private int liveClassType;
        private String liveClassTypeName;
        private String difficultyText;
        private String calorieText;
        /** Epoch seconds. */
        private long startTime;
        /** Seconds. */
        private long duration;
        private boolean collect;
        private int heat;
        /**
         * Null when the response carries no coach list; each RecommendCoach holds just a name and
         * a half-body image.
         */
        private List<RecommendCoach> coachList;
        private LiveClassButtonResponse liveClassButtonResponse;

        public String getScheduleId() {
            return scheduleId;
        }

        public String getLiveScheduleName() {
            return liveScheduleName;
        }

        public String getRecommend() {
            return recommend;
        }

        public int getLiveClassType() {
            return liveClassType;
        }

        public String getLiveClassTypeName() {
            return liveClassTypeName;
        }

        public String getDifficultyText() {
            return difficultyText;
        }

        public String getCalorieText() {
            return calorieText;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getDuration() {
            return duration;
        }

        public boolean getCollect() {
            return collect;
        }

        public int getHeat() {
            return heat;
        }

        public List<RecommendCoach> getCoachList() {
            return coachList;
        }

        public LiveClassButtonResponse getLiveClassButtonResponse() {
            return liveClassButtonResponse;
        }

        public static class RecommendCoach {
            private String coachName;
            private String coachHalfBodyImg;

            public String getCoachName() {
                return coachName;
            }

            public String getCoachHalfBodyImg() {
                return coachHalfBodyImg;
            }
        }

        /**
         * status: 1 bookable, 2 booked, 3 waiting room, 4 live, 5 playback; name is the button text.
         */
        public static class LiveClassButtonResponse {
            private int status;
            private String name;

            public int getStatus() {
                return status;
            }

            /**
             * status and name are set separately, so changing the state, for example from 1
             * bookable to 2 booked, needs setName too or the button keeps its old text.
             */
            public void setStatus(int status) {
                this.status = status;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
