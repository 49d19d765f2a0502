/*
 * Runs the whole start of the game and records what reached the engine. It then checks that order:
 * the surface is resized to landscape, the platform is initialised just before the main pak is
 * added, the engine starts right before the main loop, input arrives, and pausing suspends before
 * the final resume.
 */
package com.ralroren.ibomberattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ralroren.zufflin.EngineTest;
import com.ralroren.zufflin.ZufflinActivity;

import org.junit.Test;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

/**
 * The start: the game runs as on a device. The display gives the surface a size, a touch and a key
 * come in, the game is paused and resumed, then destroyed. With -Drobolectric.logging=stdout the
 * console shows what reached the engine.
 */
public class StartTest extends EngineTest
{
	@Test
	public void gameStartsRunsAndEnds() throws Exception
	{
		// The expansion file that MainActivity registers, present at its size.
		File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.ralroren.ibomberattack/main.1.com.ralroren.ibomberattack.obb");
		// The obb directory has to exist before the file can be created in it.
		obb.getParentFile().mkdirs();
		try (RandomAccessFile file = new RandomAccessFile(obb, "rw"))
		{
			// Only the length matters, because addPakFile checks isFile and the exact size but
			// never reads the content.
			file.setLength(343667711L);
		}

		// A portrait size: the settings force landscape.
		showSurface(480, 800);
		waitForEngine("mainLoop()");
		ZufflinActivity.getGameSurface().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		ZufflinActivity.getGameSurface().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		controller.pause().resume();
		endGame();

		List<String> engine = engine();
		// The size passed just before nativeSurfaceChanged is 800 by 480, the portrait display
		// turned to landscape.
		assertEquals("nativeSurfaceResized(800, 480)", engine.get(engine.indexOf("nativeSurfaceChanged()") - 1));
		// initialiseNativeEngine adds the main pak right after initialisePlatform, so the entry
		// just before that pak must be the platform call.
		String platform = engine.get(engine.indexOf("addPakFile(" + obb.getAbsolutePath() + ")") - 1);
		assertTrue(platform, platform.matches("initialisePlatform\\(true, true, .*/files, false, 1\\)"));
		// Nothing else reaches the engine between initialiseEngine and the main loop.
		assertEquals(engine.indexOf("initialiseEngine()") + 1, engine.indexOf("mainLoop()"));
		assertTrue(engine.contains("touchBegan(0, 10, 20)"));
		// 23 is the value of KeyEvent.KEYCODE_DPAD_CENTER, the key sent above.
		assertTrue(engine.contains("keyPressed(23, 0)"));
		// lastIndexOf is used because onResume during start-up already logged a resume() before
		// the pause.
		assertTrue(engine.indexOf("suspend()") < engine.lastIndexOf("resume()"));
	}
}
