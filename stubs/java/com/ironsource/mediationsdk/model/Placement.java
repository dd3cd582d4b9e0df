// Stand-in for the ironSource ad SDK's placement, as the ad dashboard sets it up: a reward and a
// cap of shows (0 for none).
package com.ironsource.mediationsdk.model;

public class Placement {
	private final String rewardName;
	private final int rewardAmount;
	public final int cap;
	public int shows;

	public Placement(String rewardName, int rewardAmount, int cap) {
		this.rewardName = rewardName;
		this.rewardAmount = rewardAmount;
		this.cap = cap;
	}

	public String getRewardName() {
		return rewardName;
	}

	public int getRewardAmount() {
		return rewardAmount;
	}
}
