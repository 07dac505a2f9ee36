// Stand-in for the Aliyun SLS Android SDK's LogGroup (obfuscated `com.aliyun.sls.android.sdk.a.a_2`; not served):
// the logs sent in one post.
package com.aliyun.sls.android.sdk.a;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

    private final List<Log> logs = new ArrayList<>();

    public void PutLog(Log log) {
        logs.add(log);
    }

    public List<Log> getLogs() {
        return logs;
    }
}
