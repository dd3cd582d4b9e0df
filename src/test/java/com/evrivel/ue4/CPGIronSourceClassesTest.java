package com.evrivel.ue4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;

import g.b.a.d.f_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CPGIronSourceClassesTest {
	private GameActivity activity;
	private CPGIronSourceClasses bridge;

	@Before
	public void setUp() {
		// The stand-ins keep static state across tests.
		IronSource.initCount = 0;
		IronSource.placements.clear();
		IronSource.metaData.clear();
		IronSource.impressionDataListeners.clear();
		// Left true, these flags would let a show succeed in a test that never initialised or
		// loaded.
		IronSource.rewardedVideoAvailable = false;
		IronSource.interstitialReady = false;
		NativeSide.received.clear();
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		f_2.a(activity).reset();
		bridge = new CPGIronSourceClasses(activity);
	}

	/**
	 * init itself relays three events (see initSetsUpTheSdkAndReachesNativeCode), so clearing
	 * afterwards leaves received holding only the events of the test's own steps.
	 */
	private void init() {
		bridge.init("app-key", "user-1", false, false);
		NativeSide.received.clear();
	}

	/**
	 * Matches whole messages, so a log line that merely contains the text does not count.
	 */
	private boolean logged(String message) {
		return ShadowLog.getLogsForTag("CPGIronSource").stream().anyMatch(log -> log.msg.equals(message));
	}

	@Test
	public void initSetsUpTheSdkAndReachesNativeCode() {
		// The fourth argument true is the only difference from the init() helper; with it the test
		// expects adapter debug and the test-suite metadata as well.
		bridge.init("app-key", "user-1", false, true);

		assertEquals(1, IronSource.initCount);
		assertEquals("app-key", IronSource.appKey);
		assertEquals(Arrays.asList(IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL,
				IronSource.AD_UNIT.OFFERWALL), IronSource.adUnits);
		assertEquals("user-1", IronSource.userId);
		// prod=false is already present right after init, before any setServerParameter;
		// serverParametersAreResentWholeAndCleared relies on this.
		assertEquals(Collections.singletonMap("prod", "false"), IronSource.rewardedVideoServerParameters);
		assertEquals(1, IronSource.impressionDataListeners.size());
		assertTrue(IronSource.segmentListener instanceof CPGISSegmentListener);
		assertTrue(IronSource.trackNetworkState);
		assertTrue(IronSource.adaptersDebug);
		assertEquals("enable", IronSource.metaData.get("is_test_suite"));
		assertEquals("0", IronSource.metaData.get("Pangle_COPPA"));
		assertEquals("false", IronSource.metaData.get("AdMob_TFUA"));
		assertEquals(Arrays.asList("onInitializationCompleteThunkCpp()",
				"onRewardedVideoAvailabilityChangedThunkCpp(true)", "onOfferwallAvailableThunkCpp(true)"),
				NativeSide.received);
	}

	@Test
	public void consentFormRunsInitOnceAdsMayBeRequested() {
		bridge.setShouldUseCmp(true);
		bridge.init("app-key", "user-1", false, false);

		// Both the form's callback and the direct check reach runInit.
		assertTrue(f_2.a(activity).canRequestAds());
		// Exactly one SDK init is expected, even though two paths lead to it.
		assertEquals(1, IronSource.initCount);

		// After the reset, no consent information has been requested, so showing the message is
		// expected to log that error under CPGIronSource.
		f_2.a(activity).reset();
		bridge.showConsentMessage();
		assertTrue(logged("1: Consent information was not requested"));
	}

	@Test
	public void initRunsIronSourceInitOnce() {
		bridge.init("app-key", "user-1", false, false);
		// The second call must not reach the SDK's init again.
		bridge.init("app-key", "user-1", false, false);
		assertEquals(1, IronSource.initCount);
	}

	@Test
	public void privacyOptionsBeforeAnyConsentRequestLogTheFormError() {
		// A true result is expected even though the form reports an error; the error appears only
		// in the log.
		assertTrue(bridge.showPrivacyOptions());
		assertTrue(logged("1: Consent information was not requested"));
	}

	@Test
	public void rewardedVideoShowsAndRelaysItsEvents() {
		IronSource.placements.put("Home", new Placement("Coins", 25, 0));
		init();

		assertTrue(bridge.isRewardedVideoAvailable());
		bridge.showRewardedVideo("Home");
		IronSource.rewardedVideoListener.onAdClicked(IronSource.placements.get("Home"), new AdInfo());

		assertEquals(Arrays.asList("onRewardedVideoAdOpenedThunkCpp()", "onRewardedVideoAdRewardedThunkCpp()",
				"onRewardedVideoAdClosedThunkCpp()", "onRewardedVideoAdClickedThunkCpp()"), NativeSide.received);
		assertEquals(25, bridge.getPlacementRewardAmount("Home"));
		assertEquals("Coins", bridge.getPlacementRewardName("Home"));
		assertFalse(bridge.isRewardedVideoCapped("Home"));
	}

	@Test
	public void rewardsOfAnUnknownPlacementAreEmptyAndShowsCapAPlacement() {
		IronSource.placements.put("Once", new Placement("Gems", 5, 1));
		init();

		assertEquals(0, bridge.getPlacementRewardAmount("Missing"));
		assertEquals("", bridge.getPlacementRewardName("Missing"));
		bridge.showRewardedVideo("Once");
		assertTrue(bridge.isRewardedVideoCapped("Once"));
		assertTrue(bridge.isInterstitialCapped("Once"));
	}

	@Test
	public void serverParametersAreResentWholeAndCleared() {
		init();
		bridge.setServerParameter("a", "1");
		bridge.setServerParameter("b", "2");
		bridge.setServerParameter("a", "3");

		assertEquals(Map.of("prod", "false", "a", "3", "b", "2"), IronSource.rewardedVideoServerParameters);
		bridge.clearRewardedVideoServerParameters();
		assertTrue(IronSource.rewardedVideoServerParameters.isEmpty());
	}

	@Test
	public void interstitialLoadsShowsAndRelaysItsEvents() {
		IronSource.placements.put("Level", new Placement("", 0, 0));
		init();

		assertTrue(bridge.loadInterstitial(false));
		// A known placement with an ad ready is available; an unknown name is expected to be
		// unavailable even though an ad is ready.
		assertTrue(bridge.isInterstitialPlacementAvailable("Level"));
		assertFalse(bridge.isInterstitialPlacementAvailable("Missing"));
		bridge.showInterstitial("Level");
		IronSource.interstitialListener.onAdClicked(new AdInfo());

		assertEquals(Arrays.asList("onInterstitialAdReadyThunkCpp()", "onInterstitialAdOpenedThunkCpp()",
				"onInterstitialAdShowSucceededThunkCpp()", "onInterstitialAdClosedThunkCpp()",
				"onInterstitialAdClickedThunkCpp()"), NativeSide.received);
		assertFalse(bridge.isInterstitialCapped("Level"));
	}

	@Test
	public void interstitialLoadsOnlyWhenNeededOrForcedAndShowsSilentlyWhenNoneIsReady() {
		init();
		bridge.showInterstitial("Level");
		assertTrue(NativeSide.received.isEmpty());

		bridge.loadInterstitial(false);
		bridge.loadInterstitial(false);
		assertEquals(1, NativeSide.received.size());
		// Forcing loads again while an ad is ready, which gives the second ready event.
		bridge.loadInterstitial(true);
		assertEquals(Arrays.asList("onInterstitialAdReadyThunkCpp()", "onInterstitialAdReadyThunkCpp()"),
				NativeSide.received);
	}

	@Test
	public void offerwallShowsAndAcceptsCredits() {
		init();
		bridge.showOfferwall("Store");

		assertEquals(Arrays.asList("onOfferwallOpenedThunkCpp()", "onOfferwallClosedThunkCpp()"),
				NativeSide.received);
		// The bridge is expected to answer a credit with true.
		assertTrue(IronSource.offerwallListener.onOfferwallAdCredited(10, 0, true));
	}

	@Test
	public void eachFailureRelaysItsCodeMessageAndTag() {
		init();
		// One error goes through every failure callback; each relayed call carries the code, the
		// message and an ad-unit tag: Interstitial, RewardedVideo or Offerwall.
		IronSourceError error = new IronSourceError(509, "No fill");
		IronSource.interstitialListener.onAdLoadFailed(error);
		IronSource.interstitialListener.onAdShowFailed(error, new AdInfo());
		IronSource.rewardedVideoListener.onAdShowFailed(error, new AdInfo());
		// This callback has no error; it is expected to arrive as availability false.
		IronSource.rewardedVideoListener.onAdUnavailable();
		IronSource.offerwallListener.onOfferwallShowFailed(error);
		IronSource.offerwallListener.onGetOfferwallCreditsFailed(error);

		assertEquals(Arrays.asList("onInterstitialAdLoadFailedThunkCpp(509, No fill, Interstitial)",
				"onInterstitialAdShowFailedThunkCpp(509, No fill, Interstitial)",
				"onRewardedVideoAdShowFailedThunkCpp(509, No fill, RewardedVideo)",
				"onRewardedVideoAvailabilityChangedThunkCpp(false)",
				"onOfferwallShowFailedThunkCpp(509, No fill, Offerwall)",
				"onGetOfferwallCreditsFailedThunkCpp(509, No fill, Offerwall)"), NativeSide.received);
	}

	@Test
	public void segmentIsSentAndAnswered() {
		init();
		bridge.setSegmentParameter("IsPaying", "", true, 0, 0);
		bridge.setSegmentParameter("Gender", "female", false, 0, 0);
		bridge.setSegment();

		assertEquals("female", IronSource.segment.gender);
		assertEquals(Collections.singletonList("onSegmentReceivedThunkCpp(paying)"), NativeSide.received);
	}

	@Test
	public void segmentParametersLandOnTheirFields() {
		// Whole numbers arrive as long and are expected to be narrowed to int, keeping only the
		// low 32 bits: 4294967297 is 2^32 + 1 and gives age 1, and 4294967338 is 2^32 + 42 and
		// gives level 42.
		bridge.setSegmentParameter("Age", "", false, 4294967297L, 0);
		bridge.setSegmentParameter("Level", "", false, 4294967338L, 0);
		// UserCreationDate stays a long, so the large value comes through unchanged.
		bridge.setSegmentParameter("UserCreationDate", "", false, 1700000000000L, 0);
		bridge.setSegmentParameter("IAPTotal", "", false, 0, 12.5);
		bridge.setSegmentParameter("Guild", "Rangers", false, 0, 0);
		// A parameter whose string is empty and whose numbers are zero is expected to set nothing,
		// because custom ends up holding only Guild.
		bridge.setSegmentParameter("Empty", "", false, 0, 0);
		// The parameters were set before init and still reach the segment sent after it.
		init();
		bridge.setSegment();

		assertEquals(1, IronSource.segment.age);
		assertEquals(42, IronSource.segment.level);
		assertEquals(1700000000000L, IronSource.segment.userCreationDate);
		assertEquals(12.5, IronSource.segment.iapTotal, 0);
		// IsPaying was never set in this test, so it stays false.
		assertFalse(IronSource.segment.isPaying);
		assertEquals(Collections.singletonMap("Guild", "Rangers"), IronSource.segment.custom);
	}

	@Test
	public void impressionReachesNativeCodeAsSixStrings() {
		init();
		// The expected six strings are, in order: a fixed ironSource, the network, the ad unit,
		// the instance name, a fixed USD and the revenue written as a double.
		IronSource.impressionDataListeners.get(0).onImpressionSuccess(
				new ImpressionData("AdMob", "interstitial", "AdMob_IS", 0.0125));

		assertEquals(Collections.singletonList(
				"onImpressionSuccessThunkCpp(ironSource, AdMob, interstitial, AdMob_IS, USD, 0.0125)"),
				NativeSide.received);
	}

	@Test
	public void impressionWithoutRevenueSendsZeroAndANullOneIsDropped() {
		init();
		// A null revenue is expected to be sent as 0.0, and a null impression is expected to send
		// nothing, as the single expected call shows.
		IronSource.impressionDataListeners.get(0).onImpressionSuccess(new ImpressionData("AdMob", "banner", "AdMob_B", null));
		IronSource.impressionDataListeners.get(0).onImpressionSuccess(null);

		assertEquals(Collections.singletonList(
				"onImpressionSuccessThunkCpp(ironSource, AdMob, banner, AdMob_B, USD, 0.0)"), NativeSide.received);
	}

	@Test
	public void userAndPrivacyReachTheSdk() {
		bridge.forceUpdateUser("user-2");
		bridge.setGdprConsent(true);

		assertEquals("user-2", IronSource.dynamicUserId);
		assertEquals(Boolean.TRUE, IronSource.consent);
		// Consent is also expected as the string "true" in per-network metadata.
		assertEquals("true", IronSource.metaData.get("Yahoo_GdprConsent"));
	}
}
