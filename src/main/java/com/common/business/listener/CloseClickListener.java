/*
 * Single-method callback interface; implementers supply what closeClick does.
 */
package com.common.business.listener;

public interface CloseClickListener {
    void closeClick();
}
