// Stand-in for Getui's GTCmdMessage (com.igexin.sdk push SDK, not served): the result of a command sent to the push
// server (bind alias, set tag, ...). The app only logs it.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
