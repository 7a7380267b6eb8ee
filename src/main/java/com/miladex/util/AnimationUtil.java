package com.miladex.util;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;

/**
 * Property animations.
 */
public class AnimationUtil {
    /**
     * Animates a float property from "from" to "to" like a damped spring: it swings around the
     * end value with the given period and dies down with the given damping time (both as
     * fractions of the duration), and ends exactly at "to".
     */
    public static ObjectAnimator springAnimate(View target, String property, float from, float to,
                                               final float period, final float damping) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(target, property, from, to);
        anim.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float t) {
                // Snaps to exactly 1 at the end, since the formula there is only close to 1.
                if (t >= 1f) {
                    return 1f;
                }
                // Starts at 0 because exp(0)*cos(0) is 1. With period 0.5, damping 0.2 and t 0.25
                // it gives 1 + e^-1.25 ≈ 1.29, an overshoot of 29%.
                return (float) (1 - Math.exp(-t / damping) * Math.cos(2 * Math.PI * t / period));
            }
        });
        return anim;
    }

    /** Listener whose callbacks do nothing; override the ones needed. */
    public static class AnimationListener extends AnimatorListenerAdapter {
    }
}
