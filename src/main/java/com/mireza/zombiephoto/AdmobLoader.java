package com.mireza.zombiephoto;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Shows an AdMob banner in the view adViewId and keeps an interstitial loaded to show on request;
 * with showOnLoad the first interstitial shows as soon as it has loaded.
 */
public class AdmobLoader extends AdListener {

	private final AdView banner;
	private final InterstitialAd interstitial;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean showOnLoad;

	public AdmobLoader(Activity activity, int adViewId, boolean showOnLoad) {
		this.showOnLoad = showOnLoad;
		banner = new AdView(activity);
		((ViewGroup) activity.findViewById(adViewId)).addView(banner);
		banner.loadAd();
		interstitial = new InterstitialAd(activity);
		interstitial.setAdListener(this);
		interstitial.loadAd();
	}

	public void showInterstitial() {
		if (interstitial.isLoaded())
			interstitial.show();
	}

	public void showInterstitial(int delay) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showInterstitial();
			}
		}, delay);
	}

	public void onPause() {
		banner.pause();
	}

	@Override
	public void onAdLoaded() {
		if (showOnLoad) {
			showOnLoad = false;
			interstitial.show();
		}
	}

	@Override
	public void onAdClosed() {
		interstitial.loadAd();
	}
}
