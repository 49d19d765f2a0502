/*
 * Wraps the Flurry agent. Constructing an instance stores the API key, sets crash capture and
 * opens a session at once, and start and stop open and close sessions against the current
 * activity. Each event method calls the overload without parameters when the map is null or empty.
 */
package com.ralroren.zufflin.flurry;

import com.ralroren.zufflin.ZufflinActivity;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;

//Reports sessions and events to the Flurry SDK.
public class ZufflinFlurry
{
	
	public static ZufflinFlurry singleton = null;
	private String apiKey;
	
	public ZufflinFlurry(String apiKey, boolean bEnableCrashReporting)
	{
		this.apiKey = apiKey;
		singleton = this;
		FlurryAgent.setCaptureUncaughtExceptions(bEnableCrashReporting);
		
		start();
	}
	
	public void destroy()
	{
		singleton = null;
	}
	
	public void start()
	{
		FlurryAgent.onStartSession(ZufflinActivity.getActivity(), apiKey);
	}
	
	public void stop()
	{
		FlurryAgent.onEndSession(ZufflinActivity.getActivity());
	}
	
	public void logEvent(String event, HashMap<String, String> parameters)
	{
		if(parameters == null || parameters.isEmpty())
			FlurryAgent.logEvent(event);
		else
			FlurryAgent.logEvent(event, parameters);
	}
	
	public void startTimedEvent(String event, HashMap<String, String> parameters)
	{
		// Passing true marks the event as timed, so it runs until endTimedEvent is called with the
		// same event name.
		if(parameters == null || parameters.isEmpty())
			FlurryAgent.logEvent(event, true);
		else
			FlurryAgent.logEvent(event, parameters, true);
	}
	
	public void endTimedEvent(String event, HashMap<String, String> parameters)
	{
		if(parameters == null || parameters.isEmpty())
			FlurryAgent.endTimedEvent(event);
		else
			FlurryAgent.endTimedEvent(event, parameters);
	}
}
