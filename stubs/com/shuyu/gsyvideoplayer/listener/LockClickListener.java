// Stand-in for GSYVideoPlayer's LockClickListener (not served here): the fullscreen lock button was tapped.
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

public interface LockClickListener {
    void onClick(View view, boolean lock);
}
