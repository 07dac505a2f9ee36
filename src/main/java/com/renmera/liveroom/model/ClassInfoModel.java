/*
 * Describes a class-info response. CommonResponse supplies the shared response fields, and the
 * payload sits in the inner ClassInfoData, which getData returns. Timing, category, ID and status
 * values are boxed Number or Boolean, so a missing value stays null instead of becoming zero or
 * false. isCollect and liveStatus are primitives. Callers read numbers through Number methods such
 * as longValue.
 */
package com.renmera.liveroom.model;

import com.renmera.net.model.CommonResponse;

public class ClassInfoModel extends CommonResponse {

    /**
     * Null until setData runs or the payload is filled in, so callers check it before reading.
     */
    ClassInfoData data;

    public ClassInfoData getData() {
        return data;
    }

    public void setData(ClassInfoData data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing ClassInfoModel, and
     * building one by hand needs model.new ClassInfoData().
     */
    public class ClassInfoData {
        String hashId;
        String title;
        /**
         * Number accepts any numeric type, so a caller must guard against null first and then pick
         * the conversion, for example intValue or longValue.
         */
        Number liveStartTime;
        Number liveEndTime;
        Number liveCategory;
        Number outerClassId;
        String defaultImg;
        String showCoachId;
        String coachAccount;
        Number scheduleId;
        Number status;
        /**
         * Boxed, so getPlayback can return null, and unboxing it straight into a boolean condition
         * throws NullPointerException when it was never set.
         */
        Boolean playback;
        String playbackURL;
        /**
         * Primitive, so it reads false when never set, unlike the boxed playback above.
         */
        boolean isCollect;// 是否被收藏
        /**
         * Also primitive, so an unset value reads 0.
         */
        int liveStatus;         // 直播状态
        String imroomId;        // im房间号
        private String showCoachName; // 直播课程老师名

        /**
         * The getter is isCollect and the setter is setCollect, so bean-style tools see a property
         * called collect while the field itself is named isCollect.
         */
        public boolean isCollect() {
            return isCollect;
        }

        public void setCollect(boolean collect) {
            isCollect = collect;
        }

        public String getHashId() {
            return hashId;
        }

        public void setHashId(String hashId) {
            this.hashId = hashId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Number getLiveStartTime() {
            return liveStartTime;
        }

        public void setLiveStartTime(Number liveStartTime) {
            this.liveStartTime = liveStartTime;
        }

        public Number getLiveEndTime() {
            return liveEndTime;
        }

        public void setLiveEndTime(Number liveEndTime) {
            this.liveEndTime = liveEndTime;
        }

        public Number getLiveCategory() {
            return liveCategory;
        }

        public void setLiveCategory(Number liveCategory) {
            this.liveCategory = liveCategory;
        }

        public Number getOuterClassId() {
            return outerClassId;
        }

        public void setOuterClassId(Number classId) {
            this.outerClassId = classId;
        }

        public String getDefaultImg() {
            return defaultImg;
        }

        public void setDefaultImg(String defaultImg) {
            this.defaultImg = defaultImg;
        }

        public String getShowCoachId() {
            return showCoachId;
        }

        public void setShowCoachId(String showCoachId) {
            this.showCoachId = showCoachId;
        }

        public String getCoachAccount() {
            return coachAccount;
        }

        public void setCoachAccount(String coachAccount) {
            this.coachAccount = coachAccount;
        }

        public Boolean getPlayback() {
            return playback;
        }

        public void setPlayback(Boolean playback) {
            this.playback = playback;
        }

        public Number getStatus() {
            return status;
        }

        public void setStatus(Number status) {
            this.status = status;
        }

        public Number getScheduleId() {
            return scheduleId;
        }

        public void setScheduleId(Number scheduleId) {
            this.scheduleId = scheduleId;
        }

        public String getPlaybackURL() {
            return playbackURL;
        }

        public void setPlaybackURL(String playbackURL) {
            this.playbackURL = playbackURL;
        }

        public int getLiveStatus() {
            return liveStatus;
        }

        public void setLiveStatus(int liveStatus) {
            this.liveStatus = liveStatus;
        }

        public String getImroomId() {
            return imroomId;
        }

        public void setImroomId(String imroomId) {
            this.imroomId = imroomId;
        }

        public String getShowCoachName() {
            return showCoachName;
        }

        public void setShowCoachName(String showCoachName) {
            this.showCoachName = showCoachName;
        }
    }
}
