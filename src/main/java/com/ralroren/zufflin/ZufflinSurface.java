/*
 * SurfaceView that feeds touch, key and joystick input to the native engine and ties the engine's
 * lifecycle to its surface. On the first surfaceChanged it reports the size, then starts a game
 * thread that runs engine initialisation and the main loop. It also starts a watcher thread that
 * calls doNativeExit once the game thread ends. bSurfaceIsReady tracks whether a surface exists
 * between surfaceChanged and surfaceDestroyed.
 */
package com.ralroren.zufflin;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class ZufflinSurface extends SurfaceView implements View.OnTouchListener, View.OnKeyListener, SurfaceHolder.Callback
{
	private boolean bSurfaceIsReady = false;
	/**
	 * Stays null until the first surfaceChanged. Later surface changes reuse the running thread.
	 */
	private Thread gameThread = null;

	public ZufflinSurface(Context context)
	{
		super(context);
		// Registering this object as the holder callback is what delivers surfaceChanged and
		// surfaceDestroyed, and those calls start and notify the engine.
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		getHolder().addCallback(this);
		// Focus is needed for hardware keys to reach onKey.
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		setOnTouchListener(this);
		setOnKeyListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent e)
	{
		// Masking removes the pointer-index bits, so POINTER_DOWN and POINTER_UP events match
		// their cases.
		switch (e.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
			{
				// Reports every pointer in the event, which for ACTION_DOWN is normally only the
				// first finger.
				for (int i = 0; i < e.getPointerCount(); i++)
				{
					int pointerId = e.getPointerId(i);
					int x = (int)e.getX(i);
					int y = (int)e.getY(i);
					ZufflinNative.touchBegan(pointerId,x,y);
				}
				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN:
			{
				// Only the pointer named by the action index has just gone down. The other fingers
				// are reported by MOVE events.
				int pIndex = e.getActionIndex();
				int pointerId = e.getPointerId(pIndex);
				int x = (int)e.getX(pIndex);
				int y = (int)e.getY(pIndex);
				ZufflinNative.touchBegan(pointerId,x,y);
				break;
			}
			case MotionEvent.ACTION_UP:
			// Cancel is treated the same as lifting, so the engine ends every pointer still in the
			// event.
			case MotionEvent.ACTION_CANCEL:
			{
				for (int i = 0; i < e.getPointerCount(); i++)
				{
					int pointerId = e.getPointerId(i);
					int x = (int)e.getX(i);
					int y = (int)e.getY(i);
					ZufflinNative.touchEnded(pointerId,x,y);
				}
				break;
			}
			case MotionEvent.ACTION_POINTER_UP:
			{
				int pIndex = e.getActionIndex();
				int pointerId = e.getPointerId(pIndex);
				int x = (int)e.getX(pIndex);
				int y = (int)e.getY(pIndex);
				ZufflinNative.touchEnded(pointerId,x,y);
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				// Sends only the current position of each pointer. Batched historical samples in
				// the event are not forwarded.
				for (int i = 0; i < e.getPointerCount(); i++)
				{
					int pointerId = e.getPointerId(i);
					int x = (int)e.getX(i);
					int y = (int)e.getY(i);
					ZufflinNative.touchMoved(pointerId,x,y);
				}
				break;
			}
		}
		// Every touch is reported as handled, so touches never pass to other listeners.
		return true;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		boolean consumed = false;
		// Only the listed keys go to the engine. Any other key returns false, so the system
		// handles it.
		switch (event.getKeyCode())
		{
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_BUTTON_A:
			case KeyEvent.KEYCODE_BUTTON_B:
			case KeyEvent.KEYCODE_BUTTON_X:
			case KeyEvent.KEYCODE_BUTTON_Y:
			case KeyEvent.KEYCODE_BUTTON_L1:
			case KeyEvent.KEYCODE_BUTTON_R1:
			case KeyEvent.KEYCODE_BUTTON_THUMBL:
			case KeyEvent.KEYCODE_BUTTON_THUMBR:
			case KeyEvent.KEYCODE_MENU:
				consumed = true;
				break;
		}

		if (consumed)
		{
			// A listed key with an action other than down or up is still reported as consumed but
			// is not forwarded.
			if (event.getAction() == KeyEvent.ACTION_DOWN)
			{
				ZufflinNative.keyPressed(event.getKeyCode(), event.getScanCode());
				return true;
			}
			else if (event.getAction() == KeyEvent.ACTION_UP)
			{
				ZufflinNative.keyReleased(event.getKeyCode(), event.getScanCode());
				return true;
			}
		}

		return consumed;
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event)
	{
		boolean consumed = false;

		// Only events from joystick-class sources are read, and each axis is sampled once per
		// event.
		if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0)
		{
			float axis_x = event.getAxisValue(MotionEvent.AXIS_X);
			float axis_y = event.getAxisValue(MotionEvent.AXIS_Y);
			float axis_z = event.getAxisValue(MotionEvent.AXIS_Z);
			float axis_rz = event.getAxisValue(MotionEvent.AXIS_RZ);
			float axis_brake = event.getAxisValue(MotionEvent.AXIS_BRAKE);
			float axis_gas = event.getAxisValue(MotionEvent.AXIS_GAS);
			float axis_hat_x = event.getAxisValue(MotionEvent.AXIS_HAT_X);
			float axis_hat_y = event.getAxisValue(MotionEvent.AXIS_HAT_Y);

			consumed = ZufflinNative.setJoystickAxes(event.getDeviceId(), axis_x, axis_y, axis_z, axis_rz, axis_brake, axis_gas, axis_hat_x, axis_hat_y);
		}
		return consumed;
	}

	public Surface getNativeSurface()
	{
		return getHolder().getSurface();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		// swap width/height if portrait orientation and aspect need to match landscape
		if (ZufflinActivity.getActivity().getSettings().orientationLandscape)
		{
			if (width < height)    // forcing landscape orientation
			{
				int tmp = width;
				width = height;
				height = tmp;
			}
		}
		else if (ZufflinActivity.getActivity().getSettings().orientationPortrait)
		{
			if (height < width)    // forcing portrait orientation
			{
				int tmp = height;
				height = width;
				width = tmp;
			}
		}

		// The size is sent before the ready flag and the change notice, so the engine already has
		// the new dimensions when it handles the change.
		ZufflinNative.nativeSurfaceResized(width, height);
		bSurfaceIsReady = true;
		ZufflinNative.nativeSurfaceChanged();

		if (gameThread == null)
		{
			gameThread = new Thread(new ZufflinMain(),"ZufflinThread");
			gameThread.start();
			// The watcher runs doNativeExit in finally, so the exit happens even if the join is
			// interrupted.
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						gameThread.join();
					}
					catch (Exception ignored) {}
					finally
					{
						ZufflinActivity.getActivity().doNativeExit();
					}
				}

			}).start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// The flag is cleared before the native destroy notice, so isGameSurfaceReady reports
		// false while the engine handles it.
		bSurfaceIsReady = false;
		ZufflinNative.nativeSurfaceDestroyed();
	}

	public boolean isGameSurfaceReady()
	{
		return bSurfaceIsReady;
	}

	/**
	 * Blocks the caller until the game thread finishes. It returns at once if the thread was never
	 * started, and any interruption is swallowed.
	 */
	public void waitOnGameThreadExit()
	{
		try
		{
			if (gameThread != null)
				gameThread.join();
		}
		catch (Exception ignored) {}
	}

	/**
	 * Runs on the game thread. When mainLoop returns the thread ends, and the watcher started in
	 * surfaceChanged then calls doNativeExit.
	 */
	class ZufflinMain implements Runnable
	{
		@Override
		public void run()
		{
			// Initialise the native code, load data files etc.
			ZufflinActivity.getActivity().initialiseNativeEngine();

			// Start/run the main loop.
			ZufflinNative.mainLoop();
		}
	}
}
