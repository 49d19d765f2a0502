/*
 * Each request method starts a new thread with its own DefaultHttpClient and sends the request
 * with the given user agent. It reads the whole response body as a string and passes it, with the
 * caller's id, to a native callback. POST requests report through doPostComplete and GET requests
 * through doGetComplete, so the native side can match a result to its request only by that id.
 * Calls return at once, and callbacks arrive on the worker threads in whatever order the requests
 * finish.
 */
package com.ralroren.zufflin.download;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

//Runs HTTP requests on background threads and reports the results to native code.
public class DownloadManager
{
	/**
	 * Holds the most recently constructed instance; it is null before the first construction and
	 * after destroy.
	 */
	public static DownloadManager singleton = null;

	
	public DownloadManager()
	{
		singleton = this;
	}
	public void destroy()
	{
		singleton = null;
	}
	
	
	/**
	 * Sends keys[i]=values[i] pairs as a URL-encoded form body. Pairs are matched by index, so
	 * values needs at least as many entries as keys, and an empty keys vector sends an empty form.
	 */
	public void postData(final int id, final String userAgent, final String targetUrl, final Vector<String> keys, final Vector<String> values)
	{
		Thread background = new Thread(new Runnable()
		{
			public void run()
			{
				// Stays false in every catch below, because it is set only after the body has been
				// read.
				boolean success = false;
				
				try
				{
					HttpClient client = new DefaultHttpClient();
					HttpPost post = new HttpPost(targetUrl);
					
					client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
					
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					for(int i = 0; i < keys.size(); ++i)
						nameValuePairs.add(new BasicNameValuePair(keys.elementAt(i), values.elementAt(i)));
					post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					
					HttpResponse response = client.execute(post);
					
					// A response with no entity still counts as success, with an empty body.
					String responseBody = response.getEntity() != null ? EntityUtils.toString(response.getEntity()) : "";
					success = true;
					
					doPostComplete(id, responseBody, success);
					
				}
				catch(UnsupportedEncodingException e)
				{
					e.printStackTrace();
					// On failure the exception's type name is passed as the results string with
					// success false, so native code must check the flag before using results as a
					// body.
					doPostComplete(id, "UnsupportedEncodingException", success);
				}
				catch(ClientProtocolException e)
				{
					e.printStackTrace();
					doPostComplete(id, "ClientProtocolException", success);
				}
				catch(IOException e)
				{
					// IOException is caught last because the two exceptions caught above are
					// subclasses of it. Runtime exceptions are not caught, so they end the thread
					// without any callback.
					e.printStackTrace();
					doPostComplete(id, "IOException", success);
				}
			}
		});
		
		background.start();
	}
	
	/**
	 * Sends postData unchanged as the request body, with no form encoding; failures are reported
	 * the same way as in the form variant.
	 */
	public void postData(final int id, final String userAgent, final String targetUrl, final String postData)
	{
		Thread background = new Thread(new Runnable()
		{
			public void run()
			{
				boolean success = false;
				
				try
				{
					HttpClient client = new DefaultHttpClient();
					HttpPost post = new HttpPost(targetUrl);
					
					client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
					
					post.setEntity(new StringEntity(postData));
					
					HttpResponse response = client.execute(post);
					
					String responseBody = response.getEntity() != null ? EntityUtils.toString(response.getEntity()) : "";
					success = true;
				
					doPostComplete(id, responseBody, success);
				}
				catch(UnsupportedEncodingException e)
				{
					e.printStackTrace();
					doPostComplete(id, "UnsupportedEncodingException", success);
				}
				catch(ClientProtocolException e)
				{
					e.printStackTrace();
					doPostComplete(id, "ClientProtocolException", success);
				}
				catch(IOException e)
				{
					e.printStackTrace();
					doPostComplete(id, "IOException", success);
				}
			}
		});
		
		background.start();
	}
	
	/**
	 * Unlike the POST methods, this catches every Exception, including runtime ones, and reports
	 * all of them as the fixed text "GET Failed".
	 */
	public void getData(final int id, final String userAgent, final String targetUrl)
	{
		Thread background = new Thread(new Runnable()
		{
			public void run()
			{
				boolean success = false;
				try
				{
					HttpClient client = new DefaultHttpClient();	//TODO: Maybe static and only re-create if post fails?
					client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
					
					//Simple request to server serving up our data goes here
					HttpGet get = new HttpGet(targetUrl);
					HttpResponse responseGet = client.execute(get);  
					HttpEntity resEntityGet = responseGet.getEntity();
					// A response without an entity is reported as success with an empty string.
					if(resEntityGet != null)
					{
						String response = EntityUtils.toString(resEntityGet);
						success = true;
						doGetComplete(id, response, success);
					}
					else
						doGetComplete(id, "", true);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					doGetComplete(id, "GET Failed", success);
				}
			}
		});
		background.start();
	}
	
	/**
	 * Implemented in native code and called from the worker thread, not from the thread that
	 * started the request.
	 */
	public native void doPostComplete(int ID, String results, boolean success);
	public native void doGetComplete(int ID, String results, boolean success);
}
