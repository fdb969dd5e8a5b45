/*
 * Contract for animating chart data over a given duration, with cancel, a started query and a
 * listener hook; the default duration is 500.
 */
package almerex.internet.speedmeter.bl.hellocharts.animation;

public interface ChartDataAnimator {
    public static long DEFAULT_ANIMATION_DURATION = 500L;

    public void startAnimation(long duration);

    public void cancelAnimation();

    public boolean isAnimationStarted();

    public void setChartAnimationListener(ChartAnimationListener animationListener);

}
