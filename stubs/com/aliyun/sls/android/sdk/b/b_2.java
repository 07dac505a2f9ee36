// Stand-in for the Aliyun SLS Android SDK's PostLogRequest (obfuscated `com.aliyun.sls.android.sdk.b.b_2`; not
// served): one log group for a project's log store.
package com.aliyun.sls.android.sdk.b;

import com.aliyun.sls.android.sdk.a.a_2;

public class b_2 {

    private final String project;
    private final String logStoreName;
    private final a_2 logGroup;
    private final String contentType;

    public b_2(String project, String logStoreName, a_2 logGroup, String contentType) {
        this.project = project;
        this.logStoreName = logStoreName;
        this.logGroup = logGroup;
        this.contentType = contentType;
    }

    public String getProject() {
        return project;
    }

    public String getLogStoreName() {
        return logStoreName;
    }

    public a_2 getLogGroup() {
        return logGroup;
    }
}
