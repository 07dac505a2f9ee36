/*
 * Response whose data is a plain list of channel tabs, with the other envelope fields inherited
 * from CommonResponse.
 */
package com.renmera.litta.home.bean;

import com.renmera.net.model.CommonResponse;

import java.util.List;

public class HomeChannelFilterRsq extends CommonResponse  {

    private List<ChannelTab> data;

    public List<ChannelTab> getData() {
        return data;
    }

    public void setData(List<ChannelTab> data) {
        this.data = data;
    }
}
