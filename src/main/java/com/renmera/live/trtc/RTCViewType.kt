package com.renmera.live.trtc

/**
 * What a video window of the live screen shows: the own camera (LOCAL), the coach before he is seen (NORMAL), the
 * coach (REMOTE) or the shared screen (VIDEO). The names key TRTCVideoLayoutManager's windows.
 */
enum class RTCViewType {
    LOCAL, NORMAL, REMOTE, VIDEO
}
