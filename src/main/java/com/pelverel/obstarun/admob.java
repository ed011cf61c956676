/*
 * Hosts the Unity player and holds one shared interstitial ad, which is loaded in onCreate. Static
 * methods then reload or show that ad on the UI thread, either whenever it is ready or only every
 * Nth call through a shared counter. The static methods use the interstitial field, so onCreate
 * must have run before any of them is called. The activity also keeps the window fullscreen by
 * reapplying system UI flags when the window regains focus and shortly after a volume key press.
 */
package com.pelverel.obstarun;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class admob extends UnityPlayerActivity {
	
	static SharedPreferences prefs;
    static SharedPreferences.Editor prefs_editor;
    
	static Activity activity;
	/**
	 * Counts showAd calls since the ad was last shown by showAd. It is only read and reset inside
	 * runnables on the UI thread.
	 */
	static int callsSinceLastShow = 0;
	static InterstitialAd interstitial;
	static AdRequest adRequest;


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activity = this;
		
		interstitial = new InterstitialAd(this,"ca-app-pub-0000000000000000/0000000000");
      	adRequest = new AdRequest();
      	interstitial.loadAd(adRequest);
		
	}
	
	public static void loadAd() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
			public void run(){
				// Requests a new ad only when none is loaded, so an ad that is already ready is
				// kept rather than replaced.
				if (!interstitial.isReady())
				{
		      	 adRequest = new AdRequest();
		         interstitial.loadAd(adRequest);
		         
				}
			}
		});
	}


	/**
	 * Shows the ad whenever one is loaded, without checking or resetting callsSinceLastShow. It
	 * does nothing if no ad is ready.
	 */
	public static void showAlwaysAd() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
			public void run(){
				if (interstitial.isReady())
				{
				interstitial.show();
				}
			}
		});
	}
	
	// Shows the interstitial only every "intervallo" calls
	public static void showAd(final int intervallo) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
			public void run(){
			// Counts every call, shown or not. If the ad is not ready, the count keeps growing, so the
			// first call after it loads shows it. With intervallo 3, the third call shows the ad
			// and resets the count to 0.
			callsSinceLastShow++;
			if (interstitial.isReady() && callsSinceLastShow >= intervallo)
			{
				callsSinceLastShow = 0;
				interstitial.show();
			}
			}
		});
	}
	
	@Override		
	public boolean onKeyDown(int keyCode, KeyEvent event) {			
		
		if (Integer.valueOf(android.os.Build.VERSION.SDK) >= android.os.Build.VERSION_CODES.HONEYCOMB)
		
		{
		  
		   if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
		   { 
			   // Reapplies the fullscreen flags half a second after a volume key press. The key
			   // itself still goes to the default handling below.
			   mHandler.postDelayed(decor_view_settings, 500);
		   }
		}
		  
		  return super.onKeyDown(keyCode, event);
		}	 
	
	private Handler mHandler = new Handler();
	
	@Override				 
	public void onWindowFocusChanged(boolean hasFocus) {			  
		 super.onWindowFocusChanged(hasFocus);
		 
		 if (Integer.valueOf(android.os.Build.VERSION.SDK) >= android.os.Build.VERSION_CODES.HONEYCOMB)	
		 
		 {if(hasFocus) {
			// Reapplies the flags each time the window gains focus. Losing focus changes nothing.
			mHandler.post(decor_view_settings);
		}
		 }
		 
		 }	
			 
		private Runnable decor_view_settings = new Runnable() {
			

		 public void run() { 
			 
			 if (Integer.valueOf(android.os.Build.VERSION.SDK) >= android.os.Build.VERSION_CODES.HONEYCOMB)
			 {
		                 
			 
		        // IMMERSIVE_STICKY lets a swipe show the bars for a moment before they hide again.
		        // The LAYOUT flags lay content out under the bars, so hiding them does not resize
		        // the view.
		        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
		                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
		                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
	                    View.SYSTEM_UI_FLAG_FULLSCREEN);
         }
			 
		} 
		
		};

}
