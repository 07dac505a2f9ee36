/*
 * Callback pair that implementers fill in for showing and dismissing a suspend state.
 */
package com.common.business.listener;

public interface SuspendListener {

    void showSuspend();

    void dismissSuspend();
}
