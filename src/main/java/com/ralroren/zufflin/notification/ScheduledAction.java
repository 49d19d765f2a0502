/*
 * Runs when a scheduled alarm fires. It drops the alarm's title from ZufflinNotification's record
 * of pending alarms, then posts a notification built from the intent's extras. Tapping the
 * notification reopens the activity class named in the extras and cancels the notification.
 */
package com.ralroren.zufflin.notification;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ralroren.zufflin.R;

public class ScheduledAction extends IntentService
{
    public ScheduledAction()
    {
        super("Zufflin notification ScheduledAction");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
    	  // This step is skipped when no ZufflinNotification instance exists, but the notification
    	  // is still shown.
    	  if(ZufflinNotification.singleton != null)
    		  ZufflinNotification.singleton.removeNotificationByName(intent.getStringExtra("title"));
    	
	      //The user-provided "action" per the alarm event
	      try
	      {
		      String classStr = intent.getExtras().getString("class");
		      
		      // If the named class cannot be loaded, the catch below logs it and no notification
		      // is posted.
		      Intent resultIntent = new Intent(this, Class.forName(classStr));
	        // SINGLE_TOP with CLEAR_TOP brings back an existing instance of the activity instead
	        // of stacking a new one above it.
	        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        PendingIntent resultPendingIntent =
	                PendingIntent.getActivity(
	                this,
	                0,
	                resultIntent,
	                0
	        );
		      
		      int icon = intent.getExtras().getInt("icon");
		      // An icon extra of 0, which is also what getInt returns when the key is missing,
		      // falls back to the bundled default icon.
		      if(icon == 0)
		    	  icon = R.drawable.cobra;

	          NotificationCompat.Builder mBuilder =
				          new NotificationCompat.Builder(this)
		                .setSmallIcon(icon)
		                .setContentTitle(intent.getStringExtra("title"))
		                .setContentText(intent.getStringExtra("message"))
		                .setWhen(System.currentTimeMillis())
	                	.setAutoCancel(true)
		                .setContentIntent(resultPendingIntent);
	          
		      NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		      // The ID extra becomes the notification id, defaulting to 1; posting again with the
		      // same id replaces the notification already shown.
		      mNotificationManager.notify(intent.getIntExtra("ID", 1), mBuilder.getNotification());
	      }
	      catch(ClassNotFoundException e)
	      {
	    	  Log.v("Zufflin", "Unable to find MainActivity class.");
	      }
    }
}
