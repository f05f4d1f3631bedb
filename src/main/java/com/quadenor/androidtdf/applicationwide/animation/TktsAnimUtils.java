package com.quadenor.androidtdf.applicationwide.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.widget.ImageView;

public class TktsAnimUtils {

    /**
     * Builds, but does not start, a short wobble of the bell so the caller can play it in a set.
     */
    public static Animator playBellAnimation(ImageView bell, Animator.AnimatorListener listener) {
        ObjectAnimator wobble = ObjectAnimator.ofFloat(bell, "rotation", 0, -20, 20, -15, 15, -5, 5, 0);
        wobble.setDuration(500);
        wobble.addListener(listener);
        return wobble;
    }
}
