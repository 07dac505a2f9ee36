/*
 * Callback for work that runs later through DelayInitTask.init.
 */
package com.renmera.login.delay;

/**
 * 项目延迟初始化接口
 */
public interface DelayInit {
    void init();
}
