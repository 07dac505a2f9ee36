/*
 * Holds a JSON-RPC style reply whose result carries a message and a code.
 */
package com.renmera.live.bean.response;

public class JsonRpcResponse {

    public String jsonrpc;
    public Result result;
    public Integer id;

    public class Result {

        public String msg;
        public String code;
    }
}
