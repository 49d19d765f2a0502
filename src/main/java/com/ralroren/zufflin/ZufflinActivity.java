/*
 * Sets up the window, settings and game surface in onCreate, then lets the engine thread start the
 * native side through initialiseNativeEngine. Each lifecycle callback is passed on to
 * ZufflinNative and to the registered listeners. Requests coming from the engine thread, such as
 * exit or web views, are moved onto the UI thread with runOnUiThread. The expansion file sizes set
 * through addOBBFile decide which .obb files are handed to the engine as paks, so they must be set
 * before initialiseNativeEngine runs.
 */
package com.ralroren.zufflin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.input.InputManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base activity of a Zufflin game: holds the game surface and the settings, answers what the
 * engine asks through ZufflinNative and hands the lifecycle to the engine and to every registered
 * ZufflinActivityListener.
 */
public class ZufflinActivity extends Activity implements SensorEventListener, InputManager.InputDeviceListener
{
	/**
	 * Set in onCreate; a newly created activity replaces the earlier one here.
	 */
	private static ZufflinActivity activity = null;
	/**
	 * Replaced in onCreate along with the activity.
	 */
	private static ZufflinSurface gameSurface = null;

	private ZufflinSettings settings = new ZufflinSettings();
	private String publicLicenseKey = "";
	/**
	 * Read only when initialiseNativeEngine runs, so addOBBFile must come before it.
	 */
	private long obbMainSize = 0;
	private long obbPatchSize = 0;
	// Kept open while the engine reads the package through its descriptor.
	private FileInputStream packageFile = null;
	/**
	 * Parent of both the game surface and the web view, which is laid on top of the surface.
	 */
	private FrameLayout layout;
	/**
	 * Read and written only inside runOnUiThread blocks, so only on the UI thread.
	 */
	private WebView webView = null;
	private SensorManager sensorManager;
	// Listeners are added from the engine thread while the UI thread walks them.
	private List<ZufflinActivityListener> listeners = new CopyOnWriteArrayList<ZufflinActivityListener>();

	public static ZufflinActivity getActivity()		{ return activity;	}

	public static ZufflinSurface getGameSurface()	{ return gameSurface;	}

	public ZufflinSettings getSettings()			{ return settings;	}

	public void setPublisherPublicKey(String key)	{ publicLicenseKey = key;	}

	public String getPublicLicenseKey()				{ return publicLicenseKey;	}

	/**
	 * Sizes of the main and the patch expansion file; 0 means there is no such file.
	 */
	public void addOBBFile(long mainSize, long patchSize)
	{
		obbMainSize = mainSize;
		obbPatchSize = patchSize;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set before anything else, so getActivity answers from here on.
		activity = this;
		// Window features must be requested before setContentView, which comes later in this
		// method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The manifest meta-data first, then the settings file shipped in the assets.
		settings.load(this);
		try
		{
			settings.load(getAssets().open("zufflin_settings.json"));
		}
		catch (IOException e)
		{
			// A missing assets file is not fatal, and the settings keep whatever the manifest gave
			// them.
			Log.e("Zufflin", "Zufflin: No settings file: " + e.getMessage());
		}

		gameSurface = new ZufflinSurface(this);
		layout = new FrameLayout(this);
		layout.addView(gameSurface);
		setContentView(layout);

		// Only fetched here; the accelerometer listener is registered in onResume and removed in
		// onPause.
		sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		((InputManager)getSystemService(Context.INPUT_SERVICE)).registerInputDeviceListener(this, null);
	}

	/**
	 * Runs on the game thread before the main loop.
	 */
	public void initialiseNativeEngine()
	{
		try
		{
			packageFile = new FileInputStream(getPackageCodePath());
			// If the package can't be opened this call is skipped, but the paks and the engine
			// below are still set up.
			ZufflinNative.initialisePlatform(packageFile.getFD(), getAssets(), getFilesDir().getAbsolutePath(), settings.debug, getResources().getConfiguration().orientation);
		}
		catch (IOException e)
		{
			Log.e("Zufflin", "Zufflin: Unable to open the package: " + e.getMessage());
		}
		// Main is added before patch, and a size of 0 skips that kind.
		addPakFile("main", obbMainSize);
		addPakFile("patch", obbPatchSize);
		ZufflinNative.initialiseEngine();
	}

	private void addPakFile(String kind, long size)
	{
		if (size == 0)
			return;
		// For versionCode 1 and package com.ralroren.ibomberattack, the main file is
		// Android/obb/com.ralroren.ibomberattack/main.1.com.ralroren.ibomberattack.obb under
		// external storage.
		File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + getPackageName() + "/" + kind + "." + getPackageInfo().versionCode + "." + getPackageName() + ".obb");
		// The length must match exactly. A missing or differently sized file is only logged, and
		// the engine starts without it.
		if (obb.isFile() && obb.length() == size)
			ZufflinNative.addPakFile(obb.getAbsolutePath());
		else
			Log.e("Zufflin", "Zufflin: Expansion file missing or of the wrong size: " + obb.getAbsolutePath());
	}

	/**
	 * The main loop has ended, so the activity closes.
	 */
	public void doNativeExit()
	{
		// finish is called from the UI thread, because this request comes from the game thread.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				finish();
			}
		});
	}

	public void addActivityListener(ZufflinActivityListener listener)		{ listeners.add(listener);	}

	public void removeActivityListener(ZufflinActivityListener listener)	{ listeners.remove(listener);	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The main loop is paused before the engine is suspended; onResume resumes them in the
		// reverse order.
		ZufflinNative.pauseMainLoop();
		ZufflinNative.suspend();
		sensorManager.unregisterListener(this);
		for (ZufflinActivityListener listener : listeners)
			listener.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		ZufflinNative.resume();
		ZufflinNative.resumeMainLoop();
		// Registered again on every resume, at the game sensor rate.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
		for (ZufflinActivityListener listener : listeners)
			listener.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		for (ZufflinActivityListener listener : listeners)
			listener.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		for (ZufflinActivityListener listener : listeners)
			listener.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		for (ZufflinActivityListener listener : listeners)
			listener.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		for (ZufflinActivityListener listener : listeners)
			listener.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Ends the engine and waits for the game thread before the activity goes.
	 */
	@Override
	protected void onDestroy()
	{
		// Listeners are told first, while the engine is still running.
		for (ZufflinActivityListener listener : listeners)
			listener.onDestroy();
		((InputManager)getSystemService(Context.INPUT_SERVICE)).unregisterInputDeviceListener(this);
		ZufflinNative.exit();
		// Waits for the game thread to end before the activity is torn down by super.onDestroy.
		gameSurface.waitOnGameThreadExit();
		super.onDestroy();
	}

	// The engine decides what the back key does.
	@Override
	public void onBackPressed()
	{
		// super.onBackPressed is not called, so the activity never finishes on its own here.
		ZufflinNative.backPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Passes the Configuration orientation constant on unchanged.
		ZufflinNative.setScreenOrientation(newConfig.orientation);
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		// The accelerometer's x, y and z values, in that order.
		ZufflinNative.setAccelerometer(event.values[0], event.values[1], event.values[2]);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)	{}

	@Override
	public void onInputDeviceAdded(int deviceId)	{ ZufflinNative.inputDeviceAdded(deviceId);	}

	@Override
	public void onInputDeviceRemoved(int deviceId)	{ ZufflinNative.inputDeviceRemoved(deviceId);	}

	/**
	 * Changes to a device are not passed to the engine; only added and removed devices are.
	 */
	@Override
	public void onInputDeviceChanged(int deviceId)	{}

	private PackageInfo getPackageInfo()
	{
		try
		{
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// The app's own package is always installed, so this only turns the checked exception
			// into an unchecked one.
			throw new IllegalStateException(e);
		}
	}

	public String getVersionString()	{ return getPackageInfo().versionName;	}

	public String getApplicationName()	{ return getApplicationInfo().loadLabel(getPackageManager()).toString();	}

	public String getPackage()			{ return getPackageName();	}

	/**
	 * 0 is Google Play, 1 is Amazon.
	 */
	public int getStoreSystem()			{ return ZufflinNative.isKindleFire() ? 1 : 0;	}

	public boolean hasInternetConnection()
	{
		NetworkInfo network = ((ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Null means there is no active network, which counts as no connection.
		return network != null && network.isConnected();
	}

	public int getScreenWidth()			{ return getResources().getDisplayMetrics().widthPixels;	}

	public int getScreenHeight()		{ return getResources().getDisplayMetrics().heightPixels;	}

	public void openUrl(String url)
	{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * The file, the subject and the address are sent only when given.
	 */
	public void showShareView(String text, String path, String title, String email)
	{
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, text);
		// Empty strings count as absent, the same as null.
		if (title != null && title.length() > 0)
			share.putExtra(Intent.EXTRA_SUBJECT, title);
		if (email != null && email.length() > 0)
			share.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
		if (path != null && path.length() > 0)
			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		// The chooser takes the title as its heading; the title may be null or empty.
		startActivity(Intent.createChooser(share, title));
	}

	/**
	 * The frame is scaled by s across and t down.
	 */
	public void showWebViewFromURL(int x, int y, int width, int height, int r, int g, int b, int a, String url, float s, float t, boolean smallFont, boolean showBar)
	{
		// Position and width scale by s and height by t, and casts drop the fraction: x 100 with s
		// 1.5 gives 150, and y 101 with t 0.5 gives 50.
		showWebView((int)(x * s), (int)(y * t), (int)(width * s), (int)(height * t), Color.argb(a, r, g, b), url, null, smallFont, showBar);
	}

	public void showWebViewFromHTML(int x, int y, int width, int height, int r, int g, int b, int a, String html)
	{
		// HTML views are never scaled and always use the normal font with no scroll bars.
		showWebView(x, y, width, height, Color.argb(a, r, g, b), null, html, false, false);
	}

	/**
	 * The engine calls from its own thread, so the view is built on the UI thread. A new view
	 * replaces the one shown.
	 */
	private void showWebView(final int x, final int y, final int width, final int height, final int color, final String url, final String html, final boolean smallFont, final boolean showBar)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The old view is removed first, so at most one web view is ever in the layout.
				if (webView != null)
					layout.removeView(webView);
				webView = new WebView(ZufflinActivity.this);
				webView.setWebViewClient(new ZufflinWebViewClient(ZufflinActivity.this));
				webView.setBackgroundColor(color);
				webView.setVerticalScrollBarEnabled(showBar);
				webView.setHorizontalScrollBarEnabled(showBar);
				if (smallFont)
					webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
				// Placed from the top-left corner of the layout, with the margins as its x and y.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.LEFT | Gravity.TOP);
				params.leftMargin = x;
				params.topMargin = y;
				layout.addView(webView, params);
				// A URL takes precedence; the HTML is loaded only when url is null.
				if (url != null)
					webView.loadUrl(url);
				else
					webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
			}
		});
	}

	public void hideWebView()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (webView != null)
					layout.removeView(webView);
				// Cleared so the next show does not try to remove a view that is already gone.
				webView = null;
			}
		});
	}
}
