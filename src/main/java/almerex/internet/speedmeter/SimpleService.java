/*
 * Runs a background service that, about every 1.1 seconds, samples the device's network byte
 * counters and shows the current transfer rate plus mobile and Wi-Fi totals in a notification.
 * onStart kicks off a Handler loop whose runnable launches getInfoHelperTask on each tick. The
 * task reads TrafficStats in the background, stores the converted totals in static InfoForService
 * fields, then on the main thread derives the Wi-Fi figure and calls initView. initView compares
 * the totals with the previous tick's and passes formatted strings to createNotification, which
 * updates a single reused notification.
 */
package almerex.internet.speedmeter;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

public class SimpleService extends Service {
 
	/**
	 * Created along with the service on the main thread, so the runnable and each AsyncTask launch
	 * run there.
	 */
	Handler handler = new Handler();
		RemoteViews  contentView ;
	    Notification  noti;
	
	/**
	 * Each tick starts a new task and re-posts itself 1100 ms later, so the loop continues until
	 * removeCallbacks is called in onDestroy or onStart.
	 */
	Runnable runnable = new Runnable() {
		   public void run() {
			  
			     new getInfoHelperTask().execute("");
			     
			     handler.postDelayed(runnable, 1100);
		   }
		};

		
	@SuppressLint("NewApi") public void createNotification(String totalUpDown, String mobile, String wifi) {

		int NOTIFICATION_ID = 1;

		Intent i=new Intent(this, MainActivity.class);    
		  PendingIntent pIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(),     
		  i, 0);
		
		// The notification and its RemoteViews are built only on the first call; later calls only
		// rewrite the text fields.
		if(noti == null) {
			 noti = new Notification.Builder(this)
		    .setContentTitle("Internet Speed ")
		    .setContentText("Speed")
		    .setSmallIcon(R.mipmap.icon_app)
		    .setContentIntent(pIntent)
		     .build();
			 
			 contentView = new RemoteViews(getPackageName(), R.layout.custom_notification);
				
		}
		
		
		 contentView.setImageViewResource(R.id.notifiation_image, R.mipmap.icon_app);
		 contentView.setTextViewText(R.id.notification_speed, totalUpDown);
		 contentView.setTextViewText(R.id.notification_mobi, "Mobile: " + mobile);
		 contentView.setTextViewText(R.id.notification_wifi, "WiFi: " + wifi);
		    
		 noti.contentView = contentView;
		 
		 
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// hide the notification after its selected
		noti.flags |= Notification.FLAG_AUTO_CANCEL;
		
         // The fixed ID 1 makes each call replace the notification already shown rather than add
         // another.
         notificationManager.notify(NOTIFICATION_ID, noti);

	}
	 
	 private void updateNotification(String totalUpDown, String mobile, String wifi) {
		 createNotification(totalUpDown, mobile, wifi);
	 }
	 
	 /**
	  * Totals from the previous tick, scaled by 1000; 0 means not yet seeded.
	  */
	 long currentTotalRxBytes = 0;
	 long currentTotalTxBytes = 0;
	 

	 
	 private void initView() {
		 
		 // On the first tick the baseline is seeded from the current totals, so the first rate
		 // shown is 0 KB/s; a counter that is really 0 is re-seeded each time.
		 if(currentTotalRxBytes == 0) {
			 currentTotalRxBytes = (int) (InfoForService.getTotalRxMB * 1000);
		 } 
			 
		if(currentTotalTxBytes == 0) {
			currentTotalTxBytes = (int)(InfoForService.getTotalTxMB* 1000);
		 }
			  
		// The rate is the growth since the last tick: a baseline of 5000 and a current value of
		// 5250 give 250, shown as "250 KB/s". A value of 1000 or more goes through convertKBToMB
		// and is labelled MB/s.
		int subRxKbps =  (int) (InfoForService.getTotalRxMB * 1000 -  currentTotalRxBytes);
		int subTxKbps =  (int)(InfoForService.getTotalTxMB* 1000 -  currentTotalTxBytes);
		 int totalDataUpDownTemp = subRxKbps + subTxKbps;
		 
		 if(totalDataUpDownTemp >= 1000) {
			float totalTemp =  ParseUtils.convertKBToMB(totalDataUpDownTemp) ;
			updateNotification(String.valueOf(totalTemp) + " MB/s", String.valueOf(InfoForService.getMobileTotalMB) + " MB", String.valueOf(InfoForService.getWifiTotalMB) + " MB");
		} else {
			updateNotification(String.valueOf(totalDataUpDownTemp) + " KB/s", String.valueOf(InfoForService.getMobileTotalMB) + " MB", String.valueOf(InfoForService.getWifiTotalMB) + " MB");
		}
		 
		 // Moving the baseline forward makes the next tick measure only new traffic.
		 currentTotalRxBytes = (int) (InfoForService.getTotalRxMB * 1000);
		 currentTotalTxBytes= (int)(InfoForService.getTotalTxMB* 1000);
	 }
	 
	 
	@Override
	public IBinder onBind(Intent arg0) {
		// Start-only service; binding returns no interface.
		return null;
	}
	
	 @Override
	 public void onCreate() {
		 super.onCreate();
	 }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops further ticks; a task already running can still update the notification once more.
		handler.removeCallbacks(runnable);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onCreate();
		// Starts the polling loop at once instead of after the first delay; a pending tick from an
		// earlier start is dropped first, so only one loop runs.
		handler.removeCallbacks(runnable);
		runnable.run();
	}
	
	 private class getInfoHelperTask extends AsyncTask<String, Void, String> {

		    /**
		     * Writes the converted totals into shared static fields, which onPostExecute and
		     * initView read afterwards.
		     */
		    protected String doInBackground(String... urls) {
		    	InfoForService.getTotalRxMB = ParseUtils.convertByteToMB(TrafficStats.getTotalRxBytes());
		    	InfoForService.getTotalTxMB = ParseUtils.convertByteToMB(TrafficStats.getTotalTxBytes());
		    	InfoForService.getMobileTotalMB = ParseUtils.convertByteToMB(TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes());
		    	
		        return "";
		    }

		    protected void onPostExecute(String result) {
		    	InfoForService.totalAllBandwidth = InfoForService.getTotalRxMB + InfoForService.getTotalTxMB;
		    	// Wi-Fi usage is taken as all traffic minus mobile traffic, not read directly.
		    	InfoForService.getWifiTotalMB = InfoForService.totalAllBandwidth - InfoForService.getMobileTotalMB;
		    	
		    	initView();
		    }
		 }
}
