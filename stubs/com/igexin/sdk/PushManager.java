// Stand-in for Getui's PushManager (com.igexin.sdk, not served): the push client's alias, tag and on/off calls.
// There is no Getui service here, so the requests reach no push server and no message arrives.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager sInstance = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return sInstance;
    }

    public void initialize(Context context) {
    }

    public void turnOnPush(Context context) {
    }

    public void turnOffPush(Context context) {
    }

    public void bindAlias(Context context, String alias) {
    }

    public void unBindAlias(Context context, String alias, boolean isSelf) {
    }

    public void setTag(Context context, Tag[] tags, String sn) {
    }

    public void sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
    }
}
