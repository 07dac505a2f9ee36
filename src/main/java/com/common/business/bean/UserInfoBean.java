/*
 * Models the signed-in user in three layers: the top level holds the ids, token and login flags,
 * UserInfoDetail the profile, and UserInfoStatus the account flags and group ids. Most fields have
 * getters only, so they are filled by reflection when an answer is parsed; setters exist just for
 * the phones, the detail and the status, which can be replaced after login.
 */
package com.common.business.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The signed-in user as the login answers it; stored by UserInfoManager.
 */
public class UserInfoBean implements Serializable {

    private String user_id;
    private String phone;
    /**
     * The token H5Config names as the login cookie that the H5 pages read.
     */
    private String sso_token;
    private boolean need_fill_wechat;
    private String alert_detail;
    /**
     * No constructor sets either nested object, so both stay null until parsed or set.
     */
    private UserInfoDetail userInfoDetail;
    private UserInfoStatus userInfoStatus;

    public String getUser_id() {
        return user_id;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Changes only this top-level phone; the detail keeps its own, which only its own setPhone
     * changes.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSso_token() {
        return sso_token;
    }

    /**
     * True when a WeChat login still has to be completed with a phone number.
     */
    public boolean isNeed_fill_wechat() {
        return need_fill_wechat;
    }

    public String getAlert_detail() {
        return alert_detail;
    }

    public UserInfoDetail getUserInfoDetail() {
        return userInfoDetail;
    }

    /**
     * A null detail clears it, and getUserInfoDetail then returns null.
     */
    public void setUserInfoDetail(UserInfoDetail userInfoDetail) {
        this.userInfoDetail = userInfoDetail;
    }

    public UserInfoStatus getUserInfoStatus() {
        return userInfoStatus;
    }

    public void setUserInfoStatus(UserInfoStatus userInfoStatus) {
        this.userInfoStatus = userInfoStatus;
    }

    /**
     * Serializable too, because serializing a UserInfoBean fails on any field whose type is not.
     */
    public static class UserInfoDetail implements Serializable {

        private String id;
        private String phone;
        private String user_name;
        private String real_name;
        private String city;
        private String qiniu_avatar;
        private String sex;
        private String sex_name;
        private String birthday;
        private String profession;
        private String profession_name;
        private String income;
        private String income_name;
        private String married;
        private String married_name;
        private String education;
        private String education_name;
        private String signature;
        /**
         * Height, weight and birthday are strings, so any arithmetic or date handling needs
         * parsing first.
         */
        private String height;
        private String weight;
        private String created_at;
        private CoachInfoBean coach_info;

        public String getId() {
            return id;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getCity() {
            return city;
        }

        public String getQiniu_avatar() {
            return qiniu_avatar;
        }

        public String getSex() {
            return sex;
        }

        public String getSex_name() {
            return sex_name;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getProfession() {
            return profession;
        }

        public String getProfession_name() {
            return profession_name;
        }

        public String getIncome() {
            return income;
        }

        public String getIncome_name() {
            return income_name;
        }

        public String getMarried() {
            return married;
        }

        public String getMarried_name() {
            return married_name;
        }

        public String getEducation() {
            return education;
        }

        public String getEducation_name() {
            return education_name;
        }

        public String getSignature() {
            return signature;
        }

        public String getHeight() {
            return height;
        }

        public String getWeight() {
            return weight;
        }

        public String getCreated_at() {
            return created_at;
        }

        /**
         * Present only for a coach account.
         */
        public CoachInfoBean getCoach_info() {
            return coach_info;
        }

        /**
         * Has no fields, so all it tells is whether coach_info was present at all.
         */
        public static class CoachInfoBean implements Serializable {
        }
    }

    public static class UserInfoStatus implements Serializable {

        /**
         * These flags are ints, so callers compare them with the numbers sent rather than test
         * true or false.
         */
        private int isRegisted;
        private int isPaid;
        private List<Integer> groupIdArr;

        public int getIsRegisted() {
            return isRegisted;
        }

        public int getIsPaid() {
            return isPaid;
        }

        /**
         * May be null when the answer has none; check it before iterating.
         */
        public List<Integer> getGroupIdArr() {
            return groupIdArr;
        }
    }
}
