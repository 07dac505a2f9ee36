/*
 * Thin facade over CmdRequest: each method only returns the JSON text for one command and sends
 * nothing. The boolean and int overloads of soundControl and brightnessControl choose step codes 3
 * and 4 or progress codes 16 and 17.
 */
package com.renmera.bluetooth.cmd;

public class CmdSender {
    public static String sendToken(String token) {
        return CmdRequest.buildTokenRequest(token);
    }

    public static String connectNetWork(String ssid, String pwd) {
        return CmdRequest.buildWifiRequest(ssid, pwd);
    }

    public static String soundControl(boolean isUp) {
        return CmdRequest.soundControl(isUp);
    }

    /**
     * Overload chosen by argument type: soundControl(true) gives code 3 with "up", while
     * soundControl(40) gives code 16 with progress 40.
     */
    public static String soundControl(int SoundProgress) {
        return CmdRequest.soundControlByProgress(SoundProgress);
    }

    public static String brightnessControl(boolean isUp) {
        return CmdRequest.brightnessControl(isUp);
    }

    public static String brightnessControl(int progress) {
        return CmdRequest.brightnessControlByProgress(progress);
    }


    public static String sendWifiResult(int value) {
        return CmdRequest.sendWifiResult(value);
    }

    public static String videoPlay(String schedule_id, String url, String room_id) {
        return CmdRequest.videoPlay(schedule_id, url, room_id);
    }

    public static String multiTrackVolumeControl(int progress) {
        return CmdRequest.multiTrackVolumeControl(progress);
    }

}
