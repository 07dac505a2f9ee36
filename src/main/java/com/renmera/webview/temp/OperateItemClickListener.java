/*
 * Defines the callback that reports which operate menu row was tapped, by index.
 */
package com.renmera.webview.temp;

/**
 * 操作项点击监听
 */
public interface OperateItemClickListener {

    void onOperateItemClick(int position);
}
