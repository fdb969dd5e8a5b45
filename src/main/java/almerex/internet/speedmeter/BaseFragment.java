package almerex.internet.speedmeter;

import android.app.Activity;
import android.app.Fragment;

/**
 * Base of the app's fragments; mActivity is the activity the fragment is attached to.
 */
public class BaseFragment extends Fragment {
    protected Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }
}
