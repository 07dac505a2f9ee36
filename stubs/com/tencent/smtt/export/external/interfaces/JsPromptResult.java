// Stand-in for Tencent X5's JsPromptResult (com.tencent.smtt.export.external.interfaces, not served): the answer
// to a JS prompt.
package com.tencent.smtt.export.external.interfaces;

public interface JsPromptResult extends JsResult {
    void confirm(String result);
}
