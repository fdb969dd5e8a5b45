/*
 * No-op ChartAnimationListener for callers that must pass a listener but ignore animation start
 * and finish events.
 */
package almerex.internet.speedmeter.bl.hellocharts.animation;

public class DummyChartAnimationListener implements ChartAnimationListener {
    
    @Override
    public void onAnimationStarted() {
        
    }

    @Override
    public void onAnimationFinished() {
        
    }

}
