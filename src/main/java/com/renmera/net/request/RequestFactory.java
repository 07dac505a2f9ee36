/*
 * Hands out request clients. Each call builds a fresh ApiRequestDelegate as the ApiClient, or a
 * fresh TimeStampHttpClient for timestamp requests. Nothing is cached or shared.
 */
package com.renmera.net.request;

import com.renmera.net.ApiRequestDelegate;
import com.renmera.net.callbackwithtimestamp.TimeStampHttpClient;
import com.renmera.net.callbackwithtimestamp.TimeStampRequestApi;

public class RequestFactory {

  public static ApiClient getInstance() {
    return new ApiRequestDelegate();
  }


  /**
   * get tiemstamp instance request
   */
  public static TimeStampRequestApi getWithResponseTimeInstance() {
    return new TimeStampHttpClient();
  }
}
