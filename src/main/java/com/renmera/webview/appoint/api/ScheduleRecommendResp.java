/*
 * Response of getScheduleRecommend: data holds the popup title and a list of schedule items, each
 * with coach, class, store, distance, time text, a marketing tag and class tags. Fields are
 * private and are only read through getters.
 */
package com.renmera.webview.appoint.api;

import com.renmera.net.model.CommonResponse;

import java.util.List;

public class ScheduleRecommendResp extends CommonResponse {

    private ScheduleData data;

    public ScheduleData getData() {
        return data;
    }

    public static class ScheduleData {
        /** 弹窗标题 */
        private String sceneSource;
        private List<ScheduleItem> scheduleList;

        public String getSceneSource() {
            return sceneSource;
        }

        public List<ScheduleItem> getScheduleList() {
            return scheduleList;
        }

        public static class ScheduleItem {
            /**
             * scheduleId is an int, while FrontBatchAppointReq.scheduleIds is one String, so ids
             * are joined with commas before a batch booking: 12 and 15 become "12,15".
             */
            private int scheduleId;
            private String coachName;
            private String coachPic;
            private String className;
            private String storeName;
            /**
             * Distance and time are kept as text, not as numbers.
             */
            private String distance;
            private String timeDesc;
            private String marketingTag;
            /**
             * Each tag carries only a name.
             */
            private List<ClassTag> classTags;

            public int getScheduleId() {
                return scheduleId;
            }

            public String getCoachName() {
                return coachName;
            }

            public String getCoachPic() {
                return coachPic;
            }

            public String getClassName() {
                return className;
            }

            public String getStoreName() {
                return storeName;
            }

            public String getDistance() {
                return distance;
            }

            public String getTimeDesc() {
                return timeDesc;
            }

            public String getMarketingTag() {
                return marketingTag;
            }

            public List<ClassTag> getClassTags() {
                return classTags;
            }

            public static class ClassTag {
                private String name;

                public String getName() {
                    return name;
                }
            }
        }
    }
}
