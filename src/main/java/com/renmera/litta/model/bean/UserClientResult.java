/*
 * A response bean whose data field holds a ClientInfo with two plain string properties, client and
 * plateform, each read and written through a getter and setter pair; all other response fields
 * come from CommonBean.
 */
package com.renmera.litta.model.bean;

import com.renmera.net.model.CommonBean;

import java.io.Serializable;

public class UserClientResult extends CommonBean implements Serializable {

    private ClientInfo data;

    public ClientInfo getData() {
        return data;
    }

    public void setData(ClientInfo data) {
        this.data = data;
    }

    public static class ClientInfo {

        private String client;
        private String plateform;

        public String getClient() {
            return client;
        }

        public void setClient(String client) {
            this.client = client;
        }

        public String getPlateform() {
            return plateform;
        }

        public void setPlateform(String plateform) {
            this.plateform = plateform;
        }
    }
}
