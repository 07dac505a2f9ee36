/*
 * Response type for getCoachLevel; it adds a list of CoachLevelBean as "data" to CommonResponse,
 * and the list stays null if unset.
 */
package com.renmera.privatecoach.bean;

import com.renmera.net.model.CommonResponse;

import java.util.List;

public class CoashLevelBeanResult extends CommonResponse {
    private List<CoachLevelBean> data;

    public List<CoachLevelBean> getData() {
        return data;
    }

    public void setData(List<CoachLevelBean> data) {
        this.data = data;
    }
}
