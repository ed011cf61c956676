// Stand-in for Unity's engine (com.unity3d.player.UnityPlayerActivity): an Activity that hands
// itself to UnityPlayer when it is created. No rendering, no messaging.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}
}
