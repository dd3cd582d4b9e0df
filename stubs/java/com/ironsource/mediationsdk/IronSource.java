/*
 * Stand-in for the ironSource ad SDK, which no registry here serves: no network and no ads. It keeps
 * what it is told in public static fields and answers the listeners it was handed, so that an
 * example or a test can play the ad dashboard (placements) and the ad network (an impression, a
 * click), and read what the bridge told it.
 */
package com.ironsource.mediationsdk;

import android.content.Context;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.SegmentListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IronSource {
	public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, OFFERWALL }

	public static LevelPlayRewardedVideoListener rewardedVideoListener;
	public static LevelPlayInterstitialListener interstitialListener;
	public static OfferwallListener offerwallListener;
	public static SegmentListener segmentListener;
	public static final List<ImpressionDataListener> impressionDataListeners = new ArrayList<>();

	public static String appKey;
	public static List<AD_UNIT> adUnits = new ArrayList<>();
	public static int initCount;
	public static String userId;
	public static String dynamicUserId;
	public static final Map<String, String> metaData = new HashMap<>();
	public static Boolean consent;
	public static Map<String, String> rewardedVideoServerParameters = new HashMap<>();
	public static IronSourceSegment segment;
	public static boolean adaptersDebug;
	public static boolean trackNetworkState;

	/** The ad dashboard's placements by name. */
	public static final Map<String, Placement> placements = new HashMap<>();
	public static boolean rewardedVideoAvailable;
	public static boolean interstitialReady;

	private static String advertiserId;

	/**
	 * This stub completes init and reports rewarded video and offerwall availability at once,
	 * inside the call, with no network; the real SDK initialises asynchronously and reports
	 * availability later.
	 */
	public static void init(Context context, String appKey, InitializationListener listener, AD_UNIT... units) {
		initCount++;
		IronSource.appKey = appKey;
		adUnits = Arrays.asList(units);
		listener.onInitializationComplete();
		if (adUnits.contains(AD_UNIT.REWARDED_VIDEO)) {
			rewardedVideoAvailable = true;
			rewardedVideoListener.onAdAvailable(new AdInfo());
		}
		if (adUnits.contains(AD_UNIT.OFFERWALL)) {
			offerwallListener.onOfferwallAvailable(true);
		}
	}

	public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
		rewardedVideoListener = listener;
	}

	public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
		interstitialListener = listener;
	}

	public static void setOfferwallListener(OfferwallListener listener) {
		offerwallListener = listener;
	}

	public static void setSegmentListener(SegmentListener listener) {
		segmentListener = listener;
	}

	public static void addImpressionDataListener(ImpressionDataListener listener) {
		impressionDataListeners.add(listener);
	}

	/**
	 * Here the advertiser id is a random UUID made once per run; the real SDK returns the device's
	 * advertising id.
	 */
	public static String getAdvertiserId(Context context) {
		if (advertiserId == null) {
			advertiserId = UUID.randomUUID().toString();
		}
		return advertiserId;
	}

	public static void setUserId(String id) {
		userId = id;
	}

	public static void setDynamicUserId(String id) {
		dynamicUserId = id;
	}

	public static void shouldTrackNetworkState(Context context, boolean track) {
		trackNetworkState = track;
	}

	public static void setAdaptersDebug(boolean debug) {
		adaptersDebug = debug;
	}

	public static void setMetaData(String key, String value) {
		metaData.put(key, value);
	}

	public static void setConsent(boolean value) {
		consent = value;
	}

	public static void setRewardedVideoServerParameters(Map<String, String> parameters) {
		rewardedVideoServerParameters = new HashMap<>(parameters);
	}

	public static void clearRewardedVideoServerParameters() {
		rewardedVideoServerParameters.clear();
	}

	public static void setSegment(IronSourceSegment newSegment) {
		segment = newSegment;
		segmentListener.onSegmentReceived(newSegment.isPaying ? "paying" : "non_paying");
	}

	public static Placement getRewardedVideoPlacementInfo(String name) {
		return placements.get(name);
	}

	public static Placement getInterstitialPlacementInfo(String name) {
		return placements.get(name);
	}

	public static boolean isRewardedVideoPlacementCapped(String name) {
		return isCapped(name);
	}

	public static boolean isInterstitialPlacementCapped(String name) {
		return isCapped(name);
	}

	private static boolean isCapped(String name) {
		Placement placement = placements.get(name);
		return placement != null && placement.cap > 0 && placement.shows >= placement.cap;
	}

	private static void countShow(String name) {
		Placement placement = placements.get(name);
		if (placement != null) {
			placement.shows++;
		}
	}

	public static boolean isRewardedVideoAvailable() {
		return rewardedVideoAvailable;
	}

	/**
	 * This stub opens, rewards and closes at once, with no ad played; in the real SDK these
	 * callbacks follow the user watching the ad.
	 */
	public static void showRewardedVideo(String placementName) {
		if (!rewardedVideoAvailable) {
			rewardedVideoListener.onAdShowFailed(new IronSourceError(2, "No ad ready"), new AdInfo());
			return;
		}
		countShow(placementName);
		AdInfo adInfo = new AdInfo();
		rewardedVideoListener.onAdOpened(adInfo);
		rewardedVideoListener.onAdRewarded(placements.get(placementName), adInfo);
		rewardedVideoListener.onAdClosed(adInfo);
	}

	/**
	 * This stub's load succeeds at once without fetching an ad; the real SDK loads over the
	 * network and calls onAdReady later.
	 */
	public static void loadInterstitial() {
		if (initCount == 0) {
			interstitialListener.onAdLoadFailed(new IronSourceError(1, "Not initialised"));
			return;
		}
		interstitialReady = true;
		interstitialListener.onAdReady(new AdInfo());
	}

	public static boolean isInterstitialReady() {
		return interstitialReady;
	}

	public static void showInterstitial(String placementName) {
		AdInfo adInfo = new AdInfo();
		if (!interstitialReady) {
			interstitialListener.onAdShowFailed(new IronSourceError(2, "No ad ready"), adInfo);
			return;
		}
		interstitialReady = false;
		countShow(placementName);
		interstitialListener.onAdOpened(adInfo);
		interstitialListener.onAdShowSucceeded(adInfo);
		interstitialListener.onAdClosed(adInfo);
	}

	public static void showOfferwall(String placementName) {
		if (initCount == 0) {
			offerwallListener.onOfferwallShowFailed(new IronSourceError(1, "Not initialised"));
			return;
		}
		offerwallListener.onOfferwallOpened();
		offerwallListener.onOfferwallClosed();
	}
}
