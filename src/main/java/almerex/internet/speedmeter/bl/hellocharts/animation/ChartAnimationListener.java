/*
 * Callbacks fired when a chart animation starts and when it finishes.
 */
package almerex.internet.speedmeter.bl.hellocharts.animation;

public interface ChartAnimationListener {

    public void onAnimationStarted();

    public void onAnimationFinished();
}
