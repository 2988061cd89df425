// Stand-in for the Unity Ads SDK, which can't be had here: it asks no server and plays no video; a
// shown video is reported finished at once.
package com.unity3d.ads;

import android.app.Activity;

public final class UnityAds {

	public enum FinishState { ERROR, SKIPPED, COMPLETED }

	public interface IUnityAdsListener {
		void onUnityAdsFinish(String placementId, FinishState result);
	}

	private static IUnityAdsListener listener;

	public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
		setListener(listener);
	}

	public static void setListener(IUnityAdsListener listener) {
		UnityAds.listener = listener;
	}

	public static void show(Activity activity, String placementId) {
		listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
	}
}
