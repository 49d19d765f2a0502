/*
 * Activity that loads the native iBomberAttack library when the class loads, then sets a licence
 * key and registers one OBB file.
 */
package com.ralroren.ibomberattack;

import com.ralroren.zufflin.ZufflinActivity;

public class MainActivity extends ZufflinActivity {
	static {
		System.loadLibrary("iBomberAttack");
	}

	public MainActivity() {
		setPublisherPublicKey("YOUR_LICENSE_PUBLIC_KEY");
		addOBBFile(343667711L, 0L);
	}
}
