/*
 * Drives MainActivity through Robolectric and checks each call the Java side makes into the
 * engine, read back from the engine tag's log. Lifecycle, touch, key, joystick, sensor and surface
 * events go in through the activity or its game surface. The ZufflinNative queries, web view,
 * share, message box and settings loader are called directly, as the engine would call them. Some
 * tests compare engine().subList(2, …), which skips the first two lines logged during launch, so
 * one more launch line would shift every index.
 */
package com.ralroren.zufflin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ZufflinActivityTest extends EngineTest
{
	@Test
	public void lifecycleReachesTheEngineAndEveryListener() throws Exception
	{
		// The listener records each callback by name, so the order in which the activity fans
		// calls out can be asserted at the end.
		final List<String> calls = new ArrayList<String>();
		activity.addActivityListener(new ZufflinActivityListener()
		{
			public void onActivityResult(int requestCode, int resultCode, Intent data)	{ calls.add("result " + requestCode + " " + resultCode); }
			public void onPause()	{ calls.add("pause"); }
			public void onResume()	{ calls.add("resume"); }
			public void onStart()	{ calls.add("start"); }
			public void onStop()	{ calls.add("stop"); }
			public void onDestroy()	{ calls.add("destroy"); }
			public void onSaveInstanceState(Bundle outState)	{ calls.add("save"); }
		});
		// The surface gets a size and the test then waits for mainLoop(), so the lifecycle calls
		// below reach a running loop rather than racing start-up.
		showSurface(800, 480);
		waitForEngine("mainLoop()");

		Intent request = new Intent("pick");
		activity.startActivityForResult(request, 7);
		// receiveResult feeds RESULT_OK (-1) with request code 7 back through onActivityResult,
		// which gives the first recorded call, "result 7 -1".
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
		activity.onBackPressed();
		Configuration portrait = new Configuration(activity.getResources().getConfiguration());
		portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
		// The portrait configuration must reach the engine as setScreenOrientation(1), the value
		// of ORIENTATION_PORTRAIT.
		controller.configurationChange(portrait);
		// This chain yields pause, save, stop, start, resume in the expected list. restart is not
		// recorded because the listener has no method for it. endGame then adds the last pause,
		// stop and destroy.
		controller.pause().saveInstanceState(new Bundle()).stop().restart().resume();
		endGame();

		assertEquals(Arrays.asList("result 7 -1", "pause", "save", "stop", "start", "resume", "pause", "stop", "destroy"), calls);
		assertTrue(engine().containsAll(Arrays.asList("backPressed()", "setScreenOrientation(1)", "pauseMainLoop()", "suspend()", "resumeMainLoop()")));
		// No expansion file is on the device here: none is handed on.
		assertTrue(engine().contains("initialiseEngine()"));
		assertFalse(engine().toString().contains("addPakFile"));
		// The destroy waited for the game thread.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			assertFalse(thread.getName().equals("ZufflinThread") && thread.isAlive());
	}

	/**
	 * Builds a touchscreen event from x, y pairs: pointer i gets id i and the values at 2i and
	 * 2i+1. For example, touch(ACTION_MOVE, 11, 21, 31, 41) puts pointer 0 at (11, 21) and pointer
	 * 1 at (31, 41). An odd trailing value is dropped by the integer division.
	 */
	private static MotionEvent touch(int action, int... xy)
	{
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < properties.length; i++)
		{
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Meta and button state are zero, precision is 1 on both axes, the device id is 0 and
		// there are no edge flags or event flags.
		return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	@Test
	public void everyPointerBeginsMovesAndEnds()
	{
		ZufflinSurface surface = ZufflinActivity.getGameSurface();
		surface.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
		// Pointer index 1 is packed into the action above ACTION_POINTER_INDEX_SHIFT, so only the
		// new pointer begins, as touchBegan(1, 30, 40), and pointer 0 is not begun again.
		surface.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 20, 30, 40));
		// A move carries every pointer, so it yields one touchMoved per pointer, in index order.
		surface.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 11, 21, 31, 41));
		// Only pointer 1 ends here. Pointer 0's new position (11, 21) in this event produces no
		// line.
		surface.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 11, 21, 32, 42));
		surface.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 12, 22));

		assertEquals(Arrays.asList("touchBegan(0, 10, 20)", "touchBegan(1, 30, 40)", "touchMoved(0, 11, 21)", "touchMoved(1, 31, 41)",
				"touchEnded(1, 32, 42)", "touchEnded(0, 12, 22)"), engine().subList(2, 8));
	}

	@Test
	public void gameKeysReachTheEngineAndOthersTheSystem()
	{
		ZufflinSurface surface = ZufflinActivity.getGameSurface();
		// The arguments are down time, event time, action, key code, repeat, meta state, device 3
		// and scan code 304. The engine gets the key code (KEYCODE_BUTTON_A is 96) and the scan
		// code, and true means the surface consumed the event.
		assertTrue(surface.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, 0, 3, 304)));
		assertTrue(surface.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A, 0, 0, 3, 304)));
		// A volume key returns false and logs nothing, which leaves it to the system. That is why
		// the engine log holds only the two lines checked below.
		assertFalse(surface.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

		assertEquals(Arrays.asList("keyPressed(96, 304)", "keyReleased(96, 304)"), engine().subList(2, 4));
	}

	@Test
	public void joystickAccelerometerDevicesAndSurfaceLoss()
	{
		MotionEvent.PointerCoords axes = new MotionEvent.PointerCoords();
		axes.setAxisValue(MotionEvent.AXIS_X, 0.5f);
		axes.setAxisValue(MotionEvent.AXIS_HAT_Y, -1f);
		// A joystick-source move on device 4, with X at 0.5 and hat Y at -1.
		MotionEvent stick = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[] { new MotionEvent.PointerProperties() },
				new MotionEvent.PointerCoords[] { axes }, 0, 0, 1, 1, 4, 0, InputDevice.SOURCE_JOYSTICK, 0);
		assertTrue(ZufflinActivity.getGameSurface().dispatchGenericMotionEvent(stick));

		SensorManager sensors = (SensorManager)activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		// Resuming after the sensor is added lets the activity register for it. The pause that
		// follows the event must unregister it, as hasListener checks.
		controller.pause().resume();
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 1, 2, 9.5f }).build());
		controller.pause();
		assertFalse(shadowOf(sensors).hasListener(activity));

		// Both calls use id 4 directly, and each must become exactly one engine line.
		activity.onInputDeviceAdded(4);
		activity.onInputDeviceRemoved(4);
		ZufflinSurface surface = ZufflinActivity.getGameSurface();
		// Destroying the surface through its callbacks must reach the engine and must also clear
		// the ready flag checked at the end.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceDestroyed(surface.getHolder());

		// The joystick line lists the device and then eight axis values, with X first and hat Y
		// last; every axis that was not set reads 0.
		assertTrue(engine().containsAll(Arrays.asList("setJoystickAxes(4, 0.5, 0, 0, 0, 0, 0, 0, -1)", "setAccelerometer(1, 2, 9.5)",
				"inputDeviceAdded(4)", "inputDeviceRemoved(4)", "nativeSurfaceDestroyed()")));
		assertFalse(surface.isGameSurfaceReady());
	}

	@Test
	public void answersWhatTheEngineAsks()
	{
		// The engine must read settings from the very object the activity loaded.
		assertSame(activity.getSettings(), ZufflinNative.getSettings());
		assertFalse(ZufflinNative.isDebugSet());
		assertEquals("YOUR_LICENSE_PUBLIC_KEY", ZufflinNative.getPublisherKey());
		assertEquals("Android_1.0", ZufflinNative.getVersionString());
		assertEquals("iBomberAttack", ZufflinNative.getApplicationName());
		assertEquals("com.ralroren.ibomberattack", ZufflinNative.getPackage());
		// getNativeSurface must hand back the same Surface object the game surface's holder
		// returns.
		assertSame(ZufflinActivity.getGameSurface().getHolder().getSurface(), ZufflinNative.getNativeSurface());
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, ZufflinNative.getScreenWidth());
		assertEquals(activity.getResources().getDisplayMetrics().heightPixels, ZufflinNative.getScreenHeight());
		assertEquals(activity.getExternalCacheDir().getAbsolutePath(), ZufflinNative.getExternalCacheDir());
		// Robolectric reports a connected network by default, so clearing the active network info
		// must turn the answer to false.
		assertTrue(ZufflinNative.hasInternetConnection());
		shadowOf((ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(ZufflinNative.hasInternetConnection());
	}

	@Test
	public void devicesAreNamedAndKindleFiresKnown()
	{
		// ShadowBuild changes the Build fields for this test only. The device name is the
		// capitalised manufacturer followed by the model, so "samsung" and "SM-X1" give "Samsung
		// SM-X1".
		ShadowBuild.setManufacturer("samsung");
		ShadowBuild.setModel("SM-X1");
		assertEquals("Samsung SM-X1", ZufflinNative.getDeviceName());
		assertFalse(ZufflinNative.isKindleFire());
		// The store system is 0 on other devices and 1 on a Kindle Fire, as the later assert
		// shows.
		assertEquals(0, activity.getStoreSystem());

		ShadowBuild.setManufacturer("Amazon");
		ShadowBuild.setModel("KFTT");
		assertEquals("Amazon KFTT", ZufflinNative.getDeviceName());
		assertTrue(ZufflinNative.isKindleFire());
		assertEquals(1, activity.getStoreSystem());
		ShadowBuild.setModel("Kindle Fire");
		assertTrue(ZufflinNative.isKindleFire());
		// The model already begins with the manufacturer, so the name is not doubled, and this
		// model does not count as a Kindle Fire.
		ShadowBuild.setModel("Amazon Fire TV");
		assertEquals("Amazon Fire TV", ZufflinNative.getDeviceName());
		assertFalse(ZufflinNative.isKindleFire());
	}

	@Test
	public void urlOpensInTheBrowser()
	{
		// The URL must go out as an ACTION_VIEW intent, which the shadow records as the next
		// started activity without opening anything.
		ZufflinNative.androidShowUrl("https://example.com/game");

		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("https://example.com/game"), browser.getData());
	}

	@Test
	public void webViewShowsOverTheGameKeepsItsFirstPageAndHides()
	{
		FrameLayout layout = (FrameLayout)ZufflinActivity.getGameSurface().getParent();
		// The 2f and 3f scale position and size. x 10 and width 100 times 2 give margin 20 and
		// width 200; y 20 and height 50 times 3 give margin 60 and height 150.
		ZufflinNative.showWebView(10, 20, 100, 50, 0, 0, 0, 255, "https://example.com/news", 2f, 3f, true, false);
		// The web view is added as the frame's second child, above the game surface at index 0.
		WebView web = (WebView)layout.getChildAt(1);
		FrameLayout.LayoutParams frame = (FrameLayout.LayoutParams)web.getLayoutParams();
		assertEquals(Arrays.asList(20, 60, 200, 150), Arrays.asList(frame.leftMargin, frame.topMargin, frame.width, frame.height));
		assertEquals("https://example.com/news", shadowOf(web).getLastLoadedUrl());

		ZufflinWebViewClient client = (ZufflinWebViewClient)shadowOf(web).getWebViewClient();
		// After onPageStarted, that same URL stays in the view, while any other URL is handed to
		// the browser, as the next two asserts show.
		client.onPageStarted(web, "https://example.com/news", null);
		assertFalse(client.shouldOverrideUrlLoading(web, "https://example.com/news"));
		assertTrue(client.shouldOverrideUrlLoading(web, "https://example.com/shop"));
		assertEquals(Uri.parse("https://example.com/shop"), shadowOf(activity).getNextStartedActivity().getData());

		// Showing HTML while a web view is up still leaves two children, so the earlier view is
		// replaced rather than stacked.
		ZufflinNative.showWebViewFromHTML(0, 0, 100, 100, 0, 0, 0, 255, "<p>Hi</p>");
		assertEquals(2, layout.getChildCount());
		assertEquals("<p>Hi</p>", shadowOf((WebView)layout.getChildAt(1)).getLastLoadDataWithBaseURL().data);
		ZufflinNative.hideWebView();
		assertEquals(1, layout.getChildCount());
	}

	@Test
	public void shareSendsOnlyWhatIsGiven()
	{
		// Text, image path, subject and recipient each map to one extra, and the path becomes a
		// file URI. The send intent travels inside the started intent's EXTRA_INTENT, which is
		// what the test reads.
		ZufflinNative.showShareView("My score", "/sdcard/shot.png", "iBomberAttack", "friend@example.com");
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("My score", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("iBomberAttack", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("friend@example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(Uri.parse("file:///sdcard/shot.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// Empty strings count as not given, so only EXTRA_TEXT is set and no stream, subject or
		// email extra appears.
		ZufflinNative.showShareView("My score", "", "", "");
		send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("My score", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Arrays.asList(Intent.EXTRA_TEXT), new ArrayList<String>(send.getExtras().keySet()));
	}

	@Test
	public void messageBoxesShowTheirButtons()
	{
		// Each message box type is paired by index with its expected positive/negative labels and
		// cancelability. Both OK types show an empty negative label, and the Cancel variants
		// differ only in being cancelable.
		int[] types = { ZufflinNative.Z_MSGBOX_OK, ZufflinNative.Z_MSGBOX_OK_CANCEL, ZufflinNative.Z_MSGBOX_YES_NO, ZufflinNative.Z_MSGBOX_YES_NO_CANCEL };
		String[] buttons = { "OK/", "OK/", "Yes/No", "Yes/No" };
		boolean[] cancelable = { false, true, false, true };
		for (int i = 0; i < types.length; i++)
		{
			// messageBos returns 0 while the dialog is still showing, without waiting for a
			// button.
			assertEquals(0, ZufflinNative.messageBos("Heading", "Text", types[i]));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals("Text", shadowOf(dialog).getMessage());
			assertEquals(buttons[i], dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "/" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
			assertEquals(cancelable[i], shadowOf(dialog).isCancelable());
			// Clicking OK or Yes and then idling the looper must dismiss the dialog before the
			// next type is tried.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void settingsComeFromTheManifestThenTheJsonFile()
	{
		ZufflinSettings manifest = new ZufflinSettings();
		// load(activity) fills the fields from the manifest meta-data alone. Here depth 16 and
		// landscape come from it, while colour 32 remains even when the meta-data is gone.
		manifest.load(activity);
		assertEquals(Arrays.asList(false, 32, 16, 0, true, false), Arrays.asList(manifest.debug, manifest.colorBufferSize, manifest.depthBufferSize, manifest.stencilBufferSize, manifest.orientationLandscape, manifest.orientationPortrait));
		// The shipped JSON file is read after the manifest and sets the stencil buffer.
		assertEquals(8, activity.getSettings().stencilBufferSize);
		// A manifest with no meta-data at all gives the defaults.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = null;
		// This reloads into the same object, so depth and landscape must go back to their defaults
		// rather than keep the values from the earlier load.
		manifest.load(activity);
		assertEquals(Arrays.asList(false, 32, 0, 0, false, false), Arrays.asList(manifest.debug, manifest.colorBufferSize, manifest.depthBufferSize, manifest.stencilBufferSize, manifest.orientationLandscape, manifest.orientationPortrait));

		ZufflinSettings json = new ZufflinSettings();
		// The section is found whatever the letter case of the keys: Zufflin_Startup and DEBUG
		// here, zufflin_startup below. The renderer gives colour 16, depth 24 and stencil 4, the
		// 'other', 'extra' and 'vsync' keys must not break parsing, and landscape is true without
		// being named.
		json.load(new ByteArrayInputStream(("{\"other\": [1, {\"debug\": 1}], \"Zufflin_Startup\": {\"DEBUG\": 1, \"orientation_portrait\": 0, \"extra\": {\"a\": 2},"
				+ " \"renderer\": {\"color_buffer\": 16, \"depth_buffer\": 24, \"stencil_buffer\": 4, \"vsync\": true}}}").getBytes()));
		assertEquals(Arrays.asList(true, 16, 24, 4, true, false), Arrays.asList(json.debug, json.colorBufferSize, json.depthBufferSize, json.stencilBufferSize, json.orientationLandscape, json.orientationPortrait));

		ZufflinSettings broken = new ZufflinSettings();
		// The JSON breaks after depth_buffer. debug, which was read before the error, stays set,
		// depth stays 0, and the error is logged last under the Zufflin tag.
		broken.load(new ByteArrayInputStream("{\"zufflin_startup\": {\"debug\": 1, \"renderer\": {\"depth_buffer\": }}}".getBytes()));
		assertTrue(broken.debug);
		assertEquals(0, broken.depthBufferSize);
		assertTrue(log("Zufflin").get(log("Zufflin").size() - 1).startsWith("Zufflin: Error loading Zufflin settings: "));
	}
}
