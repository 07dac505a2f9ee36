// Host shadow (Robolectric), not app code: watches the Getui push client (com.igexin.sdk.PushManager, itself a
// stand-in that reaches no push server) and keeps what the app asked of it, as Getui's server would see it: the
// alias bound to this device and the feedback sent for each message. Tests name it in
// @Config(shadows = ShadowPushManager.class, instrumentedPackages = "com.igexin.sdk").
package com.renmera.litta.host;

import android.content.Context;

import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(PushManager.class)
public class ShadowPushManager {

    public static String alias;
    /** "taskId/messageId/actionId" of each feedback, in order. */
    public static final List<String> feedbacks = new ArrayList<>();

    @Implementation
    protected void bindAlias(Context context, String alias) {
        ShadowPushManager.alias = alias;
    }

    @Implementation
    protected void sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        feedbacks.add(taskId + "/" + messageId + "/" + actionId);
    }

    @Resetter
    public static void reset() {
        alias = null;
        feedbacks.clear();
    }
}
