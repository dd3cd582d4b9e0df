package com.evrivel.ue4;

import android.util.Log;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

public class CPGISRewardedVideoListener implements LevelPlayRewardedVideoListener {
	private boolean debugMode;

	CPGISRewardedVideoListener(boolean debugMode) {
		super();
		this.debugMode = debugMode;
	}

	private void log(String message) {
		if (debugMode) {
			return;
		}
		Log.d("CPGRVListener", message);
	}

	private native void onRewardedVideoAdClickedThunkCpp();
	private native void onRewardedVideoAdClosedThunkCpp();
	private native void onRewardedVideoAdOpenedThunkCpp();
	/**
	 * Carries no reward details. Native code that needs the amount or name must query them
	 * separately, for example through getPlacementRewardAmount and getPlacementRewardName in
	 * CPGIronSourceClasses.
	 */
	private native void onRewardedVideoAdRewardedThunkCpp();
	private native void onRewardedVideoAdShowFailedThunkCpp(int errorCode, String description, String adType);
	private native void onRewardedVideoAvailabilityChangedThunkCpp(boolean isAvailable);

	@Override
	public void onAdAvailable(AdInfo adInfo) {
		log("onAdAvailable");
		onRewardedVideoAvailabilityChangedThunkCpp(true);
	};

	@Override
	public void onAdClicked(Placement placement, AdInfo adInfo) {
		log("onAdClicked");
		onRewardedVideoAdClickedThunkCpp();
	};

	@Override
	public void onAdClosed(AdInfo adInfo) {
		log("onAdClosed");
		onRewardedVideoAdClosedThunkCpp();
	};

	@Override
	public void onAdOpened(AdInfo adInfo) {
		log("onAdOpened");
		onRewardedVideoAdOpenedThunkCpp();
	};

	@Override
	public void onAdRewarded(Placement placement, AdInfo adInfo) {
		log("onAdRewarded");
		onRewardedVideoAdRewardedThunkCpp();
	};

	@Override
	public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
		log("onAdShowFailed: " + ironSourceError.getErrorMessage());
		onRewardedVideoAdShowFailedThunkCpp(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage(), "RewardedVideo");
	};

	@Override
	public void onAdUnavailable() {
		log("onAdUnavailable");
		onRewardedVideoAvailabilityChangedThunkCpp(false);
	};
	
}
