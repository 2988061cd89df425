package com.mireza.zombiephoto;

import android.app.Activity;

import com.unity3d.ads.UnityAds;

/**
 * Plays Unity Ads rewarded videos; only a video watched to the end reports its item.
 */
public class UnityAdsLoader implements UnityAds.IUnityAdsListener {

	public interface UnityAdsLoaderCallback {
		void OnVideoWatched(String item);
	}

	private final Activity activity;
	private final UnityAdsLoaderCallback callback;
	private String item;

	public UnityAdsLoader(Activity activity, String gameId, UnityAdsLoaderCallback callback) {
		this.activity = activity;
		this.callback = callback;
		UnityAds.initialize(activity, gameId, this);
	}

	public void ShowVideoForItem(String item) {
		this.item = item;
		UnityAds.show(activity, "rewardedVideo");
	}

	/**
	 * The SDK keeps one listener; a resumed activity takes it back.
	 */
	public void onResume() {
		UnityAds.setListener(this);
	}

	@Override
	public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
		if (result == UnityAds.FinishState.COMPLETED)
			callback.OnVideoWatched(item);
	}
}
