/*
 * Starts SimpleService whenever a broadcast reaches this receiver; which broadcasts arrive is set
 * where the receiver is registered.
 */
package almerex.internet.speedmeter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartupIntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent serviceIntent = new Intent(context, SimpleService.class);
		context.startService(serviceIntent);
	}

}
