// Stand-in for the MPAndroidChart library (old x-index API), written from this app's calls only.
package com.github.mikephil.charting.animation;

/**
 * Easing curves for chart animations. The stand-in charts do not animate, so the option is only
 * accepted.
 */
public class Easing {
    /**
     * Only EaseInCubic exists here, unlike the library.
     */
    public enum EasingOption {
        EaseInCubic
    }
}
