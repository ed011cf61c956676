/*
 * Checks the admob activity's ad and full-screen behaviour under Robolectric, reading results from
 * the Ads log and the decor view's system UI flags. Each test starts from a freshly launched
 * activity whose launch has already logged one load. Game-side calls are made on a separate thread
 * that is joined before asserting. Main-looper idling then shows whether work posted to the UI
 * thread has run.
 */
package com.pelverel.obstarun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.google.ads.InterstitialAd;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdmobTest {
	/**
	 * Log messages the ad class writes for each load and each show of the app's ad unit.
	 */
	private static final String LOADED = "loaded ca-app-pub-0000000000000000/0000000000";
	private static final String SHOWN = "shown ca-app-pub-0000000000000000/0000000000";
	/**
	 * The immersive-sticky flag set expected after focus and after a volume key.
	 */
	private static final int FULL_SCREEN = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			| View.SYSTEM_UI_FLAG_FULLSCREEN;

	private Intent launch;
	private admob activity;

	@Before
	public void launch() {
		Context context = RuntimeEnvironment.getApplication();
		launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		activity = Robolectric.buildActivity(admob.class, launch).setup().get();
		// The counter is static and survives from test to test in one JVM, so it is zeroed to make
		// showAd count from nothing.
		admob.callsSinceLastShow = 0;
	}

	/**
	 * Returns the whole log since launch, so assertions compare the full sequence, starting with
	 * the launch's load.
	 */
	private static List<String> ads() {
		return ShadowLog.getLogsForTag(InterstitialAd.TAG).stream()
				.map(item -> item.msg).collect(Collectors.toList());
	}

	private int flags() {
		return activity.getWindow().getDecorView().getSystemUiVisibility();
	}

	/**
	 * join guarantees the call has returned, while anything it posted to the main looper waits
	 * until the test idles.
	 */
	private static void fromGameThread(Runnable call) throws InterruptedException {
		Thread unity = new Thread(call);
		unity.start();
		unity.join();
	}

	private static void waitMillis(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	// The jobs

	@Test
	public void launchStartsAdmobAndLoadsTheFirstAd() {
		assertEquals(admob.class.getName(), launch.getComponent().getClassName());
		assertEquals(List.of(LOADED), ads());
	}

	@Test
	public void loadAdRequestsAnAdOnTheUiThread() throws InterruptedException {
		admob.showAlwaysAd();
		fromGameThread(admob::loadAd);
		// Before idling, the load requested from the other thread has not run.
		assertEquals(List.of(LOADED, SHOWN), ads());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(LOADED, SHOWN, LOADED), ads());
	}

	@Test
	public void showAlwaysAdShowsTheLoadedAdOnTheUiThread() throws InterruptedException {
		fromGameThread(admob::showAlwaysAd);
		assertEquals(List.of(LOADED), ads());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(LOADED, SHOWN), ads());
	}

	@Test
	public void showAdShowsOnTheIntervalloThCallAndResetsTheCount() throws InterruptedException {
		admob.showAd(3);
		admob.showAd(3);
		assertEquals(List.of(LOADED), ads());
		admob.showAd(3);
		assertEquals(List.of(LOADED, SHOWN), ads());
		admob.loadAd();
		admob.showAd(3);
		assertEquals(List.of(LOADED, SHOWN, LOADED), ads());
		fromGameThread(() -> admob.showAd(2));
		assertEquals(List.of(LOADED, SHOWN, LOADED), ads());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(LOADED, SHOWN, LOADED, SHOWN), ads());
	}

	@Test
	public void focusAppliesTheFullScreenFlags() {
		activity.onWindowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FULL_SCREEN, flags());
	}

	@Test
	public void volumeKeysReapplyTheFlags500msLater() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		// At 499 ms the flags are still 0; one more millisecond reaches the 500 ms delay.
		waitMillis(499);
		assertEquals(0, flags());
		waitMillis(1);
		assertEquals(FULL_SCREEN, flags());
	}

	// The rules they rest on

	@Test
	public void showAdCallsWhileNoAdIsLoadedKeepCounting() {
		admob.showAlwaysAd();
		admob.showAd(3);
		admob.showAd(3);
		// The third call reaches the interval with nothing loaded; after loadAd the fourth call
		// still shows, so the count was not reset.
		admob.showAd(3);
		admob.loadAd();
		admob.showAd(3);
		assertEquals(List.of(LOADED, SHOWN, LOADED, SHOWN), ads());
	}

	@Test
	public void showAlwaysAdWithNothingLoadedShowsNothing() {
		admob.showAlwaysAd();
		admob.showAlwaysAd();
		assertEquals(List.of(LOADED, SHOWN), ads());
	}

	@Test
	public void loadAdWhileAnAdIsLoadedKeepsIt() {
		// An ad is already ready from launch, so no second load is logged.
		admob.loadAd();
		assertEquals(List.of(LOADED), ads());
		assertTrue(admob.interstitial.isReady());
	}

	@Test
	public void otherKeysAndLostFocusLeaveTheFlagsAlone() {
		// The back key is reported handled yet schedules no flag change.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		activity.onWindowFocusChanged(false);
		waitMillis(1000);
		assertEquals(0, flags());
	}
}
