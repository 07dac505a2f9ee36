/*
 * Describes a member-identity response. CommonResponse carries the shared response fields, and
 * getData returns the MemberIdentity payload, which in turn holds a FieldsRange. Both are
 * non-static inner classes of the outer model, so each instance is bound to a MemberIdentityModel.
 * FieldsRange is declared beside MemberIdentity, not inside it. Numbers are boxed and strings are
 * plain, so any value not set reads null.
 */
package com.renmera.liveroom.model;

import com.renmera.net.model.CommonResponse;

import java.util.List;

public class MemberIdentityModel extends CommonResponse {

    /**
     * Null until set; getData hands it back as is.
     */
    MemberIdentity data;

    public MemberIdentity getData() {
        return data;
    }

    public void setData(MemberIdentity data) {
        this.data = data;
    }

    /**
     * Five String fields with no parsing. The range and type values are kept as text, and any
     * splitting or checking is left to callers.
     */
    public class FieldsRange {

        String cityRange;
        String brandRange;
        String gradeRange;
        String managementType;
        String gradeType;

        public String getCityRange() {
            return cityRange;
        }

        public void setCityRange(String cityRange) {
            this.cityRange = cityRange;
        }

        public String getBrandRange() {
            return brandRange;
        }

        public void setBrandRange(String brandRange) {
            this.brandRange = brandRange;
        }

        public String getGradeRange() {
            return gradeRange;
        }

        public void setGradeRange(String gradeRange) {
            this.gradeRange = gradeRange;
        }

        public String getManagementType() {
            return managementType;
        }

        public void setManagementType(String managementType) {
            this.managementType = managementType;
        }

        public String getGradeType() {
            return gradeType;
        }

        public void setGradeType(String gradeType) {
            this.gradeType = gradeType;
        }
    }

    /**
     * Creating one directly needs an enclosing instance, as in model.new MemberIdentity(). The
     * same holds for FieldsRange.
     */
    public class MemberIdentity {
        Number identityTemplateId;
        String goodsNo;
        /**
         * startTime and endTime are boxed Number, so they read null when unset and need a
         * conversion such as longValue before arithmetic.
         */
        Number startTime;
        Number endTime;
        String timeShowMsg;
        Number status;
        String statusButtonShowMsg;
        Number type;
        Number useStoreTotal;
        String actionUrl;
        /**
         * Raw List, so its elements have no declared type. Each read returns Object and callers
         * must cast it, and the compiler cannot check what is passed in through setPrivilegeList.
         */
        List privilegeList;
        /**
         * Nested object that stays null until set, so callers check it before reading any range.
         */
        FieldsRange fieldsRange;
        String sellShowMsg;

        public Number getIdentityTemplateId() {
            return identityTemplateId;
        }

        public void setIdentityTemplateId(Number identityTemplateId) {
            this.identityTemplateId = identityTemplateId;
        }

        public String getGoodsNo() {
            return goodsNo;
        }

        public void setGoodsNo(String goodsNo) {
            this.goodsNo = goodsNo;
        }

        public Number getStartTime() {
            return startTime;
        }

        public void setStartTime(Number startTime) {
            this.startTime = startTime;
        }

        public Number getEndTime() {
            return endTime;
        }

        public void setEndTime(Number endTime) {
            this.endTime = endTime;
        }

        public String getTimeShowMsg() {
            return timeShowMsg;
        }

        public void setTimeShowMsg(String timeShowMsg) {
            this.timeShowMsg = timeShowMsg;
        }

        public Number getStatus() {
            return status;
        }

        public void setStatus(Number status) {
            this.status = status;
        }

        public String getStatusButtonShowMsg() {
            return statusButtonShowMsg;
        }

        public void setStatusButtonShowMsg(String statusButtonShowMsg) {
            this.statusButtonShowMsg = statusButtonShowMsg;
        }

        public Number getType() {
            return type;
        }

        public void setType(Number type) {
            this.type = type;
        }

        public Number getUseStoreTotal() {
            return useStoreTotal;
        }

        public void setUseStoreTotal(Number useStoreTotal) {
            this.useStoreTotal = useStoreTotal;
        }

        public String getActionUrl() {
            return actionUrl;
        }

        public void setActionUrl(String actionUrl) {
            this.actionUrl = actionUrl;
        }

        /**
         * Returns the stored list reference, so changes made through it show up in this object.
         */
        public List getPrivilegeList() {
            return privilegeList;
        }

        public void setPrivilegeList(List privilegeList) {
            this.privilegeList = privilegeList;
        }

        public FieldsRange getFieldsRange() {
            return fieldsRange;
        }

        public void setFieldsRange(FieldsRange fieldsRange) {
            this.fieldsRange = fieldsRange;
        }

        public String getSellShowMsg() {
            return sellShowMsg;
        }

        public void setSellShowMsg(String sellShowMsg) {
            this.sellShowMsg = sellShowMsg;
        }
    }

}
