/*
 * Declares the calls used to reach the API: GET and POST requests keyed by an ApiInfo or an API
 * name, a multipart file upload, and a third-party GET that takes a raw OkHttp Callback in place
 * of an ApiCallback. Each call returns the OkHttp Call.
 */
package com.renmera.net.request;

import com.renmera.net.ApiCallback;
import com.renmera.net.api.ApiInfo;
import com.renmera.net.protocol.ProtocolParam;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * 公共Api方法封装。
 */
public interface ApiClient {


  Call getThirdPart(ApiInfo apiInfo, HashMap<String, Object> params, Callback callback);

  Call get(ApiInfo apiInfo, HashMap<String, Object> params, ApiCallback callBack);

  Call post(ApiInfo apiInfo, Object dataParam, ApiCallback callBack);


  Call post(String apiName, Object dataParam, ApiCallback callBack);

  /**
   * 上传文件
   */
  Call updateFile(ApiInfo apiInfo, HashMap<String, String> dataParam, String fileKey, List<File> files, ApiCallback callBack);

  List<ProtocolParam> buildApiProtocolParams();

}
