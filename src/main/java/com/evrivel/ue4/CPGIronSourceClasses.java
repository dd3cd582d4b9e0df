package com.evrivel.ue4;

import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceSegment;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;

import g.b.a.d.c;
import g.b.a.d.d;
import g.b.a.d.e_2;
import g.b.a.d.f_2;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class CPGIronSourceClasses implements InitializationListener {
	private GameActivity activity;
	private String appKey;
	/**
	 * Collects the values from setSegmentParameter. The SDK sees them only after setSegment is
	 * called.
	 */
	private IronSourceSegment segment;
	private c consentInfo;
	/**
	 * Created in init. setServerParameter writes to it, so calling that method before init throws
	 * NullPointerException.
	 */
	private HashMap<String, String> serverParameters;

	private String userId;
	/**
	 * init reads this once to choose the consent path, so it must be set through setShouldUseCmp
	 * before init.
	 */
	private boolean shouldUseCmp;
	private boolean debugMode;
	private boolean testSuite;
	/**
	 * Guards IronSource.init so it runs at most once, although runInit can be reached more than
	 * once.
	 */
	private final AtomicBoolean initStarted = new AtomicBoolean(false);

	public CPGIronSourceClasses(GameActivity a) {
		activity = a;
		segment = new IronSourceSegment();
		shouldUseCmp = false;
	}

	/**
	 * init calls this before starting the SDK, so the listeners are registered when initialisation
	 * begins.
	 */
	private void setupListeners() {
		log("setupListeners");
		IronSource.setLevelPlayRewardedVideoListener(new CPGISRewardedVideoListener(debugMode));
		IronSource.setLevelPlayInterstitialListener(new CPGISInterstitialListener(debugMode));
		IronSource.setOfferwallListener(new CPGISOfferwallListener(debugMode));
		IronSource.setSegmentListener(new CPGISSegmentListener(debugMode));

		IronSource.addImpressionDataListener(new CPGISImpressionDataListener(debugMode, activity));
	}

	private void initIronSource() {
		if (!debugMode) {
			log("initialising ironSource with api key " + appKey);
		}

		// getAndSet checks and sets in one atomic step. The first caller sees false and goes on;
		// every later caller sees true and returns, including the second of the two consent-path
		// calls.
		if (initStarted.getAndSet(true) == true) {
			return;
		}

		// Only these three ad units are initialised. Passing this as the listener is what later
		// triggers onInitializationComplete.
		IronSource.init(activity, appKey, this, IronSource.AD_UNIT.REWARDED_VIDEO,
				IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.OFFERWALL);
	}

	private void log(String message) {
		if (debugMode) {
			return;
		}
		Log.d("CPGIronSource", message);
	}

	private void runInit() {
		// The metadata is set first, so it is already present when IronSource.init runs. Later
		// runs still rewrite it, then stop at the guard in initIronSource.
		setCoppaMetaData();
		initIronSource();

		log("init Complete");
	}


	public void showInterstitial(String placement) {
		// Does nothing when no interstitial is loaded, so callers should load one first with
		// loadInterstitial.
		if (IronSource.isInterstitialReady() == false) {
			return;
		}

		IronSource.showInterstitial(placement);
	}


	public void showOfferwall(String placement) {
		log("showOfferwall Called...");

		IronSource.showOfferwall(placement);
	}


	private native void onInitializationCompleteThunkCpp();

	public boolean showPrivacyOptionsForm() {
		// The form result arrives later in this callback. The true returned below means only that
		// the request was made.
		f_2.c(activity, formError -> {
			if (formError != null) {
				logConsentError(formError);
			} else {
				log("showPrivacyOptionsForm succeeded");
			}

		});

		return true;
	}

	public boolean showPrivacyOptions() {
		log("ShowPrivacyOptions Called...");

		Runnable showRunnable = new Runnable() {
			@Override
			public void run() {
				showPrivacyOptionsForm();
			}
		};
		// The form call is posted to the UI thread, so this method can be called from any thread.
		activity.runOnUiThread(showRunnable);

		return true;
	}

	public void showRewardedVideo(String placement) {
		log("AndroidThunkJava_IronSource_showRewardedVideo");

		IronSource.showRewardedVideo(placement);
	}

	public void requestConsentInformation() {
		log("RequestConsentInformation");

		d.a builder = new d.a();
		builder.b(false);
		d params = builder.a();

		// Get a ConsentInformation instance for this app.
		consentInfo = f_2.a(activity);
		// reset for testing
		if (!debugMode)
			consentInfo.reset();
		// Request consent info update.

		consentInfo.requestConsentInfoUpdate(activity, params,
				// Callback for when the request succeeds.
				() -> {
					// On success the consent message is shown, and its callback can start the SDK
					// once canRequestAds is true.
					showConsentMessage();
				},
				// Callback for when the request fails.
				formError -> {
					logConsentError(formError);
				});

		// Initialise straight away if ads may already be requested.
		if (consentInfo.canRequestAds()) {
			// This check runs right after the update request is sent, using the state consentInfo
			// already holds. If it passes both here and after the form, the guard in
			// initIronSource keeps IronSource.init to one call.
			runInit();
		}
	}

	public void showConsentMessage() {
		log("ShowConsentMessage Called...");

		f_2.b(activity, formError -> {
			if (formError != null) {
				logConsentError(formError);
			}
			// Checked whether or not the form reported an error, so an error alone does not block
			// initialisation.
			if (consentInfo.canRequestAds()) {
				runInit();
			}
		});
	}

	public void clearRewardedVideoServerParameters() {
		IronSource.clearRewardedVideoServerParameters();
	}

	public void forceUpdateUser(String newUserId) {
		log("AndroidThunkJava_IronSource_ForceUpdateUser");

		userId = newUserId;
		IronSource.setDynamicUserId(userId);
	}

	public boolean isInterstitialPlacementAvailable(String placement) {
		// Treats placement info being present as availability. It does not show whether an ad is
		// loaded.
		return IronSource.getInterstitialPlacementInfo(placement) != null;
	}

	public int getPlacementRewardAmount(String placementName) {
		log("AndroidThunkJava_IronSource_getPlacementRewardAmount");

		// Returns 0 when the SDK has no info for the name, so native code cannot tell an unknown
		// placement from a zero reward.
		int amount = 0;
		Placement placement = IronSource.getRewardedVideoPlacementInfo(placementName);
		if (placement != null) {
			amount = placement.getRewardAmount();
		}

		return amount;
	}

	public String getPlacementRewardName(String placementName) {
		log("AndroidThunkJava_IronSource_getPlacementRewardName");

		// Returns an empty string when the SDK has no info for the placement name.
		String name = new String();
		Placement placement = IronSource.getRewardedVideoPlacementInfo(placementName);
		if (placement != null) {
			name = placement.getRewardName();
		}

		return name;
	}

	public void logConsentError(e_2 err) {
		// Logs the error's two fields joined as "first: second".
		this.log(String.format("%s: %s", err.a(), err.b()));
	}

	public boolean isRewardedVideoAvailable() {
		return IronSource.isRewardedVideoAvailable();
	}

	public void init(String key, String inUserId, boolean enableDebugMode, boolean enableTestSuite) {
		String ad_id = IronSource.getAdvertiserId(activity);

		appKey = key;
		userId = inUserId;
		debugMode = enableDebugMode;
		testSuite = enableTestSuite;

		log("init");

		// Initialise our server parameters object.
		serverParameters = new HashMap<String, String>();
		// Each init starts with an empty map, so any parameter set before this point has nowhere
		// to go.
		setServerParameter("prod", debugMode ? "true" : "false");
		log("Advertising ID: " + ad_id);

		// To set the user Id, call this method before initialising Iron Source.

		IronSource.setUserId(userId);

		// Set up all our listeners.
		setupListeners();

		IronSource.shouldTrackNetworkState(activity, true);

		// Enable debug mode, if required.
		if (debugMode == false) {
			IronSource.setAdaptersDebug(true);
		}

		if (testSuite) {
			IronSource.setMetaData("is_test_suite", "enable");
		}

		// When consent is used, the SDK is started from the consent callbacks instead of directly
		// from here.
		if (shouldUseCmp) {
			log("Attempting to request Consent Information");
			requestConsentInformation();
		} else
			runInit();
	}

	public boolean isInterstitialCapped(String placement) {
		return IronSource.isInterstitialPlacementCapped(placement);
	}

	public boolean isRewardedVideoCapped(String placement) {
		log("AndroidThunkJava_IronSource_isRewardedVideoCappedForPlacement");

		return IronSource.isRewardedVideoPlacementCapped(placement);
	}

	@Override
	public void onInitializationComplete() {
		log("onInitializationComplete");
		// Runs once IronSource.init completes, because this object was passed to init as its
		// listener.
		onInitializationCompleteThunkCpp();
	}

	public boolean loadInterstitial(boolean force) {
		// Check if we need to load the interstitial.
		if (force == false && IronSource.isInterstitialReady()) {
			// We're loaded, ready to display, exit.
			return true;
		}
		// Reached when force is true or nothing is ready, so force requests a new load even if an
		// interstitial is already loaded. The method returns true in every case, so the result
		// says nothing about load success.
		IronSource.loadInterstitial();
		return true;
	}

	public void setCoppaMetaData() {
		// Every listed network is sent fixed values marking the audience as not child-directed and
		// not age-restricted. No setting changes these values.
		IronSource.setMetaData("AdColony_APP_Child_Directed", "false");
		IronSource.setMetaData("AdColony_COPPA", "false");
		IronSource.setMetaData("AppLovin_AgeRestrictedUser", "false");
		IronSource.setMetaData("AdMob_TFCD", "false");
		IronSource.setMetaData("AdMob_TFUA", "false");
		IronSource.setMetaData("Vungle_coppa", "false");
		// Pangle takes a numeric flag, 0 meaning false
		IronSource.setMetaData("Pangle_COPPA", "0");
		IronSource.setMetaData("UnityAds_coppa", "false");

	}

	public void setGdprConsent(boolean consent) {
		log("AndroidThunkJava_IronSource_setGDPRConsent");

		// The per-network metadata and the SDK-wide consent flag always get the same value.
		IronSource.setMetaData("Yahoo_GdprConsent", consent ? "true" : "false");
		IronSource.setConsent(consent);
	}

	public void setServerParameter(String key, String value) {
		// The SDK's stored parameters are cleared and the whole map is sent again, so each call
		// adds or overwrites one key and keeps the others. After ("prod","false") and then
		// ("level","3"), the SDK holds both keys.
		clearRewardedVideoServerParameters();
		serverParameters.put(key, value);
		IronSource.setRewardedVideoServerParameters(serverParameters);
	}

	public void setSegment() {
		// For sending custom segment with user data.
		log("AndroidThunkJava_IronSource_setSegment");

		// Sends the segment as built so far. Later setSegmentParameter calls change only the local
		// object until this is called again.
		IronSource.setSegment(segment);
	}

	public void setSegmentParameter(String name, String value, boolean booleanValue, long longValue,
									double doubleValue) {

		log("AndroidThunkJava_IronSource_SetSegmentParameter( " + name + ", " + value + ", " + booleanValue + ", "
				+ longValue + ", " + doubleValue + " )");
		// Known names go to typed setters, each using only the value argument that fits and
		// ignoring the rest. Age and Level narrow longValue to int, so 4294967297 becomes 1.
		if ("Age".equals(name)) {
			int age = (int) longValue;
			log("Setting Age to " + age);

			segment.setAge(age);
		} else if ("Gender".equals(name)) {
			log("Setting Gender to " + value);

			segment.setGender(value);
		} else if ("IsPaying".equals(name)) {
			log("Setting IsPaying to " + booleanValue);

			segment.setIsPaying(booleanValue);
		} else if ("Level".equals(name)) {
			int level = (int) longValue;
			log("Setting Level to " + level);

			segment.setLevel(level);
		} else if ("UserCreationDate".equals(name)) {
			log("Setting UserCreationDate to " + longValue);

			segment.setUserCreationDate(longValue);
		} else if ("IAPTotal".equals(name)) {
			log("Setting IAPTotal to " + doubleValue);

			segment.setIAPTotal(doubleValue);
		} else if (value.length() > 0) {
			log("Setting Custom Parameter. Key = " + name + "  Value = " + value);

			segment.setCustom(name, value);
		}
	}

	public void setShouldUseCmp(boolean shouldUseCMP) {
		log("AndroidThunkJava_IronSource_setShouldUseCMP: " + shouldUseCMP);
		// Takes effect only if called before init.
		shouldUseCmp = shouldUseCMP;
	}
}
