/*
 * A response bean for one page of coaches: the inherited code plus a list of CoachBean. Each coach
 * has an id, a nickname, a half-body picture and a list of adept class models that hold names. The
 * nested models are Serializable, but the outer page bean is not.
 */
package com.renmera.privatecoach.bean;

import com.renmera.net.model.CommonResponse;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the coach list; data stays null when the server sends none.
 */
public class CoachListBean extends CommonResponse {

    private List<CoachBean> data;

    public List<CoachBean> getData() {
        return data;
    }

    /**
     * CoachBean has no serialVersionUID, so its stream id is computed from the class shape and
     * changes with any field edit.
     */
    public static class CoachBean implements Serializable {
        private String coachId;
        private String nickName;
        private String halfBodyImg;
        /**
         * 擅长的课程类型，显示为标签
         */
        private List<AdeptClassModel> adeptClassModels;

        public String getCoachId() {
            return coachId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHalfBodyImg() {
            return halfBodyImg;
        }

        /**
         * Returned as parsed, with no copy, and null when the field is absent.
         */
        public List<AdeptClassModel> getAdeptClassModels() {
            return adeptClassModels;
        }
    }

    public static class AdeptClassModel implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
    }
}
