/*
 * Serves as the base for the Robolectric tests. Before each test it builds MainActivity and takes
 * it through its full start. Its static helpers read back the messages ShadowLog captured for one
 * tag. A test drives the activity or calls into the engine, then uses waitForEngine to idle the
 * main looper until the expected engine line appears, and finally compares the engine tag's lines
 * in order. showSurface plays the display's part, and endGame expects the ended game loop to
 * finish the activity.
 */
package com.ralroren.zufflin;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.ralroren.ibomberattack.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the game's activity as Android does and reads what reached the engine stand-in's log.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EngineTest
{
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void launch()
	{
		// setup() runs create, start, postCreate, resume and visible, so every test begins with a
		// resumed activity whose engine has already been started.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * Returns only the message texts for the one tag, in the order they were logged, dropping
	 * level and throwable.
	 */
	public static List<String> log(String tag)
	{
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			lines.add(item.msg);
		return lines;
	}

	public static List<String> engine()
	{
		return log("iBomberAttack");
	}

	/** Runs the main looper until the engine has logged the line, for 5 seconds at most. */
	public static void waitForEngine(String line) throws InterruptedException
	{
		// The 500 rounds of 10 ms sleep give the cap. Idling comes before the check, so work
		// already posted to the main looper is counted before any sleep, including results handed
		// over from other threads.
		for (int i = 0; i < 500; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (engine().contains(line))
				return;
			Thread.sleep(10);
		}
		fail("The engine never got " + line + "; it got " + engine());
	}

	/** Plays the display's part: the game surface is created and given a size. */
	protected void showSurface(int width, int height)
	{
		ZufflinSurface surface = ZufflinActivity.getGameSurface();
		// Every registered SurfaceHolder callback gets created and then changed, in that order, as
		// a real display calls them, with RGBA_8888 as the pixel format.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
		{
			callback.surfaceCreated(surface.getHolder());
			callback.surfaceChanged(surface.getHolder(), PixelFormat.RGBA_8888, width, height);
		}
	}

	/** Destroys the activity; the engine ends and the ended main loop closes the activity. */
	protected void endGame() throws InterruptedException
	{
		controller.pause().stop().destroy();
		// The loop stops as soon as the activity is finishing, or after about five seconds.
		// Sleeping before each idle gives the game thread time to end before the main looper runs
		// what it posted.
		for (int i = 0; i < 500 && !activity.isFinishing(); i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(engine().contains("exit()"));
		assertTrue(activity.isFinishing());
	}
}
