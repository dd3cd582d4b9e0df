// Stand-in for the ironSource ad SDK's offerwall listener.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

/**
 * Offerwall callbacks: availability, opening, failures, credits, closing.
 */
public interface OfferwallListener {
	void onOfferwallAvailable(boolean isAvailable);

	void onOfferwallOpened();

	void onOfferwallShowFailed(IronSourceError ironSourceError);

	boolean onOfferwallAdCredited(int credits, int creditsLeft, boolean isTotalCredits);

	void onGetOfferwallCreditsFailed(IronSourceError ironSourceError);

	void onOfferwallClosed();
}
