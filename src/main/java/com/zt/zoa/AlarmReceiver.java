/*
 * Builds and posts a reminder notification each time this receiver gets a broadcast, and tapping
 * it opens WelcomeActivity. On Android O and later the channel is registered first, because a
 * channel-bound notification is not shown if its channel does not exist.
 */
package com.zt.zoa;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zt.zoa.activity.WelcomeActivity;

/**
 * 定时提醒：每天9点发一条通知，点开进入应用
 */
public class AlarmReceiver extends BroadcastReceiver {

	private static final String CHANNEL_ID = "alarm";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across broadcasts;
		// FLAG_IMMUTABLE is required from Android 12.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				new Intent(context, WelcomeActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(
					CHANNEL_ID, "定时提醒", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.icon_01)
				.setContentTitle(context.getApplicationInfo().loadLabel(
						context.getPackageManager()))
				.setContentText("请及时查看待办事项")
				.setContentIntent(pendingIntent)
				.setAutoCancel(true);
		// The fixed id 1 makes each reminder replace the previous one instead of stacking.
		manager.notify(1, builder.build());
	}
}
