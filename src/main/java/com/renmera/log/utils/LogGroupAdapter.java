package com.renmera.log.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.sls.android.sdk.a.Log;
import com.aliyun.sls.android.sdk.a.a_2;
import com.renmera.log.Record;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Turns records into an SLS log group: one log per record, one content per field that is set,
 * keyed by the field's name (event_id, page, ...).
 */
public class LogGroupAdapter {

    public static a_2 convert(Collection<Record> records) {
        a_2 logGroup = new a_2();
        for (Record record : records) {
            Log log = new Log();
            JSONObject fields = (JSONObject) JSON.toJSON(record);
            for (Map.Entry<String, Object> field : fields.entrySet()) {
                if (field.getValue() != null) {
                    log.PutContent(field.getKey(), String.valueOf(field.getValue()));
                }
            }
            logGroup.PutLog(log);
        }
        return logGroup;
    }

    public static a_2 convert(Record record) {
        return convert(Collections.singletonList(record));
    }
}
