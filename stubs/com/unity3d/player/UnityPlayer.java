// Stand-in for Unity's engine (com.unity3d.player.UnityPlayer): only the member that admob calls.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
	// The activity that Unity's player runs in, set when that activity is created.
	public static Activity currentActivity;
}
