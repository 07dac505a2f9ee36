/*
 * Abstract callback that receives one asynchronous result of type T.
 */
package com.renmera.share.bean;

/**
 * 异步结果回调
 */
public abstract class CallBack<T> {

    public abstract void result(T t);
}
