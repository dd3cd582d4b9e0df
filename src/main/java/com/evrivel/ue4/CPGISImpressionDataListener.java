/*
 * Forwards each revenue impression from the ironSource SDK to native code as plain strings. The
 * network, ad unit and instance names are copied from the impression data, the currency is fixed
 * at "USD" and the provider at "ironSource". Null impressions are dropped.
 */
package com.evrivel.ue4;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;

public class CPGISImpressionDataListener implements ImpressionDataListener {
	private Activity activity;
	private boolean debugMode;

	CPGISImpressionDataListener(boolean debugMode, Activity activity) {
		super();
		this.debugMode = debugMode;
		this.activity = activity;
	}

	private void log(String message) {
		if (debugMode) {
			return;
		}
		Log.d("CPGISImpressionListener", message);
	}

	/**
	 * The native side must take its arguments in this order: provider, network, ad unit, instance,
	 * currency, revenue.
	 */
	private native void onImpressionSuccessThunkCpp(String providerName, String networkName, String adUnit, String instanceName, String usdString, String revenueString);

	@Override
	public void onImpressionSuccess(ImpressionData impressionData) {
		if(impressionData == null) {
			return;
		}
		
		String networkName;
		String adUnit;
		String instanceName;
		// Stays 0.0 when the SDK reports no revenue, so native code receives "0.0" instead of a
		// null. A revenue of 0.0125 is sent as "0.0125".
		Double revenue = 0.0;
		String usdString = "USD";
		String revenueString;
		networkName = impressionData.getAdNetwork();
		adUnit = impressionData.getAdUnit();
		instanceName = impressionData.getInstanceName();

		if (impressionData.getRevenue() != null) {
			revenue = impressionData.getRevenue();
			log("Setting revenue to " + revenue);
		}

		revenueString = Double.toString(revenue);
		String providerName = "ironSource";
		onImpressionSuccessThunkCpp(providerName, networkName, adUnit, instanceName, usdString, revenueString);
	};
}
