package com.evrivel.ue4;

import android.util.Log;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;

public class CPGISInterstitialListener implements LevelPlayInterstitialListener {
	private boolean debugMode;

	CPGISInterstitialListener(boolean debugMode) {
		super();
		this.debugMode = debugMode;
	}

	private void log(String message) {
		if (debugMode) {
			return;
		}
		Log.d("CPGInterstitialListener", message);
	}

	/**
	 * These native entry points are bound by name. Renaming one or changing its parameters makes
	 * its call fail with UnsatisfiedLinkError.
	 */
	private native void onInterstitialAdClickedThunkCpp();
	private native void onInterstitialAdClosedThunkCpp();
	private native void onInterstitialAdLoadFailedThunkCpp(int errorCode, String description, String adType);
	private native void onInterstitialAdOpenedThunkCpp();
	private native void onInterstitialAdReadyThunkCpp();
	private native void onInterstitialAdShowFailedThunkCpp(int errorCode, String description, String adType);
	private native void onInterstitialAdShowSucceededThunkCpp();

	@Override
	public void onAdClicked(AdInfo adInfo) {
		log("onAdClicked");
		onInterstitialAdClickedThunkCpp();
	};

	@Override
	public void onAdClosed(AdInfo adInfo) {
		log("onAdClosed");
		onInterstitialAdClosedThunkCpp();
	};

	@Override
	public void onAdLoadFailed(IronSourceError ironSourceError) {
		// A failed load and a failed show send the same three values. Native code tells them apart
		// only by which thunk is called.
		log("onAdLoadFailed: " + ironSourceError.getErrorMessage());
		onInterstitialAdLoadFailedThunkCpp(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage(), "Interstitial");
	};

	@Override
	public void onAdOpened(AdInfo adInfo) {
		log("onAdOpened");
		onInterstitialAdOpenedThunkCpp();
	};

	@Override
	public void onAdReady(AdInfo adInfo) {
		log("onAdReady");
		onInterstitialAdReadyThunkCpp();
	};

	@Override
	public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
		log("onAdShowFailed: " + ironSourceError.getErrorMessage());
		onInterstitialAdShowFailedThunkCpp(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage(), "Interstitial");
	};

	@Override
	public void onAdShowSucceeded(AdInfo adInfo) {
		log("onAdShowSucceeded");
		onInterstitialAdShowSucceededThunkCpp();
	};
	
}
