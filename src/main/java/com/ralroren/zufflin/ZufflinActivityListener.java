/*
 * Lets other parts of the game follow the activity's lifecycle and results without subclassing it.
 */
package com.ralroren.zufflin;

import android.content.Intent;
import android.os.Bundle;

/**
 * Registered with ZufflinActivity.addActivityListener; each method is called from the activity's
 * callback of the same name.
 */
public interface ZufflinActivityListener
{
	void onActivityResult(int requestCode, int resultCode, Intent data);
	void onPause();
	void onResume();
	void onStart();
	void onStop();
	void onDestroy();
	void onSaveInstanceState(Bundle outState);
}
