package com.ralroren.zufflin.notification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.ralroren.zufflin.R;
import com.ralroren.zufflin.ZufflinActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ZufflinNotification
{

	public ZufflinNotification(){singleton = this;}

	public static ZufflinNotification singleton = null;
	static int notificationIcon = R.drawable.cobra;
	
	/**
	 * Keyed by title, so only the latest PendingIntent per title is kept and can be found or
	 * cancelled by name; scheduling a title again cancels its earlier alarm.
	 */
	HashMap<String, PendingIntent> currentNotifications = new HashMap<String, PendingIntent>();
	//We will have an index of current scheduled notifications.
	//TODO: Prevent stuff like scheduling notifications with the same content.
	AlarmManager  mgr = (AlarmManager) ZufflinActivity.getActivity().getSystemService(Context.ALARM_SERVICE);

	/**
	 * Used as the PendingIntent request code so each scheduled alarm gets its own PendingIntent
	 * rather than reusing an earlier one with the same target.
	 */
	int notificationID = 0;
	
	public static void setNotificationIcon(int resID) {notificationIcon = resID;}

	public void destroy()
	{
		singleton = null;
	}
	
	
	//TODO: Support repeating notifications.
	public void createNotification(String title, int timeInFuture, String message, boolean override)
	{
		//If this is true, then remove all other existing notifications and just set this one up.
          if(override)
          {
        	  removeAllNotifications();
          }
          
          // For example 90 seconds becomes 90000, counted in a long so that no delay overflows.
          long timeInFutureMs = timeInFuture * 1000L;	//Because this value is passed in seconds, but the alarm time is in milliseconds.
		  
		  //Intent to trigger when the alarm event passes and the alarm service starts the service.
	      Intent i = new Intent(ZufflinActivity.getActivity(), ScheduledAction.class);
	      Bundle extras = new Bundle();
	      extras.putString("title", title);
	      extras.putString("message", message);
	      extras.putInt("ID", notificationID);
	      extras.putInt("icon", notificationIcon);
	      extras.putString("class", ZufflinActivity.getActivity().getClass().getName());
	      i.putExtras(extras);
	      
	      //Doing the PendingIntent means that this app doesn't need to be re-run. The alarm service fires the intent
	      //so no matter when or if the app runs again, alarm service will run the Intent object.
	      PendingIntent pi = PendingIntent.getService(ZufflinActivity.getActivity(), notificationID, i, PendingIntent.FLAG_ONE_SHOT);
	      // Cancelling by name works only while this entry exists; ScheduledAction removes it when
	      // the alarm fires. The alarm counts elapsed time since boot, which keeps running during
	      // sleep.
	      removeNotificationByName(title);
	      currentNotifications.put(title, pi);

	      //Register the fact this event exists. Provides a way for the user code to cancel this approximate event.
	      mgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + timeInFutureMs, pi);

	      notificationID++;	//Works under the assumption the user will never have over 2 billion notifications setup at once.
	}
	
	//Remove requested notification by title (if it exists).
	public void removeNotificationByName(String title)
	{
		// Both removal methods leave the map untouched when mgr is null.
		if(mgr != null)
		{
			PendingIntent pi = currentNotifications.remove(title);
			if(pi != null)
				mgr.cancel(pi);
		}
	}

	public boolean getNotificationByName(String name)
	{
		return currentNotifications.containsKey(name);
	}

	public void removeAllNotifications()
	{
		if(mgr != null)
		{
			Iterator<Map.Entry<String, PendingIntent>> iterator = currentNotifications.entrySet().iterator();
			while(iterator.hasNext())
			{
				Map.Entry<String, PendingIntent> entry = iterator.next();
				PendingIntent pi = entry.getValue();
				mgr.cancel(pi);
				// Removing through the iterator avoids a ConcurrentModificationException during
				// the loop.
				iterator.remove();
			}
		}
	      
		NotificationManager notificationManager = (NotificationManager)ZufflinActivity.getActivity().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// Runs even when mgr is null, and clears every notification this app is showing, not only
		// the ones in the map.
		notificationManager.cancelAll();
	}
}
