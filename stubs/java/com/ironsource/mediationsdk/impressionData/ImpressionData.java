// Stand-in for the ironSource ad SDK's impression data, as the ad network reports one impression.
package com.ironsource.mediationsdk.impressionData;

public class ImpressionData {
	private final String adNetwork;
	private final String adUnit;
	private final String instanceName;
	private final Double revenue;

	public ImpressionData(String adNetwork, String adUnit, String instanceName, Double revenue) {
		this.adNetwork = adNetwork;
		this.adUnit = adUnit;
		this.instanceName = instanceName;
		this.revenue = revenue;
	}

	public String getAdNetwork() {
		return adNetwork;
	}

	public String getAdUnit() {
		return adUnit;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public Double getRevenue() {
		return revenue;
	}
}
