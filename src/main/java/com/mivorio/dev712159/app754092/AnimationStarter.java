package com.mivorio.dev712159.app754092;

import android.view.animation.Animation;

import java.lang.ref.WeakReference;

/**
 * Holds the view weakly, so a pending run does not keep a discarded view alive.
 */
final class AnimationStarter implements Runnable {
    private final WeakReference<android.view.View> viewRef;
    private final Animation  animation;

    public AnimationStarter(android.view.View view, Animation animation) {
        this.viewRef = new WeakReference<>(view);
        this.animation = animation;
    }

    @Override
    public final void run() {
        android.view.View view = viewRef.get();
        Animation animation = this.animation;
        // Skips the animation if the view was collected or is GONE (8).
        if (view != null && animation != null && view.getVisibility() != 8) {
            view.startAnimation(animation);
        }
    }
}
