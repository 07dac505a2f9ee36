// Stand-in for the Aliyun SLS Android SDK's Log (one entry of a LogGroup; its obfuscated name never appears in the
// tree; not served): key-value contents.
package com.aliyun.sls.android.sdk.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {

    private final Map<String, String> content = new LinkedHashMap<>();

    public void PutContent(String key, String value) {
        content.put(key, value);
    }

    public Map<String, String> GetContent() {
        return content;
    }
}
