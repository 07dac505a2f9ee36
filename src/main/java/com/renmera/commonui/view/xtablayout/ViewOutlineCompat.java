/*
 * Picks platform-specific helpers once per process. A static initializer chooses an outline
 * implementation by SDK level, and setBoundsViewOutlineProvider forwards to it: on API 21 and
 * above the call goes to ViewOutlineProviderHelper, and below that it does nothing. createAnimator
 * wraps a new ValueAnimatorCompat around an implementation chosen the same way at API 12.
 */
package com.renmera.commonui.view.xtablayout;

import android.os.Build;
import android.view.View;

class ViewOutlineCompat {
    /**
     * Builds a fresh animator on each call, so callers never share one.
     */
    static final ValueAnimatorCompat.Creator DEFAULT_ANIMATOR_CREATOR = new ValueAnimatorCompat.Creator() {
        @Override
        public ValueAnimatorCompat createAnimator() {
            return new ValueAnimatorCompat(Build.VERSION.SDK_INT >= 12 ? new Api12AnimatorImpl() : new LegacyAnimatorImpl());
        }
    };
    private static OutlineImpl IMPL;

    private interface OutlineImpl {
        void setBoundsViewOutlineProvider(View view);
    }

    private static class Api21OutlineImpl implements OutlineImpl {
        @Override
        public void setBoundsViewOutlineProvider(View view) {
            ViewOutlineProviderHelper.setBoundsViewOutlineProvider(view);
        }
    }

    private static class LegacyOutlineImpl implements OutlineImpl {
        @Override
        public void setBoundsViewOutlineProvider(View view) {
        }
    }

    static {
        if (Build.VERSION.SDK_INT >= 21) {
            IMPL = new Api21OutlineImpl();
        } else {
            IMPL = new LegacyOutlineImpl();
        }
    }

    static void setBoundsViewOutlineProvider(View view) {
        IMPL.setBoundsViewOutlineProvider(view);
    }

    static ValueAnimatorCompat createAnimator() {
        return DEFAULT_ANIMATOR_CREATOR.createAnimator();
    }
}
