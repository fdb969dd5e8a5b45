/*
 * Contract for rotating a pie chart from a start angle to a target angle, cancelable, and
 * observable through ChartAnimationListener.
 */
package almerex.internet.speedmeter.bl.hellocharts.animation;

public interface PieChartRotationAnimator {
    public static int FAST_ANIMATION_DURATION = 200;

    public void startAnimation(float startAngle, float targetAngle);

    public void cancelAnimation();

    public boolean isAnimationStarted();

    public void setChartAnimationListener(ChartAnimationListener animationListener);

}
