/*
 * Startup settings for the engine: debug flag, GL buffer sizes and the allowed orientations. The
 * constructor sets defaults, and either load method then overwrites them. One reads manifest
 * meta-data, the other reads a JSON stream. ZufflinSurface reads the orientation flags when the
 * surface changes.
 */
package com.ralroren.zufflin;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.ralroren.zufflin.json.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ZufflinSettings
{
	public boolean debug;
	public int colorBufferSize;
	public int depthBufferSize;
	public int stencilBufferSize;
	public boolean orientationLandscape;
	public boolean orientationPortrait;

	public ZufflinSettings()
    {
		debug = false;
		colorBufferSize = 32;
		depthBufferSize = 0;
		stencilBufferSize = 0;
		orientationLandscape = true;
		orientationPortrait	 = true;
	}

	/**
	 * Reads the app's manifest meta-data. Here each missing key falls back to its own default, and
	 * these differ from the constructor's: both orientation flags become false when absent. If the
	 * package lookup fails, the stack trace is printed and every field keeps its earlier value.
	 */
	public void load(Activity activity)
    {
		try
        {
			ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			// Uses an empty Bundle when the manifest has no meta-data, so every getter below
			// returns its default instead of failing on null.
			if (ai.metaData == null) ai.metaData = new Bundle();
			debug = ai.metaData.getBoolean("debug", false);
			depthBufferSize = ai.metaData.getInt("depth_buffer_size", 0);
			colorBufferSize = ai.metaData.getInt("color_buffer_size", 32);
			stencilBufferSize = ai.metaData.getInt("stencil_buffer_size", 0);
			orientationLandscape = ai.metaData.getBoolean("orientation_landscape", false);
			orientationPortrait = ai.metaData.getBoolean("orientation_portrait", false);
		}
        catch (PackageManager.NameNotFoundException e)
        {
	        e.printStackTrace();
        }
	}

	/**
	 * Expects JSON shaped like
	 * {"zufflin_startup":{"debug":1,"orientation_landscape":0,"renderer":{"color_buffer":24,"depth_buffer":16}}}.
	 * Key names match case-insensitively, flags are integers where any nonzero value means true,
	 * and unknown keys at any level are skipped. Fields absent from the stream keep their current
	 * values.
	 */
	public void load(InputStream inputStream)
	{
		try
		{
            JsonReader reader = new JsonReader(new InputStreamReader(inputStream));
			reader.beginObject();
			while (reader.hasNext())
            {
				String name;
				if ((name = reader.nextName()).equalsIgnoreCase("zufflin_startup"))
				{
					reader.beginObject();
					while (reader.hasNext())
					{
						name = reader.nextName();
						if (name.equalsIgnoreCase("debug"))
							debug = (reader.nextInt() != 0);
						else if (name.equalsIgnoreCase("orientation_landscape"))
							orientationLandscape = (reader.nextInt() != 0);
						else if (name.equalsIgnoreCase("orientation_portrait"))
							orientationPortrait = (reader.nextInt() != 0);
						else if (name.equalsIgnoreCase("renderer"))
						{
							reader.beginObject();
							while (reader.hasNext())
							{
								name = reader.nextName();
								if (name.equalsIgnoreCase("color_buffer"))
									colorBufferSize = reader.nextInt();
								else if (name.equalsIgnoreCase("depth_buffer"))
									depthBufferSize = reader.nextInt();
								else if (name.equalsIgnoreCase("stencil_buffer"))
									stencilBufferSize  = reader.nextInt();
								else
									reader.skipValue();
							}
							reader.endObject();
						}
						else
							reader.skipValue();
					}
					reader.endObject();
				}
				else
					reader.skipValue();
			}
			reader.endObject();
		}
		catch (IOException e)
		{
			// An IOException only logs a message. Fields assigned before the error keep their new
			// values.
			Log.e("Zufflin","Zufflin: Error loading Zufflin settings: " + e.getMessage());
		}
    }
}
