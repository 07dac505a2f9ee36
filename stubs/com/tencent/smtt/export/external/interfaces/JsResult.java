// Stand-in for Tencent X5's JsResult (com.tencent.smtt.export.external.interfaces, not served): the answer to a
// JS alert/confirm dialog.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void confirm();

    void cancel();
}
