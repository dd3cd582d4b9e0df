/*
 * Plays the UE4 game's part, and no more, under Robolectric: it drives CPGIronSourceClasses the way
 * the game does, through the ad SDK and consent SDK stand-ins, while the native side stand-in prints
 * each event that reaches it. Run it with: mvn -B test -Dtest=IronSourceHostExample
 */
package com.evrivel.ue4;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.model.Placement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class IronSourceHostExample {
	@Test
	public void playTheGame() {
		ShadowLog.stream = System.out;
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

		// The ad dashboard's placements.
		IronSource.placements.put("DefaultRewardedVideo", new Placement("Coins", 100, 0));
		IronSource.placements.put("DefaultInterstitial", new Placement("", 0, 3));

		CPGIronSourceClasses ironSource = new CPGIronSourceClasses(activity);
		ironSource.setSegmentParameter("Level", "", false, 12, 0);
		ironSource.setSegmentParameter("IsPaying", "", true, 0, 0);
		ironSource.setSegmentParameter("Guild", "Rangers", false, 0, 0);
		ironSource.setShouldUseCmp(true);
		ironSource.init("example-app-key", "player-1", false, false);
		System.out.println("IronSource.init ran " + IronSource.initCount + " time(s)");

		ironSource.loadInterstitial(false);
		ironSource.showInterstitial("DefaultInterstitial");
		ironSource.showRewardedVideo("DefaultRewardedVideo");
		System.out.println("reward: " + ironSource.getPlacementRewardAmount("DefaultRewardedVideo") + " "
				+ ironSource.getPlacementRewardName("DefaultRewardedVideo"));
		ironSource.showOfferwall("DefaultOfferwall");
		ironSource.setSegment();
		ironSource.setServerParameter("level", "12");
		ironSource.setGdprConsent(true);
		ironSource.forceUpdateUser("player-2");
		System.out.println("server parameters: " + IronSource.rewardedVideoServerParameters
				+ ", consent: " + IronSource.consent + ", dynamic user id: " + IronSource.dynamicUserId);

		// The ad network reports one impression.
		IronSource.impressionDataListeners.get(0).onImpressionSuccess(
				new ImpressionData("UnityAds", "rewarded_video", "UnityAds_RV", 0.0125));
		ironSource.showPrivacyOptions();
	}
}
