/*
 * Checks the JSON text that CmdSender and CmdRequest build for the mirror: an object with a
 * "payload" and a numeric "cmd". Several results are compared as exact strings, so key order and
 * spacing matter there.
 */
package com.renmera.bluetooth.cmd;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CmdSenderTest {

    @Test
    public void buildsTheCommandsAsTheMirrorReadsThem() {
        // The exact text puts "payload" before "cmd" and has no spaces.
        assertEquals("{\"payload\":{\"token\":\"t1\"},\"cmd\":1}", CmdSender.sendToken("t1"));
        JSONObject wifi = JSONObject.parseObject(CmdSender.connectNetWork("Home 5G", "p@ss"));
        assertEquals(2, wifi.getIntValue("cmd"));
        assertEquals("Home 5G", wifi.getJSONObject("payload").getString("ssid"));
        assertEquals("p@ss", wifi.getJSONObject("payload").getString("pwd"));

        // Progress sliders: sound 16, brightness 17, multi-track volume 7.
        assertEquals("{\"payload\":{\"progress\":40},\"cmd\":16}", CmdSender.soundControl(40));
        assertEquals("{\"payload\":{\"progress\":40},\"cmd\":17}", CmdSender.brightnessControl(40));
        assertEquals("{\"payload\":{\"progress\":40},\"cmd\":7}", CmdSender.multiTrackVolumeControl(40));
        // The boolean overload of soundControl sends code 3 with an "up" flag, unlike the progress
        // overload's 16.
        assertEquals("{\"payload\":{\"up\":true},\"cmd\":3}", CmdSender.soundControl(true));
        assertEquals("{\"payload\":{\"status\":1},\"cmd\":13}", CmdRequest.createWithStatus(13, 1));

        // A string payload is sent as a JSON string, which the receiver parses as an object.
        JSONObject play = JSONObject.parseObject(CmdSender.videoPlay("s1", "rtmp://x/live", "r9"));
        assertEquals("rtmp://x/live", play.getJSONObject("payload").getString("playUrl"));
        // A payload given as a JSON string ends up as a nested object, so getJSONObject can read
        // its fields.
        JSONObject info = JSONObject.parseObject(CmdRequest.buildRequest(14, "{\"sound\":20}"));
        assertEquals(20, info.getJSONObject("payload").getIntValue("sound"));
    }
}
