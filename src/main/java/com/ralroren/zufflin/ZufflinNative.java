/*
 * Static bridge between the native engine and Android. The native methods are entry points the
 * Java side calls into the loaded library. The static Java methods are for native code to call
 * back. Most of them forward to the activity that ZufflinActivity.getActivity() returns, so they
 * work only once that activity exists. Device queries read android.os.Build directly. messageBos
 * builds and shows an AlertDialog.
 */
package com.ralroren.zufflin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.Build;
import android.view.Surface;

import java.io.FileDescriptor;

public class ZufflinNative
{
	/**
	 * Codes passed as msgType to messageBos. The switch there handles only the first four, so
	 * Z_MSGBOX_HELP or any other value gives a dialog with no buttons and the builder's default
	 * cancel setting.
	 */
	final static int	Z_MSGBOX_OK				= 0;
	final static int	Z_MSGBOX_OK_CANCEL		= 1;
	final static int	Z_MSGBOX_YES_NO_CANCEL	= 3;
	final static int	Z_MSGBOX_YES_NO			= 4;
	final static int	Z_MSGBOX_HELP			= 16384;

	public static ZufflinSettings getSettings()
	{
		return ZufflinActivity.getActivity().getSettings();
	}
 
	public static Surface getNativeSurface()
	{
		return ZufflinActivity.getGameSurface().getNativeSurface();
	}

	public static String getPublisherKey()
	{
		return ZufflinActivity.getActivity().getPublicLicenseKey();
	}

	public static String getVersionString()
	{
		// Adds a platform prefix to the activity's version, so "1.2" becomes "Android_1.2".
		return "Android_" + ZufflinActivity.getActivity().getVersionString();
	}

	public static String getApplicationName()
	{
		return ZufflinActivity.getActivity().getApplicationName();
	}

	public static String getPackage()
	{
		return ZufflinActivity.getActivity().getPackage();
	}

	public static boolean isDebugSet()
	{
		return ZufflinActivity.getActivity().getSettings().debug;
	}
	
	public static void androidShowUrl(String url)	{ ZufflinActivity.getActivity().openUrl(url);	}
	
	public static void showWebView(final int x,final int y,final int width,final int height,final int r,final int g,final int b,final int a,final String url,final float s,final float t,final boolean smallFont,final boolean showBar)
	{
		ZufflinActivity.getActivity().showWebViewFromURL(x, y, width, height, r, g, b, a, url, s, t, smallFont, showBar);
	}

	public static void showWebViewFromHTML(final int x,final int y,final int width,final int height,final int r,final int g,final int b,final int a,final String html)
	{
		ZufflinActivity.getActivity().showWebViewFromHTML(x, y, width, height, r, g, b, a, html);
	}

	public static void hideWebView()	{ ZufflinActivity.getActivity().hideWebView();	}

	public static String getExternalCacheDir()
	{
		return ZufflinActivity.getActivity().getExternalCacheDir().getAbsolutePath();
	}

	public static void showShareView(String text,String path, String title, String email)
	{
		ZufflinActivity.getActivity().showShareView(text,path,title,email);
	}

	public static boolean hasInternetConnection()	{ return ZufflinActivity.getActivity().hasInternetConnection();	}

	public static int getScreenWidth()				{ return ZufflinActivity.getActivity().getScreenWidth();	}

	public static int getScreenHeight()			{ return ZufflinActivity.getActivity().getScreenHeight();	}

    public static boolean isKindleFire()
    {
        // Needs the manufacturer to be exactly "Amazon" and the model to be either "Kindle Fire"
        // or to start with "KF". A model such as "KFTHWI" matches; a manufacturer of "amazon" does
        // not.
        return Build.MANUFACTURER.equals("Amazon") &&
                (Build.MODEL.equals("Kindle Fire") || Build.MODEL.startsWith("KF"));
    }
	
	public static String getDeviceManufacturer()	{ return Build.MANUFACTURER;	}
	
	public static String getDeviceModel()			{ return Build.MODEL;	}
	
	/**
	 * Avoids repeating the brand when the model already starts with it. The check is
	 * case-sensitive. With "samsung" and "SM-G950F" the result is "Samsung SM-G950F". With
	 * "Google" and "Google Pixel" it is just "Google Pixel".
	 */
	public static String getDeviceName()
	{
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer))
			return capitalize(model);
		else
			return capitalize(manufacturer) + " " + model;
	}
	
	/**
	 * Returns "" for null or empty input. Only the first character is uppercased and the rest is
	 * left as is, so "lGE" becomes "LGE".
	 */
	private static String capitalize(String s) 
	{
        if (s == null || s.length() == 0)
            return "";
        
        char first = s.charAt(0);
        if (Character.isUpperCase(first))
        	return s;
        else
            return Character.toUpperCase(first) + s.substring(1);
    }
	
	/**
	 * Shows the dialog and returns 0 at once, without waiting for a button press. Every button
	 * only dismisses the dialog, so the native caller never learns which one was chosen.
	 */
	public static int messageBos(final String heading,final String text, int msgType)
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(ZufflinActivity.getActivity());
		
		alertDialog.setTitle(heading);
		alertDialog.setMessage(text);
		 
		DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
		};
		
		// The "_CANCEL" variants add no Cancel button. They only set the dialog cancelable, so the
		// back key or a tap outside closes it.
		switch (msgType)
		{
			case ZufflinNative.Z_MSGBOX_OK_CANCEL :
				alertDialog.setPositiveButton("OK", buttonListener);
				alertDialog.setCancelable(true);
				break;
		
			case ZufflinNative.Z_MSGBOX_OK :
				alertDialog.setPositiveButton("OK", buttonListener);
				alertDialog.setCancelable(false);
				break;
		
			case ZufflinNative.Z_MSGBOX_YES_NO :
				alertDialog.setPositiveButton("Yes", buttonListener);
				alertDialog.setNegativeButton("No", buttonListener);
				alertDialog.setCancelable(false);
				break;
		
			case ZufflinNative.Z_MSGBOX_YES_NO_CANCEL :
				alertDialog.setPositiveButton("Yes", buttonListener);
				alertDialog.setNegativeButton("No", buttonListener);
				alertDialog.setCancelable(true);
				break;
		}

		alertDialog.create().show();
		
		return 0;
	}

	/**
	 * Implemented in the library that the activity loads. The engine's Java side calls these to
	 * drive startup, lifecycle and input.
	 */
	public static native void initialiseEngine();
	public static native void exit();
	public static native void resume();
	public static native void suspend();
	public static native void backPressed();
	public static native void nativeSurfaceResized(int width,int height);
	public static native void nativeSurfaceChanged();
	public static native void nativeSurfaceDestroyed();

	/**
	 * Hands the engine a file descriptor, the asset manager, a file path, the debug flag and an
	 * orientation value in a single call.
	 */
	public static native void initialisePlatform(FileDescriptor fd, AssetManager assmgr,String filepath,boolean debug,int orientation);

	public static native void setScreenOrientation(int orientation);
	
	public static native void mainLoop();
	public static native void resumeMainLoop();
	public static native void pauseMainLoop();
	
	/**
	 * Touch ids are MotionEvent pointer ids. Coordinates are view pixels truncated to int.
	 */
	public static native void touchBegan(int touch, int x, int y);
	public static native void touchEnded(int touch, int x, int y);
	public static native void touchMoved(int touch, int x, int y);
	public static native void setAccelerometer(float x, float y, float z);
	public static native void keyPressed(int key, int scancode);
	public static native void keyReleased(int key, int scancode);
	public static native void leaderboardScoreReceived(String identifier, int rank, String player, long score, int error);
	public static native void inputDeviceAdded(int device);
	public static native void inputDeviceRemoved(int device);
	/**
	 * The boolean result becomes the return value of onGenericMotionEvent, so the engine decides
	 * whether a joystick event is consumed.
	 */
	public static native boolean setJoystickAxes(int device, float x, float y, float z, float rz, float brake, float gas, float hat_x, float hat_y);

	public static native void addPakFile(String filepath);
}
