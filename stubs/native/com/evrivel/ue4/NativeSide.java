/*
 * Stand-in for the UE4 game's native (C++) side of the ...ThunkCpp methods, as Robolectric shadows,
 * which run in place of the native methods. Each thunk is recorded as one line with its arguments,
 * in the order received, and printed. The shadows are registered in robolectric.properties.
 */
package com.evrivel.ue4;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every shadow method passes its thunk name and arguments to receive, which builds the line, adds
 * it to the static received list shared by all six shadows and prints it; the shadows keep no
 * state of their own.
 */
public class NativeSide {
	public static final List<String> received = new ArrayList<>();

	/**
	 * Arrays.toString gives "[3, msg]"; dropping its first and last characters leaves "3, msg", so
	 * receive("x", 3, "msg") records "x(3, msg)", and no arguments give "x()".
	 */
	static void receive(String thunk, Object... args) {
		String list = Arrays.toString(args);
		String line = thunk + "(" + list.substring(1, list.length() - 1) + ")";
		received.add(line);
		System.out.println("native side: " + line);
	}

	@Implements(CPGIronSourceClasses.class)
	public static class ShadowIronSourceClasses {
		@Implementation
		protected void onInitializationCompleteThunkCpp() {
			receive("onInitializationCompleteThunkCpp");
		}
	}

	@Implements(CPGISImpressionDataListener.class)
	public static class ShadowImpressionDataListener {
		@Implementation
		protected void onImpressionSuccessThunkCpp(String providerName, String networkName, String adUnit, String instanceName, String usdString, String revenueString) {
			receive("onImpressionSuccessThunkCpp", providerName, networkName, adUnit, instanceName, usdString, revenueString);
		}
	}

	@Implements(CPGISSegmentListener.class)
	public static class ShadowSegmentListener {
		@Implementation
		protected void onSegmentReceivedThunkCpp(String segmentName) {
			receive("onSegmentReceivedThunkCpp", segmentName);
		}
	}

	@Implements(CPGISInterstitialListener.class)
	public static class ShadowInterstitialListener {
		@Implementation
		protected void onInterstitialAdClickedThunkCpp() {
			receive("onInterstitialAdClickedThunkCpp");
		}

		@Implementation
		protected void onInterstitialAdClosedThunkCpp() {
			receive("onInterstitialAdClosedThunkCpp");
		}

		@Implementation
		protected void onInterstitialAdLoadFailedThunkCpp(int errorCode, String description, String adType) {
			receive("onInterstitialAdLoadFailedThunkCpp", errorCode, description, adType);
		}

		@Implementation
		protected void onInterstitialAdOpenedThunkCpp() {
			receive("onInterstitialAdOpenedThunkCpp");
		}

		@Implementation
		protected void onInterstitialAdReadyThunkCpp() {
			receive("onInterstitialAdReadyThunkCpp");
		}

		@Implementation
		protected void onInterstitialAdShowFailedThunkCpp(int errorCode, String description, String adType) {
			receive("onInterstitialAdShowFailedThunkCpp", errorCode, description, adType);
		}

		@Implementation
		protected void onInterstitialAdShowSucceededThunkCpp() {
			receive("onInterstitialAdShowSucceededThunkCpp");
		}
	}

	@Implements(CPGISRewardedVideoListener.class)
	public static class ShadowRewardedVideoListener {
		@Implementation
		protected void onRewardedVideoAdClickedThunkCpp() {
			receive("onRewardedVideoAdClickedThunkCpp");
		}

		@Implementation
		protected void onRewardedVideoAdClosedThunkCpp() {
			receive("onRewardedVideoAdClosedThunkCpp");
		}

		@Implementation
		protected void onRewardedVideoAdOpenedThunkCpp() {
			receive("onRewardedVideoAdOpenedThunkCpp");
		}

		@Implementation
		protected void onRewardedVideoAdRewardedThunkCpp() {
			receive("onRewardedVideoAdRewardedThunkCpp");
		}

		@Implementation
		protected void onRewardedVideoAdShowFailedThunkCpp(int errorCode, String description, String adType) {
			receive("onRewardedVideoAdShowFailedThunkCpp", errorCode, description, adType);
		}

		@Implementation
		protected void onRewardedVideoAvailabilityChangedThunkCpp(boolean isAvailable) {
			receive("onRewardedVideoAvailabilityChangedThunkCpp", isAvailable);
		}
	}

	@Implements(CPGISOfferwallListener.class)
	public static class ShadowOfferwallListener {
		@Implementation
		protected void onGetOfferwallCreditsFailedThunkCpp(int errorCode, String description, String adType) {
			receive("onGetOfferwallCreditsFailedThunkCpp", errorCode, description, adType);
		}

		@Implementation
		protected void onOfferwallAvailableThunkCpp(boolean isAvailable) {
			receive("onOfferwallAvailableThunkCpp", isAvailable);
		}

		@Implementation
		protected void onOfferwallClosedThunkCpp() {
			receive("onOfferwallClosedThunkCpp");
		}

		@Implementation
		protected void onOfferwallOpenedThunkCpp() {
			receive("onOfferwallOpenedThunkCpp");
		}

		@Implementation
		protected void onOfferwallShowFailedThunkCpp(int errorCode, String description, String adType) {
			receive("onOfferwallShowFailedThunkCpp", errorCode, description, adType);
		}
	}
}
