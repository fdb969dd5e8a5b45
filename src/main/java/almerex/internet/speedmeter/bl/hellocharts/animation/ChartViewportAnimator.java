/*
 * Contract for animating a chart from one Viewport to another, either with an explicit duration or
 * with the implementer's own default, cancelable, and reporting progress through
 * ChartAnimationListener.
 */
package almerex.internet.speedmeter.bl.hellocharts.animation;

import lecho.lib.hellocharts.model.Viewport;

public interface ChartViewportAnimator {
    public static int FAST_ANIMATION_DURATION = 300;

    public void startAnimation(Viewport startViewport, Viewport targetViewport, long duration);

    public void startAnimation(Viewport startViewport, Viewport targetViewport);

    public void cancelAnimation();

    public boolean isAnimationStarted();

    public void setChartAnimationListener(ChartAnimationListener animationListener);

}
