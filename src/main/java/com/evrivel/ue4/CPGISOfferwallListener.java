package com.evrivel.ue4;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.OfferwallListener;

/**
 * Relays offerwall callbacks to native code. Unlike the other listeners, it keeps no debug flag
 * and logs nothing.
 */
public class CPGISOfferwallListener implements OfferwallListener {

	CPGISOfferwallListener(boolean debugMode) {
		super();
	}

	private native void onGetOfferwallCreditsFailedThunkCpp(int errorCode, String description, String adType);
	private native void onOfferwallAvailableThunkCpp(boolean isAvailable);
	private native void onOfferwallClosedThunkCpp();
	private native void onOfferwallOpenedThunkCpp();
	private native void onOfferwallShowFailedThunkCpp(int errorCode, String description, String adType);

	@Override
	public void onGetOfferwallCreditsFailed(IronSourceError ironSourceError) {
		onGetOfferwallCreditsFailedThunkCpp(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage(), "Offerwall");
	};

	@Override
	public void onOfferwallAvailable(boolean isAvailable) {
		onOfferwallAvailableThunkCpp(isAvailable);
	};

	@Override
	public void onOfferwallClosed() {
		onOfferwallClosedThunkCpp();
	};

	/**
	 * Credit counts are not forwarded to native code. Returns true on every call, whatever the
	 * counts.
	 */
	@Override
	public boolean onOfferwallAdCredited(int credits, int creditsLeft, boolean isTotalCredits) {
		return true;
	};

	@Override
	public void onOfferwallOpened() {
		onOfferwallOpenedThunkCpp();
	};

	/**
	 * Uses the same "Offerwall" tag as the credits-failure path.
	 */
	@Override
	public void onOfferwallShowFailed(IronSourceError ironSourceError) {
		onOfferwallShowFailedThunkCpp(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage(), "Offerwall");
	};
	
}
