/*
 * Drives the app's launcher activity under Robolectric through a scripted list of calls. After
 * each recognised call it prints the new Ads log lines, and after key and focus calls it also
 * prints the window's system UI flags. run builds the activity and then walks the list. printAds
 * keeps the adsPrinted cursor from call to call, so each log line is printed once, in order.
 */
package com.pelverel.obstarun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.google.ads.InterstitialAd;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

// The example: plays the host's part. It launches the manifest's launcher activity, then makes the
// calls that the game's Unity scripts would make, in the order given by -Dcalls, and prints what
// each did. Not a test: mvn test runs it only when asked for with -Dtest=AdmobExample.
@RunWith(RobolectricTestRunner.class)
public class AdmobExample {
	/**
	 * Default script, used when the calls property is unset. The third showAd:3 reaches an
	 * interval of 3. loadAd replaces the ad that showing used up, and showAlwaysAd shows it. A
	 * volume key and a focus gain then exercise the flag handling.
	 */
	private static final String CALLS = "showAd:3 showAd:3 showAd:3 loadAd showAlwaysAd volumeUp focus";

	/**
	 * Number of Ads log entries already printed; printAds resumes from this index.
	 */
	private int adsPrinted;

	@Test
	public void run() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		// Resolves the manifest's launcher; asSubclass throws ClassCastException if that class is
		// not an Activity.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup drives the activity through creation and resume, so the ad load done at launch is
		// already logged for the first printAds.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("launched " + launcher.getName());
		printAds();
		// trim comes first because a leading blank would otherwise make split return an empty
		// first token.
		for (String call : System.getProperty("calls", CALLS).trim().split("\\s+")) {
			System.out.println("> " + call);
			// The regex needs at least one digit, so "showAd:" falls through as unknown; a digit
			// string too long for int makes parseInt throw.
			if (call.matches("showAd:\\d+")) {
				admob.showAd(Integer.parseInt(call.substring("showAd:".length())));
			} else if (call.equals("showAlwaysAd")) {
				admob.showAlwaysAd();
			} else if (call.equals("loadAd")) {
				admob.loadAd();
			} else if (call.equals("volumeUp") || call.equals("volumeDown")) {
				int key = call.equals("volumeUp") ? KeyEvent.KEYCODE_VOLUME_UP : KeyEvent.KEYCODE_VOLUME_DOWN;
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
				printFlags(activity, "at once");
				// idleFor advances the main looper's clock, so work delayed by 500 ms runs before
				// the second print.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				printFlags(activity, "500 ms later");
			} else if (call.equals("focus")) {
				activity.onWindowFocusChanged(true);
				// idle runs only work already due, without moving the clock.
				shadowOf(Looper.getMainLooper()).idle();
				printFlags(activity, "after focus");
			} else {
				System.out.println("  unknown call, skipped");
				// Skips printAds, so an unknown call prints no ad line.
				continue;
			}
			printAds();
		}
	}

	private void printAds() {
		List<ShadowLog.LogItem> ads = ShadowLog.getLogsForTag(InterstitialAd.TAG);
		// An unchanged count means this call logged neither a load nor a show.
		if (ads.size() == adsPrinted) {
			System.out.println("  no ad loaded or shown");
		}
		for (; adsPrinted < ads.size(); adsPrinted++) {
			System.out.println("  ad " + ads.get(adsPrinted).msg);
		}
	}

	private static void printFlags(Activity activity, String when) {
		int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
		System.out.println("  system UI flags " + when + ": 0x" + Integer.toHexString(flags));
	}
}
